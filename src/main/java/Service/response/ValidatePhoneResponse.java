package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * Holds the reply to a phone check: a registYet flag that is false unless set, plus a code and
 * message.
 */
public class ValidatePhoneResponse extends ServiceResponse{
	
	public boolean registYet ;
	
	public Response response = new Response();
	
	
	public class Response extends ServiceResponse{
		public String code = "";
		public String message = "";
	}
}
