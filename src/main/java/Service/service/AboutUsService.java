/*
 * Sends a GET to URL_AboutUs with the given request and maps the JSON reply onto an
 * AboutUsResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.AboutUsResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

//对应"关于我们"接口
public class AboutUsService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.GET, UrlMgr.URL_AboutUs,
				requestObject);
		// When request yields no text there is nothing to parse, so null goes straight back.
		if (jsonResponse == null) {
			return null;
		}
		Type type = new TypeToken<AboutUsResponse>() {
		}.getType();

		AboutUsResponse res = null;

		// A JsonSyntaxException is printed and res stays null, so callers see null for bad JSON
		// too.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

}
