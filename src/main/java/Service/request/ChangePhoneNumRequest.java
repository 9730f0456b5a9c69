/*
 * Holds the session, the old and new phone numbers and verification codes for a phone-number
 * change. Each field defaults to an empty string.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class ChangePhoneNumRequest extends ServiceRequest{
	
	public ChangePhoneNumRequest(){
		
	}
	
	public ChangePhoneNumRequest(String sessionID, String oldPhoneNumber, String newPhoneNumber, String verificationCode){
		this.sessionID = sessionID;
		this.oldPhoneNumber = oldPhoneNumber;
		this.newPhoneNumber = newPhoneNumber;
		this.verificationCode = verificationCode;
	}
	public String sessionID = "";
	public String oldPhoneNumber = "";
	public String newPhoneNumber = "";
	public String verificationCode = "";
	/**
	 * Not set by the four-argument constructor, so it stays empty unless the caller assigns it
	 * directly.
	 */
	public String oldVerificationCode = "";
}
