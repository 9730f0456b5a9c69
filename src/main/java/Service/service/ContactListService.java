/*
 * Sends a GET to URL_ContactList and parses the JSON reply into a ContactListResponse.
 */
package Service.service;

import Service.UrlMgr;
import Service.response.ContactListResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

//对应"查看联系人列表"接口
public class ContactListService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest requestObject) {
		String jsonResponse = request(RequestType.GET,
				UrlMgr.URL_ContactList, requestObject);
		// No reply text means nothing to parse, so null is returned before building the type.
		if (jsonResponse == null) {
			return null;
		}
		// The anonymous TypeToken subclass captures ContactListResponse as a reflection Type for
		// Gson.
		Type type = new TypeToken<ContactListResponse>() {
		}.getType();

		ContactListResponse res = null;

		// A JsonSyntaxException is printed and caught, so res stays null and the caller sees null.
		try {
			res = g.fromJson(jsonResponse, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}

}
