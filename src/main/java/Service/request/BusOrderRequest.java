/*
 * Order query holding a session id, start and end points and an order status. The no-argument
 * constructor leaves every field as an empty string rather than null, and the four-argument
 * constructor assigns its parameters in the same order the fields are declared.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class BusOrderRequest extends ServiceRequest{
	public BusOrderRequest(){
		
	}
	
	public BusOrderRequest(String sessionID, String startPoint, String endPoint, String orderStatus){
		this.sessionID = sessionID;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.orderStatus = orderStatus;
	}
	public String sessionID = "";
	public String startPoint = "";
	public String endPoint = "";
	public String orderStatus = "";
}
