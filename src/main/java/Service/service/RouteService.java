/*
 * Queries routes with a GET and parses the reply as a RouteResponse, returning null only when no
 * body comes back.
 */
package Service.service;

import Service.UrlMgr;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;
import cn.solriren.wicket.model.response.RouteResponse;

public class RouteService extends Service_2
{
	@Override
	protected ServiceResponse execute(ServiceRequest request)
	{
		// The URL is assembled from UrlMgr.Server plus a fixed path instead of a ready-made UrlMgr
		// constant.
		String url = UrlMgr.Server + "/Passenger/LongDistanceBus/Route";
		String respnose = request(RequestType.GET, url, request);
		
		if(respnose == null)
			return null;
		
		// No catch wraps this parse, so anything g.fromJson throws leaves execute instead of
		// becoming null.
		return g.fromJson(respnose, RouteResponse.class);
	}

}
