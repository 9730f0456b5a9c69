/*
 * Sends the request as a GET to UrlMgr.URL_ValidatePhone and parses any returned text as a
 * ValidatePhoneResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.ValidatePhoneResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ValidatePhoneService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest request)
	{
		String respnose = request(RequestType.GET, UrlMgr.URL_ValidatePhone, request);
		
		ServiceResponse res = null;
		// res stays null only when the body is missing; this parse has no catch, so anything
		// g.fromJson throws propagates to the caller.
		if (respnose != null)
		{
			Type type = new TypeToken<ValidatePhoneResponse>()
			{}.getType();
			res = g.fromJson(respnose, type);
		}
		return res;
	}
}
