/*
 * Holds one order in detail. It is an Order with id, status, creation time, note, deposit and
 * total, and it nests a Route (cities, dates, distance, vehicle type) and a Car (plate, brand,
 * model, type, seats, image). The nested objects are created with their owner, so a fresh order
 * has no null parts. The new… methods give inner instances bound to this object.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

/**
 * 中巴車の注文汎用クラス
 * 
 */
public class PrivateOrderDetailResponse extends ServiceResponse {

	public Order order = new Order();

	public Order newOrder() {
		return new Order();
	}

	/**
	 * route and car live inside the order, not at the top level as in the car-ticket replies.
	 */
	public class Order extends ServiceResponse {
		/**
		 * 注文番号
		 */
		public String orderID = "";

		/**
		 * 状態
		 */
		public String status = "";

		/**
		 * 作成時間
		 */
		public String createTime = "";

		/**
		 * 注記
		 */
		public String postscript = "";

		/**
		 * 路線
		 */
		public Route route = new Route();

		/**
		 * 車
		 */
		public Car car = new Car();

		/**
		 * 内金
		 */
		public int earnestMoney;

		/**
		 * 合計金額
		 */
		public int totalPrices;

	}

	public Route newRoute() {
		return new Route();
	}

	/**
	 * km is a primitive double, so it reads 0.0 when unset.
	 */
	public class Route extends ServiceResponse {

		/**
		 * 公里
		 */
		public double km;

		/**
		 * 出発City
		 */
		public String fromCity = "";

		/**
		 * 乗車日付
		 */
		public String fromDate = "";

		/**
		 * 到着City
		 */
		public String toCity = "";

		/**
		 * 到着時刻
		 */
		public String toDate = "";

		/**
		 * 車種タイプ
		 */
		public String type = "";
	}

	public Car newCar() {
		return new Car();
	}

	/**
	 * 車
	 */
	public class Car extends ServiceResponse {

		/**
		 * 車系盤
		 */
		public String plate = "";

		/**
		 * 車の取得時間
		 */
		public String age = "";

		/**
		 * 車両トップブランド
		 */
		public String brand = "";

		/**
		 * 車のモデル
		 */
		public String model = "";

		/**
		 * 車の種類
		 */
		public String carType = "";

		/**
		 * 座席数
		 */
		public String seats = "";

		/**
		 * 車の画像
		 */
		public String img = "";
	}

	public Response response = new Response();

	public Response newResponse() {
		return new Response();
	}

	public class Response extends ServiceResponse {
		/**
		 * Code
		 */
		public String code = "";

		/**
		 * メッセージ
		 */
		public String message = "";
	}

}
