/*
 * Sends a GET to URL_OrderPoint with the request object and parses the JSON reply into an
 * OrderPointResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.OrderPointResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OrderPointService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.GET, UrlMgr.URL_OrderPoint,
				requestObject);
		// A null from request is returned as null before any parsing.
		if (jsonResponse == null) {
			return null;
		}
		Type type = new TypeToken<OrderPointResponse>() {
		}.getType();

		OrderPointResponse res = null;

		// A JsonSyntaxException is printed and caught, so res keeps its initial null and that is
		// what the caller gets.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

}
