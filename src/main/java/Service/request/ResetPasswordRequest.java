/*
 * Holds the same three fields as RegistRequest, each defaulting to empty.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class ResetPasswordRequest extends ServiceRequest{
	public ResetPasswordRequest(){
		
	}
	
	/**
	 * Leaves verificationCode empty, so the caller must set it after construction.
	 */
	public ResetPasswordRequest(String phoneNumber, String password){
		this.phoneNumber = phoneNumber;
		this.password = password;
	}
	
	public String phoneNumber = "";
	public String password = "";
	public String verificationCode = "";
}
