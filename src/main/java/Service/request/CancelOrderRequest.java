/*
 * Pairs a session id with an order id; both default to empty strings and have no constructor to
 * set them.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class CancelOrderRequest extends ServiceRequest{
	public CancelOrderRequest(){
		
	}
	
	public String sessionID = "";
	public String orderID = "";
}
