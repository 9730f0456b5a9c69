/*
 * Holds a list of car-ticket orders, each an Orders entry that pairs a Route with an Order, plus
 * length and overAllLength counts kept as strings. Each Order carries prices, refund status,
 * pickup contact and passengers. Each Route carries cities, stations, start date and time, and a
 * nested Car. Every nested object and list is created at construction, so a fresh entry has no
 * null parts. The new… methods build inner instances bound to this object.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.ArrayList;

/**
 * 共通汎用クラス
 * 
 */
public class CarOrderResponse extends ServiceResponse {

	/**
	 * Empty, not null, until entries are added.
	 */
	public ArrayList<Orders> orders = new ArrayList<Orders>();

	/**
	 * One list element, whose route and order are created with it.
	 */
	public class Orders extends ServiceResponse {
		/**
		 * 切符路線
		 */
		public Route route = new Route();

		/**
		 * 注文
		 */
		public Order order = new Order();
	}

	/**
	 * Same fields as the detail reply's Order. ticketsNumber is text, while the money fields are
	 * ints starting at 0.
	 */
	public class Order extends ServiceResponse {
		/**
		 * 注文番号
		 */
		public String orderID = "";

		/**
		 * 作成時間
		 */
		public String createTime = "";

		/**
		 * 払い戻し状態
		 */
		public int refundStatus = 0;

		/**
		 * 枚数
		 */
		public String ticketsNumber = "";

		/**
		 * 合計価格
		 */
		public int totalPrices = 0;

		/**
		 * 单价
		 */
		public int singlePrices = 0;

		/**
		 * 状態
		 */
		public String status = "";

		/**
		 * 請求書
		 */
		public int fullPrice = 0;

		/**
		 * 引き取り名前
		 */
		public String fetchTicketName = "";

		/**
		 * 引き取り電話番号
		 */
		public String fetchTicketPhoneNumber = "";

		/**
		 * 乗車人
		 */
		public ArrayList<Passengers> passengers = new ArrayList<Passengers>();
	}

	/**
	 * Passengers here carry no ID field.
	 */
	public class Passengers extends ServiceResponse {

		/**
		 * 搭乗客名
		 */
		public String name = "";

		/**
		 * 身分証番号
		 */
		public String IDCardNo = "";

		/**
		 * 電話番号
		 */
		public String phoneNumber = "";

	}

	public Order newOrder() {
		return new Order();
	}

	/**
	 * 切符路線
	 */
	public class Route extends ServiceResponse {

		/**
		 * 路線ID
		 */
		public String routeID = "";

		/**
		 * 出発City
		 */
		public String fromCity = "";

		/**
		 * 出発Cityid
		 */
		public String fromCityID = "";

		/**
		 * 出発駅ID
		 */
		public String fromStationID = "";

		/**
		 * 出発駅名
		 */
		public String fromStationName = "";

		/**
		 * 到着City
		 */
		public String toCity = "";

		/**
		 * 到着Cityid
		 */
		public String toCityID = "";

		/**
		 * 到着駅ID
		 */
		public String toStationID = "";

		/**
		 * 到着駅名
		 */
		public String toStationName = "";

		/**
		 * 公里
		 */
		public String km = "";

		/**
		 * 運用時間
		 */
		public String startTime = "";

		/**
		 * 乗車日付
		 */
		public String startDate = "";

		/**
		 * shiftID
		 */
		public String shiftID = "";

		/**
		 * car
		 */
		public Car car = new Car();
	}

	/**
	 * Returns a Route whose nested car already exists.
	 */
	public Route newRoute() {
		return new Route();
	}

	/**
	 * 車汎用クラス
	 * 
	 */
	public class Car extends ServiceResponse {
		/**
		 * 座席いす
		 */
		public String seats = "";

		/**
		 * 車種
		 */
		public String type = "";

		/**
		 * nationalPlate
		 */
		public String licensePlateNumber = "";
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
		 * 成功码
		 */
		public String code = "";

		/**
		 * メッセージ
		 */
		public String message = "";
	}

	/**
	 * Returns a fresh status part; response already holds one from construction.
	 */
	public Response newResponse() {
		return new Response();
	}

	/**
	 * データnumber
	 */
	public String length = "";

	/**
	 * overAllLength
	 */
	public String overAllLength = "";

}
