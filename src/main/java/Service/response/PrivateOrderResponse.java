/*
 * Holds a list of orders. Each entry is an Orders with id, status, creation time, deposit, total,
 * a Route and a Car. Entries create their Route and Car with them, and the list starts empty. The
 * new… methods give inner instances bound to this object.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.ArrayList;

/**
 * 中巴車の注文汎用クラス
 * 
 */
public class PrivateOrderResponse extends ServiceResponse {

	public ArrayList<Orders> orders = new ArrayList<Orders>();

	/**
	 * Unlike the detail reply, entries carry no postscript.
	 */
	public class Orders extends ServiceResponse {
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
	 * km is a boxed Double with no initializer, so it stays null until set, and unboxing it before
	 * then throws NullPointerException.
	 */
	public class Route extends ServiceResponse {

		/**
		 * 公里
		 */
		public Double km;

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

	/**
	 * The Car it returns keeps seats as an int, where the detail reply uses a string.
	 */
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
		public int seats;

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
