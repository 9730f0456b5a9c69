/*
 * Adds an order id and an integer totalFee to the session base; totalFee is 0 until set.
 */
package Service.request;

public class WXPayOrderRequest extends BaseLoginRequest {
	public String orderID; //订单ID
	public int totalFee; //订单金额
}
