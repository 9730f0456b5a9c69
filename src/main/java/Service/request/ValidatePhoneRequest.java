/*
 * Carries only a phone number, null until set, with no session id.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class ValidatePhoneRequest extends ServiceRequest {

	public String phoneNumber; //手机号
}
