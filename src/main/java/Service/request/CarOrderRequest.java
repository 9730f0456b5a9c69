/*
 * Order query matching BusOrderRequest field for field; its constructor takes the status under the
 * parameter name status and stores it in orderStatus. Fields that are not passed stay empty
 * strings, not null.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class CarOrderRequest extends ServiceRequest{
	
	public CarOrderRequest(){
		
	}
	
	public CarOrderRequest(String sessionID, String startPoint, String endPoint, String status){
		this.sessionID = sessionID;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.orderStatus = status;
	}
	public String sessionID = "";
	public String startPoint = "";
	public String endPoint = "";
	public String orderStatus = "";
}
