/*
 * Loads private orders by sending the request as a GET to UrlMgr.URL_PrivateOrder and parsing the
 * returned text as a PrivateOrderResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.PrivateOrderResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PrivateOrderService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest request) {
		String respnose = request(RequestType.GET,UrlMgr.URL_PrivateOrder, request);
		// No body means no parse: null goes straight back to the caller.
		if(respnose == null) {

			return null;
		}

		ServiceResponse res = null;
		Type type =new TypeToken<PrivateOrderResponse>(){}.getType();
		// A JsonSyntaxException is printed and swallowed, so res is returned as null.
		try {
			res = g.fromJson(respnose, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		return res;
	}
}
