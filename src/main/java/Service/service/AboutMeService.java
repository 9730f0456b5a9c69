/*
 * Posts the request to URL_AboutMe and turns the JSON reply into an AboutMeResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.AboutMeResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AboutMeService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.POST, UrlMgr.URL_AboutMe,
				requestObject);
		// A null reply from request is passed on as null without any parsing.
		if (jsonResponse == null) {
			return null;
		}
		Type type = new TypeToken<AboutMeResponse>() {
		}.getType();

		AboutMeResponse res = null;

		// Malformed JSON is printed and caught, so the method also returns null in that case.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

}
