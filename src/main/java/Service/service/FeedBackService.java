/*
 * Posts the request to URL_FeedBack and reads the JSON reply as a FeedBackResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.FeedBackResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

//对应"反馈"接口
public class FeedBackService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.POST, UrlMgr.URL_FeedBack,
				requestObject);
		// A null reply is returned as null with no parse attempt.
		if (jsonResponse == null) {
			return null;
		}
		// The anonymous TypeToken subclass captures FeedBackResponse as a reflection Type for
		// Gson.
		Type type = new TypeToken<FeedBackResponse>() {
		}.getType();

		FeedBackResponse res = null;

		// A JsonSyntaxException is printed and caught, so a reply Gson rejects also yields null.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

}
