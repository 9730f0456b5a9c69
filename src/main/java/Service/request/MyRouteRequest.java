/*
 * Route query holding a session, a type and start and end points, all empty by default.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class MyRouteRequest extends ServiceRequest{
	public MyRouteRequest(){
		
	}
	
	/**
	 * The parameter is spelled sesisonID but is stored in sessionID.
	 */
	public MyRouteRequest(String sesisonID, String type, String startPoint, String endPoint){
		this.sessionID = sesisonID;
		this.type = type;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}
	public String sessionID = "";
	public String type = "";
	public String startPoint = "";
	public String endPoint = "";
}
