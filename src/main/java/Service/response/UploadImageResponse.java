/*
 * Holds the reply to an image upload: a code and message in response, plus an AboutMe profile
 * record.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

public class UploadImageResponse extends ServiceResponse{
	
	public Response response = new Response();
	public Response newResponse(){
		return new Response();
	}

	public AboutMe aboutMe = new AboutMe();
	public AboutMe newAboutMe(){
		return new AboutMe();
	}


	public class Response extends ServiceResponse{
		public String code = "";
		public String message = "";
	}
	/**
	 * Profile returned after the upload, including profileImage. Every field is a string, even sex
	 * and userId.
	 */
	public class AboutMe extends ServiceResponse{
		public String email = "";
		public String IDCardNo = "";
		public String intro = "";
		public String trueName = "";
		public String sex = "";
		public String userId = "";
		public String phone = "";
		public String profileImage = "";
		public String userName = "";
	}
	
}
