/*
 * Holds a phone number, empty by default, that the one-argument constructor sets.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class ValidateCodeRequest extends ServiceRequest{
	public ValidateCodeRequest(){
		
	}
	
	public ValidateCodeRequest(String phoneNumber){
		this.phoneNumber = phoneNumber;
	}
	public String phoneNumber = "";
}
