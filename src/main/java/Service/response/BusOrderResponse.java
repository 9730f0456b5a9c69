/*
 * Holds a page of orders. The orders list has entries that each pair a Route with an Order, and
 * length and overAllLength hold the count in this reply and the full count, both kept as strings.
 * The list and every nested object start non-null and empty. Route here adds boarding and
 * alighting coordinates and station order to the fields of the detail reply. The new… methods
 * exist because the inner classes are non-static and need an enclosing instance.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.ArrayList;

/**
 * 共通汎用クラス
 * 
 */
public class BusOrderResponse extends ServiceResponse {
	/**
	 * 注文リスト
	 */
	public ArrayList<Orders> orders = new ArrayList<Orders>();

	/**
	 * One list element. Its route and order are created with it, so neither is null on a fresh
	 * entry.
	 */
	public class Orders extends ServiceResponse {
		/**
		 * 路線
		 */
		public Route route = new Route();

		/**
		 * 注文
		 */
		public Order order = new Order();
	}

	/**
	 * Returns an Order bound to this outer object, the form that non-static inner classes require.
	 */
	public Order newOrder() {
		return new Order();
	}

	/**
	 * Unlike the detail reply, this Order keeps no createTime or refundStatus.
	 */
	public class Order extends ServiceResponse {

		/**
		 * 注文番号
		 */
		public String orderID = "";

		/**
		 * オーダータイプ
		 */
		public String orderType = "";

		/**
		 * 状態
		 */
		public String status = "";

		/**
		 * 合計価格
		 */
		public int totalPrices;

		/**
		 * 乗車券
		 */
		public ArrayList<Tickets> tickets = new ArrayList<Tickets>();
	}

	/**
	 * 乗車券
	 */
	public class Tickets extends ServiceResponse {

		/**
		 * 乗車日付
		 */
		public String date = "";
	}

	/**
	 * 路線汎用クラス
	 * 
	 */
	public class Route extends ServiceResponse {

		/**
		 * 運用時間
		 */
		public String startTime = "";

		/**
		 * 終了時刻
		 */
		public String endTime = "";

		/**
		 * 公里
		 */
		public String km = "";

		/**
		 * 使用時間
		 */
		public String timeLength = "";

		/**
		 * 終着緯度
		 */
		public String getOffLatitude = "";

		/**
		 * 終着経度
		 */
		public String getOffLongitude = "";

		/**
		 * 終着駅の順序
		 */
		public String getOffStationIndex = "";

		/**
		 * 終着駅ID
		 */
		public String getOffStationID = "";

		/**
		 * 終着駅
		 */
		public String getOffStation = "";

		/**
		 * 始発緯度
		 */
		public String getOnLatitude = "";

		/**
		 * 始発経度
		 */
		public String getOnLongitude = "";

		/**
		 * 始発駅の順序
		 */
		public String getOnStationIndex = "";

		/**
		 * 始発駅ID
		 */
		public String getOnStationID = "";

		/**
		 * 始発駅
		 */
		public String getOnStation = "";

		/**
		 * routeName
		 */
		public String routeName = "";

		/**
		 * shiftID
		 */
		public String shiftID = "";

		/**
		 * 路線ID
		 */
		public String routeID = "";

		/**
		 * 価格
		 */
		public int price;

		/**
		 * 駅リスト
		 */
		public ArrayList<Stations> stations = new ArrayList<Stations>();
	}

	public Route newRoute() {
		return new Route();
	}

	/**
	 * Coordinates, distance and index are all strings here, not numbers.
	 */
	public class Stations extends ServiceResponse {

		/**
		 * 緯度
		 */
		public String latitude = "";

		/**
		 * 経度
		 */
		public String longitude = "";

		/**
		 * 距離
		 */
		public String km = "";

		/**
		 * 駅の順序
		 */
		public String index = "";

		/**
		 * ID
		 */
		public String ID = "";

		/**
		 * 駅名
		 */
		public String name = "";

	}

	/**
	 * 車種
	 */
	public class Car extends ServiceResponse {

		/**
		 * ライセンスプレートNumber
		 */
		public String licensePlateNumber = "";

		/**
		 * 座席いす
		 */
		public String seats = "";

		/**
		 * 車種
		 */
		public String type = "";
	}

	public Car newCar() {
		return new Car();
	}

	/**
	 * 汎用データ
	 */
	public Response response = new Response();

	/**
	 * Response汎用クラス
	 * 
	 */
	public class Response extends ServiceResponse {
		/**
		 * コード
		 */
		public String code = "";
		/**
		 * メッセージ
		 */
		public String message = "";
	}

	/**
	 * Returns a fresh status part; the response field already holds one from construction.
	 */
	public Response newResponse() {
		return new Response();
	}

	/**
	 * データ件数
	 */
	public String length = "";

	/**
	 * 全件数
	 */
	public String overAllLength = "";
}
