/*
 * Holds a status part and a list of routes. Each route has a status, busMaxNum, registration
 * count, time, boarding and alighting stations with coordinates, distance and price. The list
 * starts empty and is filled with Routes entries.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.ArrayList;

/**
 * 
 * 共通汎用クラス
 * 
 */
public class MyRouteResponse extends ServiceResponse {
	/**
	 * 路線リスト
	 */
	public ArrayList<Routes> routes = new ArrayList<Routes>();

	/**
	 * registrationNumber is text, while status, busMaxNum and price are ints and the coordinates
	 * and km are doubles.
	 */
	public class Routes extends ServiceResponse {
		/**
		 * 状態
		 */
		public int status;
		/**
		 * 衝立数
		 */
		public int busMaxNum;
		/**
		 * 登録数
		 */
		public String registrationNumber = "";
		/**
		 * 時刻
		 */
		public String time = "";
		/**
		 * 乗車駅
		 */
		public String getOnStation = "";
		/**
		 * 路線ID
		 */
		public String routeID = "";
		/**
		 * 降車駅
		 */
		public String getOffStation = "";
		/**
		 * 距離
		 */
		public double km;
		/**
		 * 緯度
		 */
		public double getOnLatitude;
		/**
		 * 経度
		 */
		public double getOnLongitude;
		/**
		 * 緯度
		 */
		public double getOffLatitude;
		/**
		 * 経度
		 */
		public double getOffLongitude;
		/**
		 * 価格
		 */
		public int price;
	}

	/**
	 * Returns a Routes bound to this object, for adding to the list.
	 */
	public Routes newRoutes() {
		return new Routes();
	}

	/**
	 * 汎用データ
	 */
	public Response response = new Response();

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

	public Response newResponse() {
		return new Response();
	}

}
