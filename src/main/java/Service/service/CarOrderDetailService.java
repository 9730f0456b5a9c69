/*
 * Sends a GET to URL_CarOrderDetail and converts the JSON reply into a CarOrderDetailResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.CarOrderDetailResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CarOrderDetailService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.GET, UrlMgr.URL_CarOrderDetail, requestObject);
		// No reply text means no parse attempt; null is handed back directly.
		if (jsonResponse == null) {
			return null;
		}
		// The anonymous TypeToken subclass captures CarOrderDetailResponse as a reflection Type
		// for Gson.
		Type type = new TypeToken<CarOrderDetailResponse>() {
		}.getType();

		CarOrderDetailResponse res = null;
		
		// Bad JSON is printed and caught, so res remains null and null is returned.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

}
