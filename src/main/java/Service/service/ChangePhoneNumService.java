/*
 * Posts the request to URL_ChangePhoneNum and converts the JSON reply into a
 * ChangePhoneNumResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.ChangePhoneNumResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ChangePhoneNumService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.POST,
				UrlMgr.URL_ChangePhoneNum, requestObject);
		// A null reply from request is returned as null straight away.
		if (jsonResponse == null) {
			return null;
		}
		// The anonymous TypeToken subclass captures ChangePhoneNumResponse as a reflection Type
		// for Gson.
		Type type = new TypeToken<ChangePhoneNumResponse>() {
		}.getType();

		ChangePhoneNumResponse res = null;

		// If the JSON cannot be parsed, the exception is printed and the initial null is returned
		// instead.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

}
