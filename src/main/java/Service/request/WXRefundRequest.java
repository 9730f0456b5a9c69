/*
 * Adds one order id string to the session base; it stays null until assigned.
 */
package Service.request;

public class WXRefundRequest extends BaseLoginRequest {
	public String orderID; //订单号
}
