package Service.request;

public class CarServiceRequest extends BaseLoginRequest {

	public String fromAdress; //出发地址
	public double fromLatitude; //出发地纬度
	public double fromLongitude; //出发地经度

	public String toAdress; //目的地址
	public double toLatitude; //目的地纬度
	public double toLongitude; //目的地经度

	public String fromDateTime; //订单开始时间
	public String toDateTime; //订单结束时间
	public String km; //公里数
	public int busID; //车型id
	public String type; //用车服务
	public String postscript;
}
