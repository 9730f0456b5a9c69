/*
 * Adds a single order id string to the session base, null until assigned.
 */
package Service.request;

public class WXPayNotifiRequest extends BaseLoginRequest {
	public String orderID; //订单号
}
