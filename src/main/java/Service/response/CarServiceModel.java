package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * Extends BaseResponse; route, car and order have no initializers and stay null until assigned.
 */
public class CarServiceModel extends BaseResponse {

	// 路線
	public Route route;

	/**
	 * type is an int here, while Car.carType is a String.
	 */
	public class Route extends ServiceResponse {
		// 出発市
		public String fromCity;
		// 到着市
		public String toCity;
		// 出発時刻
		public String fromDate;
		// 到着時刻
		public String toDate;
		// 距離
		public String km;
		// 車の種類
		public int type;
	}

	// 車
	public Car car;

	/**
	 * seats is an int defaulting to 0; the other fields stay null when unset.
	 */
	public class Car extends ServiceResponse {
		// 車の種類
		public String carType;
		// 車両トップブランド
		public String brand;
		// 車のモデル
		public String model;
		// 車系盤
		public String plate;
		// 車の取得時間
		public String age;
		// 車の画像
		public String img;
		// 座席の番号
		public int seats;
	}

	// 注文
	public Order order;

	public class Order extends ServiceResponse {
		// 注記
		public String postscript;
		// 注番号
		public String orderID;
		// 注文の状態
		public int status;
	}

}
