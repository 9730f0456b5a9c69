/*
 * Sends a GET to URL_BusOrder with the given request object and maps the JSON reply onto a
 * BusOrderResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.BusOrderResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BusOrderService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.GET, UrlMgr.URL_BusOrder, requestObject);
		// Returns null at once when request yields no text, before a type is even built.
		if (jsonResponse == null) {
			return null;
		}
		Type type = new TypeToken<BusOrderResponse>() {
		}.getType();

		BusOrderResponse res = null;

		// Parse failures are only printed to the stack trace; the caller then receives the initial
		// null.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

}
