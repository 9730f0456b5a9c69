/*
 * Holds only a session id, which is empty by default and set through the one-argument constructor.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class ContactListRequest extends ServiceRequest{
	public ContactListRequest(){
		
	}
	
	public ContactListRequest(String sessionID){
		this.sessionID = sessionID;
	}
	public String sessionID = "";
}
