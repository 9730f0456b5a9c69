/*
 * Holds one order in detail. The orders field wraps an Order (id, type, times, status, refund
 * status, total price, ticket dates) and a Route (times, boarding and alighting stations,
 * distance, price, ordered station list). Every nested object and list is created at construction,
 * so the tree can be walked without null checks even before it is filled. The new… methods build
 * inner instances tied to this object, because the inner classes are non-static.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.ArrayList;

/**
 * 共通汎用クラス
 * 
 */
public class BusOrderDetailResponse extends ServiceResponse {
	/**
	 * 注文
	 */
	public Orders orders = new Orders();

	/**
	 * Pairs the order with its route, and is reached through the orders field.
	 */
	public class Orders extends ServiceResponse {
		/**
		 * 注文
		 */
		public Order order = new Order();

		/**
		 * 路線
		 */
		public Route route = new Route();
	}

	/**
	 * Inner classes are non-static, so this gives callers an Orders tied to this instance without
	 * writing outer.new Orders().
	 */
	public Orders newOrders() {
		return new Orders();
	}

	/**
	 * totalPrices is an int that defaults to 0, while the text fields default to empty strings.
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
		 * 作成時間
		 */
		public String createTime = "";

		/**
		 * 状態
		 */
		public String status = "";

		/**
		 * 払い戻し状態
		 */
		public String refundStatus = "";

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
	 * One entry per ticket, carrying only its travel date.
	 */
	public class Tickets extends ServiceResponse {
		/**
		 * 乗車日付
		 */
		public String date = "";
	}

	public Order newOrder() {
		return new Order();
	}

	/**
	 * 路線汎用クラス
	 * 
	 */
	public class Route extends ServiceResponse {

		/**
		 * 路線ID
		 */
		public String routeID = "";
		/**
		 * 使用時間
		 */
		public String timeLength = "";

		/**
		 * 運用時間
		 */
		public String startTime = "";

		/**
		 * 終了時刻
		 */
		public String endTime = "";

		/**
		 * 始発駅
		 */
		public String getOnStation = "";

		/**
		 * 終着站
		 */
		public String getOffStation = "";

		/**
		 * 乗車駅ID
		 */
		public String getOnStationID = "";

		/**
		 * 降車駅ID
		 */
		public String getOffStationID = "";

		/**
		 * 公里
		 */
		public String km = "";

		/**
		 * shiftID
		 */
		public String shiftID = "";

		/**
		 * 路線名
		 */
		public String routeName = "";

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
	 * timeLength is an int here, while Route.timeLength is a String.
	 */
	public class Stations extends ServiceResponse {

		/**
		 * ID
		 */
		public String ID = "";
		/**
		 * 使用時間
		 */
		public int timeLength;

		/**
		 * 駅名
		 */
		public String name = "";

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

	public Response newResponse() {
		return new Response();
	}

}
