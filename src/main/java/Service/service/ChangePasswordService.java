/*
 * Posts the request to URL_ChangePassword and converts the JSON reply into a
 * ChangePasswordResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.ChangePasswordResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

//对应重新设置密码接口
public class ChangePasswordService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.POST,
				UrlMgr.URL_ChangePassword, requestObject);
		// When request returns null, no parsing happens and null is returned.
		if (jsonResponse == null) {
			return null;
		}
		// The anonymous TypeToken subclass captures ChangePasswordResponse as a reflection Type
		// for Gson.
		Type type = new TypeToken<ChangePasswordResponse>() {
		}.getType();

		ChangePasswordResponse res = null;

		// Malformed JSON is printed and caught, leaving res null, so either failure reaches the
		// caller as null.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

}
