/*
 * Carries a single platform string, empty by default rather than null.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class UpdateVersionRequest extends ServiceRequest{
	public UpdateVersionRequest(){
		
	}
	
	public String platform = ""; //系统平台
	
}
