/*
 * Sends a GET to URL_MyRoute and converts the JSON reply into a MyRouteResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.MyRouteResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MyRouteService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.GET, UrlMgr.URL_MyRoute,
				requestObject);
		// No reply text means there is nothing to parse, so null is returned at once.
		if (jsonResponse == null) {
			return null;
		}
		Type type = new TypeToken<MyRouteResponse>() {
		}.getType();

		MyRouteResponse res = null;

		// Malformed JSON is printed and caught; the caller then receives the initial null rather
		// than an exception.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

}
