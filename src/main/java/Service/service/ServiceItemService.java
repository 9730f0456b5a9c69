/*
 * Sends the request as a GET to UrlMgr.URL_Service and parses the returned text as a
 * ServiceItemResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.ServiceItemResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ServiceItemService extends Service_2 {

	@Override
	protected ServiceItemResponse execute(ServiceRequest request) {
		String respnose = request(RequestType.GET,UrlMgr.URL_Service, request);
		if(respnose == null) {

			return null;
		}

		ServiceItemResponse res = null;
		Type type =new TypeToken<ServiceItemResponse>(){}.getType();
		try {
			// Parse errors are printed and yield null, like a missing body.
			res = g.fromJson(respnose, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		return res;
	}
}
