/*
 * Fetches tickets with a GET to UrlMgr.URL_Ticket, then parses the reply by hand with org.json,
 * since each eTicket's detail takes a different class depending on its type. execute reads
 * ticketType from the TicketRequest, and readJson uses it to keep every ticket or only one type.
 */
package Service.service;

import Service.UrlMgr;
import Service.request.TicketRequest;
import Service.response.TicketResponse;

import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.core.net.http.Service_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketService extends Service_2 {

	@Override
	protected ServiceResponse execute(ServiceRequest request) {
		String respnose = request(RequestType.GET,UrlMgr.URL_Ticket, request);
		if(respnose == null) {
			return null;
		}
		// Any other ServiceRequest subtype here throws ClassCastException.
		TicketRequest r = (TicketRequest) request;
		
		return readJson(r.ticketType, respnose);
	}

	/**
	 * 解析json
	 * @param jsonString
	 */
	private ServiceResponse readJson(String ticketType, String jsonString) {
		
		// res stays null unless the whole parse finishes; a JSONException or JsonSyntaxException
		// midway discards the partly built TicketResponse.
		ServiceResponse res = null;
		
		try
		{
			TicketResponse response = new TicketResponse();
			JSONObject jsonParent = new JSONObject(jsonString);
			JSONObject jsonHeader = jsonParent.getJSONObject("response");
			response.response.code = jsonHeader.getString("code");
			response.response.message = jsonHeader.getString("message");

			// For any code other than "0", the response carries only code and message.
			if (response.response.code.equals("0"))
			{
				// 全部票券长度放在这里
				response.length = jsonParent.getString("length");
				response.overAllLength = jsonParent.getString("overAllLength");
				JSONArray array = jsonParent.getJSONArray("eTicket");
				int length = array.length();
				for(int i=0; i<length; i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					TicketResponse.ETicket eTicket = new TicketResponse().newETicket();
					eTicket.status = jsonObject.getString("status");
					eTicket.type = jsonObject.getString("type");
					Type type;
					// Type "1" parses its detail as CarDetail; every other type, unknown ones
					// included, falls to BusDetail.
					if (eTicket.type.equals("1")) {
						type =new TypeToken<TicketResponse.CarDetail>(){}.getType();
						eTicket.detail = g.fromJson(jsonObject.getJSONObject("detail").toString(), type);
					} else {
						type =new TypeToken<TicketResponse.BusDetail>(){}.getType();
						eTicket.detail = g.fromJson(jsonObject.getJSONObject("detail").toString(), type);
					}
					// ticketType "0" keeps all tickets; otherwise only matching ones, e.g. "1"
					// keeps only CarDetail tickets. ticketType must be non-null, since equals is
					// called on it.
					if (ticketType.equals("0")) {
						response.eTicket.add(eTicket);
					} else {
						if(ticketType.equals(eTicket.type))
							response.eTicket.add(eTicket);
					}
				}
			}
			res = response;
		}
		catch (JsonSyntaxException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return res;
	}
}
