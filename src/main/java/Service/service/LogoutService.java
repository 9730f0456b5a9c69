/*
 * Sends a GET to URL_Logout with the request object and parses the JSON reply into a
 * LogoutResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.LogoutResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LogoutService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.GET, UrlMgr.URL_Logout,
				requestObject);
		// A null reply is passed straight back as null.
		if (jsonResponse == null) {
			return null;
		}
		Type type = new TypeToken<LogoutResponse>() {
		}.getType();

		LogoutResponse res = null;
		
		// A JsonSyntaxException is printed and caught, so res stays null and that null is
		// returned.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

}
