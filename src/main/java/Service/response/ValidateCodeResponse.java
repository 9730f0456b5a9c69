/*
 * Holds the reply to a verification-code request: the code string, a registYet flag that is false
 * unless set, and a code-and-message response.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

public class ValidateCodeResponse extends ServiceResponse{
	public String verificationCode  = "";
	public boolean registYet ;
	
	public Response response = new Response();
	
	public Response newResponse(){
		return new Response();
	}
	
	public class Response extends ServiceResponse{
		public String code = "";
		public String message = "";
	}
}
