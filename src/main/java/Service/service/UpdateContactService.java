/*
 * Sends the request as a POST to UrlMgr.URL_UpdateContact and parses the returned text as an
 * UpdateContactResponse, returning null when no body arrives or parsing fails.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.UpdateContactResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UpdateContactService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest request) {
		String respnose = request(RequestType.POST,UrlMgr.URL_UpdateContact, request);
		// Null from request skips parsing entirely.
		if(respnose == null) {

			return null;
		}

		ServiceResponse res = null;
		Type type =new TypeToken<UpdateContactResponse>(){}.getType();
		try {
			// A JsonSyntaxException is printed here and res is left null.
			res = g.fromJson(respnose, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		return res;
	}

}
