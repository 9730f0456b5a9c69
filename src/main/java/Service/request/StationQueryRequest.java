/*
 * Holds a station name plus start and end points, all empty by default and set only by direct
 * assignment.
 */
package Service.request;

import cn.android_mobile.core.net.http.ServiceRequest;

public class StationQueryRequest extends ServiceRequest{
	public StationQueryRequest(){
		
	}
	
	public String stationName = "";
	public String startPoint = "";
	public String endPoint = "";
}
