/*
 * Carries only a platform string, null until set; it does not extend the session base, so it has
 * no session id.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class OnLineRequest extends ServiceRequest {
	public String platform; //系统平台
}
