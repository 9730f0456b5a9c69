/*
 * Holds a status part, length and overAllLength counts as ints, and a list of stations. Each
 * station has an id, name, coordinates, phone, hours, address, city, an image URL list and a route
 * count. The lists start empty, not null.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class StationQueryResponse extends ServiceResponse {

	// 汎用データ
	public Response response = new Response();

	/**
	 * code has no initializer, so it is null until set, while message starts empty.
	 */
	public class Response extends ServiceResponse {
		public String message = "";
		// コード
		public String code;
	}

	// パラメータ
	public int length;
	public int overAllLength;
	public List<StationContent> stations = new ArrayList<StationContent>();

	public class StationContent extends ServiceResponse {
		// 駅次
		public String bus = "";
		// url
		public List<String> img = new ArrayList<String>();
		// 駅ID
		public String stationID = "";
		// 駅名
		public String stationName = "";
		// 緯度
		public double latitude;
		// 経度
		public double longitude;
		// 電話
		public String phoneNumber = "";
		// 営業時間
		public String businessHours = "";
		// 住所
		public String address = "";
		// 都市名
		public String cityName = "";
		// 駅のパス数
		public int routesLength;

	}
}
