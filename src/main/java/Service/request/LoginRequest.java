/*
 * Login request carrying the two credentials the server checks, user name and password.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class LoginRequest extends ServiceRequest{
	public String userName; //用户名或手机号
	public String password; //密码或短信验证码
}
