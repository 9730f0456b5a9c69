/*
 * Feedback request carrying the sender's email, phone number and message text.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class FeedBackRequest extends ServiceRequest{
	public String email;
	public String phone;
	public String message;
}
