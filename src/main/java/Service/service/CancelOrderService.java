/*
 * Posts the request to URL_CancelOrder and reads the JSON reply as a CancelOrderResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.CancelOrderResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

//对应"取消订单"接口
public class CancelOrderService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.POST, UrlMgr.URL_CancelOrder,
				requestObject);
		// A null from request is returned unchanged, before any parsing.
		if (jsonResponse == null) {
			return null;
		}
		Type type = new TypeToken<CancelOrderResponse>() {
		}.getType();

		CancelOrderResponse res = null;

		// res starts as null, so a JsonSyntaxException, which is printed here, also produces a
		// null result, and the caller cannot tell it from a missing reply.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

}
