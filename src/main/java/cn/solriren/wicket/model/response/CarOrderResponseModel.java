/*
 * Result of a placed order: an order ID, a creation time, a ticket count, single and total prices
 * as ints, the pickup contact and the passengers.
 */
package cn.solriren.wicket.model.response;

import Service.response.BaseResponse;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.List;

public class CarOrderResponseModel extends BaseResponse {
	public String orderID;
	public String createTime;
	public int ticketsNumber;
	public int singlePrices;
	public int totalPrices;
	public List<Passenger> passengers;
	public String fetchTicketName;
	public String fetchTicketPhoneNumber;

	/**
	 * Passenger is an inner, non-static class, so every instance needs an enclosing
	 * CarOrderResponseModel in order to be created.
	 */
	public class Passenger extends ServiceResponse {
		public int id;
		// 姓名
		public String name;
		public String phoneNumber;
		public String IDCardNo;
	}
}
