/*
 * Posts the request to URL_Login and turns the JSON reply into a LoginResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.LoginResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

//对应登录接口
public class LoginService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.POST, UrlMgr.URL_Login,
				requestObject);
		// When request yields no text, null is returned before any parsing.
		if (jsonResponse == null) {
			return null;
		}
		Type type = new TypeToken<LoginResponse>() {
		}.getType();

		LoginResponse res = null;

		// Parse errors are printed, not rethrown, so the caller gets null both for no reply and
		// for malformed JSON.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

}
