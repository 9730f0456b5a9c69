/*
 * Sends a GET to URL_AlipOrderInfo and parses the JSON reply into an AlipOrderInfoResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.AlipOrderInfoResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AlipOrderInfoService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.GET,
				UrlMgr.URL_AlipOrderInfo, requestObject);
		// When request yields no reply text there is nothing to parse, so null goes back to the
		// caller.
		if (jsonResponse == null) {
			return null;
		}
		// The anonymous TypeToken subclass captures the response class as a reflection Type for
		// Gson.
		Type type = new TypeToken<AlipOrderInfoResponse>() {
		}.getType();

		AlipOrderInfoResponse res = null;

		// A JsonSyntaxException is printed and caught, which leaves res null.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		return res;
	}

}
