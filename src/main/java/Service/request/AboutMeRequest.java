/*
 * Carries a session id and personal profile fields as public members of a ServiceRequest. The
 * seven-argument constructor sets all of them. The empty constructor leaves sessionID, sex and
 * intro as empty strings and userName, trueName, email and IDCardNo null.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class AboutMeRequest extends ServiceRequest{
	
	public AboutMeRequest(){
		
	}
	
	public AboutMeRequest(String sessionID, String userName, String trueName, String sex, String email,
			String intro, String idCardNo){
		this.sessionID = sessionID;
		this.userName = userName;
		this.trueName = trueName;
		this.sex = sex;
		this.email = email;
		this.intro = intro;
		this.IDCardNo = idCardNo;
	}
	public String sessionID = "";
	public String userName;
	public String trueName;
	public String sex = "";
	public String email;
	public String intro = "";
	public String IDCardNo;
}
