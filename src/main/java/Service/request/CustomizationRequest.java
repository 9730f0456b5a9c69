/*
 * Adds a time string and named boarding and alighting points, each with latitude and longitude, to
 * the session base; unset coordinates are 0.0.
 */
package Service.request;

public class CustomizationRequest extends BaseLoginRequest {
	public String time;
	public String getOnStation; //上车点
	public double getOnLatitude; //上车点纬度
	public double getOnLongitude; //上车点经度
	public String getOffStation; //下车点
	public double getOffLatitude; //下车点纬度
	public double getOffLongitude; //下车点经度
}
