/*
 * A list of bookable routes, or shifts, between two stations, plus three int counters: length,
 * overAllLength and startStationLength. Each Routes entry carries its station and city IDs and
 * names, discounted and original prices as ints, the remaining ticket count, departure and arrival
 * times, the presale window as strings, a distance string and a Car. Routes is an inner class of
 * the response and Car an inner class of Routes, so each object keeps a hidden reference to the
 * one that encloses it. The counters are declared below their accessors, which Java allows.
 */
package cn.solriren.wicket.model.response;

import Service.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class RouteResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	/**
	 * Read both by its own getter and by Routes.getStartStationLength through the enclosing
	 * instance.
	 */
	private int startStationLength;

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

	public int getStartStationLength() {
		return startStationLength;
	}

	public void setStartStationLength(int startStationLength) {
		this.startStationLength = startStationLength;
	}

	public List<Routes> getRoutes() {
		return routes;
	}

	public void setRoutes(List<Routes> routes) {
		this.routes = routes;
	}

	/**
	 * These ints default to 0 when the payload leaves them out.
	 */
	private int length;
	private int overAllLength;

	private List<Routes> routes;

	/**
	 * Because Routes is non-static and Serializable, serializing one also serializes its enclosing
	 * RouteResponse through the hidden outer reference, so that outer object must be serializable
	 * too.
	 */
	public class Routes implements Serializable {
		private static final long serialVersionUID = 1L;
		private String routeID;
		private String shiftID;
		private String fromStationName;
		private String fromCityID;
		private String fromCity;
		private String fromStationID;
		private String toCityID;
		private String toCity;
		private String toStationID;
		private String toStationName;
		// 折扣价格
		private int strikePrice;
		// 原价
		private int originalPrice;
		// 剩余票数
		private int remainingTicketNumber;
		// 出发时间
		private String startTime;
		// 到达时间
		private String endTime;
		// 预售结束时间
		private String preSaleToDate;
		// 预售开始时间
		private String preSaleFromDate;

		private Car car;
		/**
		 * Distance is kept as a string and shown as-is; ShowTicketActivity appends "km" to a km
		 * value of this kind.
		 */
		private String km;

		/**
		 * Returns the enclosing RouteResponse's startStationLength, so every Routes in one
		 * response reports the same value. There is no setter here.
		 */
		public int getStartStationLength() {
			return startStationLength;
		}

		public String getKm() {
			return km;
		}

		public void setKm(String km) {
			this.km = km;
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

		public String getShiftID() {
			return shiftID;
		}

		public void setShiftID(String shiftID) {
			this.shiftID = shiftID;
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

		public int getStrikePrice() {
			return strikePrice;
		}

		public void setStrikePrice(int strikePrice) {
			this.strikePrice = strikePrice;
		}

		public int getOriginalPrice() {
			return originalPrice;
		}

		public void setOriginalPrice(int originalPrice) {
			this.originalPrice = originalPrice;
		}

		public int getRemainingTicketNumber() {
			return remainingTicketNumber;
		}

		public void setRemainingTicketNumber(int remainingTicketNumber) {
			this.remainingTicketNumber = remainingTicketNumber;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getPreSaleToDate() {
			return preSaleToDate;
		}

		public void setPreSaleToDate(String preSaleToDate) {
			this.preSaleToDate = preSaleToDate;
		}

		public String getPreSaleFromDate() {
			return preSaleFromDate;
		}

		public void setPreSaleFromDate(String preSaleFromDate) {
			this.preSaleFromDate = preSaleFromDate;
		}

		public Car getCar() {
			return car;
		}

		public void setCar(Car car) {
			this.car = car;
		}

		/**
		 * Car is an inner class of Routes, so each Car holds a reference to its Routes and,
		 * through it, to the RouteResponse. Seats are stored as a string.
		 */
		public class Car implements Serializable {

			private static final long serialVersionUID = 1L;
			private String seats;
			private String licensePlateNumber;
			// 车型，如’大巴’
			private String type;

			public String getSeats() {
				return seats;
			}

			public void setSeats(String seats) {
				this.seats = seats;
			}

			public String getLicensePlateNumber() {
				return licensePlateNumber;
			}

			public void setLicensePlateNumber(String licensePlateNumber) {
				this.licensePlateNumber = licensePlateNumber;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

		}
	}
}
