/*
 * Sends a GET to URL_DeleteContact with the request object and parses the JSON reply into a
 * DeleteContactResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.DeleteContactResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

//对应"删除联系人"接口
public class DeleteContactService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.GET,
				UrlMgr.URL_DeleteContact, requestObject);
		// A null from request is handed back unchanged, skipping the parse.
		if (jsonResponse == null) {
			return null;
		}
		// The anonymous TypeToken subclass captures DeleteContactResponse as a reflection Type for
		// Gson.
		Type type = new TypeToken<DeleteContactResponse>() {
		}.getType();

		DeleteContactResponse res = null;

		// Bad JSON is printed and caught; res keeps its initial null, which is then returned.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

}
