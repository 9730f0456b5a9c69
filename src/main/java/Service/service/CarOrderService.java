/*
 * Sends a GET to URL_CarOrder with the request object and parses the JSON reply into a
 * CarOrderResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.CarOrderResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CarOrderService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.GET, UrlMgr.URL_CarOrder, requestObject);
		// A null reply is passed through as null without parsing.
		if (jsonResponse == null) {
			return null;
		}
		Type type = new TypeToken<CarOrderResponse>() {
		}.getType();

		CarOrderResponse res = null;
		
		// A JsonSyntaxException is printed, not rethrown, so the caller receives null in that case
		// as well.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

}
