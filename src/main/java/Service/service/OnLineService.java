/*
 * Sends the request for the online call and parses the JSON reply into an OnLineResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.OnLineResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 上线接口的实现类
 */
public class OnLineService extends Service_2 {

	/**
	 * Sends a GET to UrlMgr.URL_Online. A null from request is passed on as null.
	 */
	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.GET, UrlMgr.URL_Online,
				requestObject);
		if (null == jsonResponse) {
			return null;
		}
		Type type = new TypeToken<OnLineResponse>() {
		}.getType();
		// There is no try block here, so a JsonSyntaxException from Gson, an unchecked exception,
		// propagates out of execute instead of yielding null.
		return g.fromJson(jsonResponse, type);
	}

}
