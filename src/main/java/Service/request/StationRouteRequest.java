/*
 * Holds a single station id, empty by default and assigned directly.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class StationRouteRequest extends ServiceRequest{
	public StationRouteRequest(){
		
	}
	
	public String stationID = "";
}
