/*
 * A list of routes out of a station, with the same length and overAllLength counters as the route
 * list. Each entry gives the station and city IDs and names on both ends, the number of shifts,
 * the start station's coordinates as strings, a distance string and a float distance. Routes is an
 * inner, Serializable class, so serializing an entry also carries its enclosing response.
 */
package cn.solriren.wicket.model.response;

import Service.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class RouteStationResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getOverAllLength() {
		return overAllLength;
	}

	public void setOverAllLength(int overAllLength) {
		this.overAllLength = overAllLength;
	}

	public List<Routes> getRoutes() {
		return routes;
	}

	public void setRoutes(List<Routes> routes) {
		this.routes = routes;
	}

	/**
	 * Both counters default to 0 when the payload leaves them out.
	 */
	private int length;
	private int overAllLength;

	private List<Routes> routes;

	/**
	 * Non-static, so building an entry needs an enclosing RouteStationResponse instance.
	 */
	public class Routes implements Serializable {
		private static final long serialVersionUID = 1L;
		private String routeID;
		/**
		 * The shift count is an int and defaults to 0 when it is absent.
		 */
		private int shiftCount;
		private String fromStationName;
		private String fromCityID;
		private String fromCity;
		private String fromStationID;
		/**
		 * The coordinates are strings; callers must parse them before doing any math on positions.
		 */
		private String fromStationLongitude;
		private String fromStationLatitude;
		private String toCityID;
		private String toCity;
		private String toStationID;
		private String toStationName;
		/**
		 * Defaults to "0" rather than null, so code that appends or parses it gets a number even
		 * when the payload has no km.
		 */
		private String km = "0";
		/**
		 * A float distance kept apart from the km string. Nothing here ties the two together or
		 * fills one from the other.
		 */
		private float distance;

		public float getDistance() {
			return distance;
		}

		public void setDistance(float distance) {
			this.distance = distance;
		}

		public int getShiftCount() {
			return shiftCount;
		}

		public void setShiftCount(int shiftCount) {
			this.shiftCount = shiftCount;
		}

		public String getKm() {
			return km;
		}

		public void setKm(String km) {
			this.km = km;
		}

		public String getFromStationLongitude() {
			return fromStationLongitude;
		}

		public void setFromStationLongitude(String fromStationLongitude) {
			this.fromStationLongitude = fromStationLongitude;
		}

		public String getFromStationLatitude() {
			return fromStationLatitude;
		}

		public void setFromStationLatitude(String fromStationLatitude) {
			this.fromStationLatitude = fromStationLatitude;
		}

		public String getToStationName() {
			return toStationName;
		}

		public void setToStationName(String toStationName) {
			this.toStationName = toStationName;
		}

		public String getFromCity() {
			return fromCity;
		}

		public void setFromCity(String fromCity) {
			this.fromCity = fromCity;
		}

		public String getRouteID() {
			return routeID;
		}

		public void setRouteID(String routeID) {
			this.routeID = routeID;
		}

		public String getFromStationName() {
			return fromStationName;
		}

		public void setFromStationName(String fromStationName) {
			this.fromStationName = fromStationName;
		}

		public String getFromCityID() {
			return fromCityID;
		}

		public void setFromCityID(String fromCityID) {
			this.fromCityID = fromCityID;
		}

		public String getFromStationID() {
			return fromStationID;
		}

		public void setFromStationID(String fromStationID) {
			this.fromStationID = fromStationID;
		}

		public String getToCityID() {
			return toCityID;
		}

		public void setToCityID(String toCityID) {
			this.toCityID = toCityID;
		}

		public String getToCity() {
			return toCity;
		}

		public void setToCity(String toCity) {
			this.toCity = toCity;
		}

		public String getToStationID() {
			return toStationID;
		}

		public void setToStationID(String toStationID) {
			this.toStationID = toStationID;
		}

	}
}
