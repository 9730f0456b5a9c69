/*
 * Extends BaseResponse with two route lists. Entries in routes carry shift, times, boarding and
 * alighting stations with coordinates and order, distance, price, a Car and an ordered Station
 * list. Entries in registrationRoutes carry registrationNumber, isRegister and maxUpNumber. Both
 * lists and every nested object are null until assigned.
 */
package Service.response;

import java.util.List;

/**
 * 
 * 路線リスト
 * 
 * 
 */
public class LineListModel extends BaseResponse {

	// │　　└…　routes				[]		路線
	public List<Routes> routes;
	public class Routes extends BaseResponse {
		
		public String routeID;
		public String shiftID;
		public String routeName;
		public Car car;
		public String startTime;
		public String endTime;
		public int timeLength;
		public String getOnStation;
		public String getOnStationID;
		/**
		 * Station order is an int here, not the string used in the order replies.
		 */
		public int getOnStationIndex;
		public double getOnLatitude;
		public double getOnLongitude;
		public String getOffStation;
		public String getOffStationID;
		public int getOffStationIndex;
		public double getOffLatitude;
		public double getOffLongitude;
		public double km;
		public int price;
		public List<Station> stations;

	}
	public class Car extends BaseResponse {

		// 車種
		public String type;
		// 座席数
		public int seats;
		// ナンバープレート
		public String licensePlateNumber;
	}

	public class Station extends BaseResponse {
		// 駅ID
		public String ID;
		// 駅名
		public String name;
		// 運用時間
		public int timeLength;
		// index
		public int index;
		// 緯度
		public double latitude;
		// 経度
		public double longitude;
		// 距離
		public double km;

	}

	// ｜　　└…　registrationRoutes	[]		登録路線
	public List<RegistrationRoutes> registrationRoutes;
	public class RegistrationRoutes extends BaseResponse {
		public String routeID;
		public String shiftID;
		public String time;
		public String km;
		public String getOnStation;
		public String getOffStation;
		/**
		 * price is a double here, while Routes.price is an int.
		 */
		public double price;
		public double getOnLatitude;
		public double getOnLongitude;
		public double getOffLatitude;
		public double getOffLongitude;
		public int registrationNumber;
		public int isRegister;
		public int maxUpNumber;

	}

}
