/*
 * Holds a contact person's id, name, phone number and ID card number under a session. All five
 * fields default to empty strings. The five-argument constructor stores its idCardNo parameter in
 * the field IDCardNo.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class UpdateContactRequest extends ServiceRequest{
	public UpdateContactRequest(){
		
	}
	
	public UpdateContactRequest(String sessionID, String contactPersonID, String name, String phoneNumber, String idCardNo){
		this.sessionID = sessionID;
		this.contactPersonID = contactPersonID;
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.IDCardNo = idCardNo;
	}
	public String sessionID = "";
	public String contactPersonID = "";
	public String name = "";
	public String phoneNumber = "";
	public String IDCardNo = "";
}
