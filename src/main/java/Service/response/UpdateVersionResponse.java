/*
 * Holds the version-check reply: a code and message, plus an AppVersion with id, version, upload
 * time and download URL. newResponse and newAppVersion are instance methods because both nested
 * types are inner classes.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

public class UpdateVersionResponse extends ServiceResponse {
	public Response response = new Response();

	public Response newResponse() {
		return new Response();
	}

	public AppVersion appVersion = new AppVersion();

	public AppVersion newAppVersion() {
		return new AppVersion();
	}

	public class Response extends ServiceResponse {
		public String code = "";
		public String message = "";
	}

	public class AppVersion extends ServiceResponse {
		public String id = "";
		public String version = "";
		public String uploadTime = "";
		public String downloadURL = "";
	}
}
