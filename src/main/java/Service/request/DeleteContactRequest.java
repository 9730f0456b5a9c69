/*
 * Identifies one contact person under a session. Both ids default to empty strings and are set
 * together through the two-argument constructor.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class DeleteContactRequest extends ServiceRequest{
	public DeleteContactRequest(){
		
	}
	
	public DeleteContactRequest(String sessionID,  String contactPersonID){
		this.sessionID = sessionID;
		this.contactPersonID = contactPersonID;
	}
	public String sessionID = "";
	public String contactPersonID = "";
}
