/*
 * Adds to BaseResponse an order with total price, unit price, ticket count and id.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

public class BuyTicketOrderResponse extends BaseResponse {

	/**
	 * Null until assigned, because no instance is created here.
	 */
	public Order order;

	public class Order extends ServiceResponse {
		/**
		 * 合計金額
		 */
		public int totalPrices;

		/**
		 * 单价
		 */
		public int singlePrices;

		/**
		 * 注文枚数
		 */
		public int ticketsNumber;

		/**
		 * 注文ID
		 */
		public String orderID;
	}
}
