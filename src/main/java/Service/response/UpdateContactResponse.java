/*
 * Holds the reply to a contact update: a code and message in response, plus a contactPerson record
 * with name, phone number, contact ID and ID card number.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

public class UpdateContactResponse extends ServiceResponse{
	
	public Response response = new Response();
	
	public class Response extends ServiceResponse {
		public String code = "";
		public String message = "";
	}
	
	public Response newResponse(){
		return new Response();
	}
	
	public ContactPerson contactPerson = new ContactPerson();
	
	public class ContactPerson extends ServiceResponse {

		public String name = "";
		public String phoneNumber = "";
		public String contactPersonID = "";
		public String IDCardNo = "";
	}

}
