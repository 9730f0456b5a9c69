/*
 * Holds just a session id, empty by default and set by the one-argument constructor.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class LogoutRequest extends ServiceRequest{
	public LogoutRequest(){
		
	}
	
	public LogoutRequest(String sessionID){
		this.sessionID = sessionID;
	}
	public String sessionID = "";
}
