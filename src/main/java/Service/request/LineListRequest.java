/*
 * Adds boarding and alighting latitude and longitude to the session base, each defaulting to 0.0.
 * It implements Serializable with a fixed serialVersionUID.
 */
package Service.request;

import java.io.Serializable;

public class LineListRequest extends BaseLoginRequest implements Serializable{
	private static final long serialVersionUID = 6283939606535863698L;
	public double fromLatitude; //上车点纬度
	public double fromLongitude; //上车点经度
	public double toLatitude; //下车点纬度
	public double toLongitude; //下车点经度
}
