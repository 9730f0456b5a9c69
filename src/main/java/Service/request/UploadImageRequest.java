/*
 * Pairs a session id with a profile image reference; it has no no-argument constructor.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class UploadImageRequest extends ServiceRequest{
	public UploadImageRequest(String sessionID, String profileImage){
		this.sessionID = sessionID;
		this.profileImage = "file://" + profileImage;
	}
	public String sessionID = "";
	public String profileImage = "";
}
