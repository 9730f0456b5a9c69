/*
 * Holds one car-ticket order in detail. The order field carries ids, refund status, prices, ticket
 * count, pickup contact and the passenger list. The route field carries stations, cities, start
 * date and time, with a nested Car. Amounts are ints that default to 0 and text fields start as
 * empty strings, so nothing is null on a fresh instance. The new… methods build inner instances
 * bound to this object, because the inner classes are non-static.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.ArrayList;

/**
 * 共通汎用クラス
 * 
 */
public class CarOrderDetailResponse extends ServiceResponse {

	/**
	 * Here order and route sit side by side at the top level, not inside an Orders wrapper.
	 */
	public Order order = new Order();
	public Route route = new Route();

	/**
	 * ticketsNumber is text while the prices are ints, so it has to be parsed before any
	 * arithmetic.
	 */
	public class Order extends ServiceResponse {
		/**
		 * 注文番号
		 */
		public String orderID = "";

		/**
		 * 払い戻し状態
		 */
		public int refundStatus = 0;

		/**
		 * 作成時間
		 */
		public String createTime = "";

		/**
		 * 合計価格
		 */
		public int totalPrices = 0;

		/**
		 * 枚数
		 */
		public String ticketsNumber = "";

		/**
		 * 請求書
		 */
		public int fullPrice = 0;

		/**
		 * 状態
		 */
		public String status = "";

		/**
		 * 单价
		 */
		public int singlePrices = 0;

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
	 * Each passenger carries an ID as well as a name, phone and identity number.
	 */
	public class Passengers extends ServiceResponse {
		/**
		 * 乗車人ID
		 */
		public String ID = "";
		/**
		 * 搭乗客名
		 */
		public String name = "";

		/**
		 * 電話番号
		 */
		public String phoneNumber = "";

		/**
		 * 身分証番号
		 */
		public String IDCardNo = "";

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
		 * 出発駅ID
		 */
		public String fromStationID = "";

		/**
		 * 到着駅ID
		 */
		public String toStationID = "";

		/**
		 * 公里
		 */
		public String km = "";

		/**
		 * 乗車日付
		 */
		public String startDate = "";

		/**
		 * 到着City
		 */
		public String toCityID = "";

		/**
		 * 到着駅
		 */
		public String toStationName = "";

		/**
		 * 乗車駅
		 */
		public String fromStationName = "";

		/**
		 * 出発City
		 */
		public String fromCityID = "";

		/**
		 * 到着City
		 */
		public String toCity = "";

		/**
		 * 出発City
		 */
		public String fromCity = "";

		/**
		 * 運用時間
		 */
		public String startTime = "";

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
	 * Returns a Route whose car is already created.
	 */
	public Route newRoute() {
		return new Route();
	}

	/**
	 * 車
	 */
	public class Car extends ServiceResponse {

		/**
		 * 車種
		 */
		public String type = "";

		/**
		 * 座席いす
		 */
		public String seats = "";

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

	public Response newResponse() {
		return new Response();
	}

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

}
