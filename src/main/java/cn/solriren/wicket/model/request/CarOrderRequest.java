/*
 * Fields for placing a ticket order on top of a request base that carries login data; passengers
 * travels as one JSON string.
 */
package cn.solriren.wicket.model.request;

import Service.request.BaseLoginRequest;

public class CarOrderRequest extends BaseLoginRequest {
	public String startStationID;
	public String endStationID;
	public String date;
	public String shiftID;
	public String passengers;// 格式:[{"name":"姓名","phoneNumber":
								// "手机号","IDCardNo":"证件号"},...]
	public String fetchTicketName;
	public String fetchTicketPhoneNumber;
	/**
	 * Starts as an empty string, while the other fields stay null until they are set.
	 */
	public String fetchTicketIDCarNO = "";
}
