/*
 * Holds phone number, password and verification code, each defaulting to empty.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class RegistRequest extends ServiceRequest{
	public RegistRequest(){
		
	}
	
	/**
	 * Sets only the phone and password, so verificationCode must be assigned separately.
	 */
	public RegistRequest(String phoneNumber, String password){
		this.phoneNumber = phoneNumber;
		this.password = password;
	}
	
	public String phoneNumber = "";
	public String password = "";
	public String verificationCode = "";
}
