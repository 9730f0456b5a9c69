/*
 * Fetches the passenger initialization data with a GET to Server plus /Passenger/Initialize and
 * parses it into an InitDataResponse.
 */
package Service.service;

import Service.UrlMgr;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;
import cn.solriren.wicket.model.response.InitDataResponse;

public class BaseDataService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.GET, UrlMgr.Server
				+ "/Passenger/Initialize", requestObject);
		if (jsonResponse == null) {
			return null;
		}

		// There is no catch here, so a JsonSyntaxException from Gson, which is unchecked, reaches
		// the caller instead of yielding null.
		return g.fromJson(jsonResponse, InitDataResponse.class);
	}

}
