/*
 * Groups session, order id, subject, body and price, all as strings; each stays null until
 * assigned, since none has a default.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class AlipOrderInfoRequest extends ServiceRequest{
	public String sessionID;
	public String orderID;
	public String subject;
	public String body;
	public String price;
}
