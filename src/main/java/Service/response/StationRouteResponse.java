/*
 * Holds a status part, a list of routes, and toRoutes and routesLength strings. Each route names a
 * destination city and station with their ids, child cities, and a Car with only a type. The list
 * and each Car start non-null.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class StationRouteResponse extends ServiceResponse {

	// 汎用データ
	public Response response = new Response();

	public class Response extends ServiceResponse {
		public String message = "";
		// コード
		public String code;
	}

	// パラメータ
	public List<RouteContent> routes = new ArrayList<RouteContent>();
	public String toRoutes = "";
	public String routesLength = "";

	public class RouteContent extends ServiceResponse {
		// 路線複
		public String childCitys = "";
		// 車を説明
		public Car car = new Car();
		// 路線終着駅
		public String toStation = "";
		// ID
		public String routeID = "";
		// 路線終着市名
		public String toCity = "";
		// 路線終着駅ID
		public String toStationID = "";
		// 路線終着市ID
		public String toCityID = "";
	}

	public class Car extends ServiceResponse {
		// 車種
		public String type = "";
	}
}
