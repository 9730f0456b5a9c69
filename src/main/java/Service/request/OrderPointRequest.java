/*
 * Holds just a session id defaulting to empty; it extends ServiceRequest directly rather than
 * BaseLoginRequest.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class OrderPointRequest extends ServiceRequest {

	public String sessionID = "";
}
