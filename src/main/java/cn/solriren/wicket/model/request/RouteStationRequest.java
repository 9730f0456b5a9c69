/*
 * Carries the parameters of a city-to-city line query: the two city IDs and the date, optional
 * start and end stations by ID and name, a sort choice with the user's own coordinates, and a page
 * window. Every field is a plain value with no check and no default beyond Java's, so an unset
 * sort or page bound reads as 0.
 */
package cn.solriren.wicket.model.request;

import cn.android_mobile.core.net.http.ServiceRequest;

import java.io.Serializable;

/** 城市到城市的线路查询 */
public class RouteStationRequest extends ServiceRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fromAddress;// 出发城市ID
	private String toAddress;// 到达城市ID
	private String date;// 发车日期 yyyy-MM-dd
	private String startStation;// 起点站ID,空为不限
	private String stopStation;// 终点站ID,空为不限
	/**
	 * The names sit beside the station IDs but are set separately, so nothing keeps a name
	 * matching its ID.
	 */
	private String startStationName;
	private String stopStationName;
	/**
	 * Like selfLongitude and selfLatitude below, sort has a setter but no getter in this class.
	 */
	private int sort;// 0:默认排序,1:距离最近
	private String selfLongitude;
	private String selfLatitude;
	/**
	 * Neither bound is checked against the other, so keeping startPoint at or below endPoint is
	 * the caller's rule.
	 */
	private int startPoint;// 分页起点,从1开始
	private int endPoint;// 分页终点

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStartStation() {
		return startStation;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	public String getStopStation() {
		return stopStation;
	}

	public void setStopStation(String stopStation) {
		this.stopStation = stopStation;
	}

	public String getStartStationName() {
		return startStationName;
	}

	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}

	public String getStopStationName() {
		return stopStationName;
	}

	public void setStopStationName(String stopStationName) {
		this.stopStationName = stopStationName;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSelfLongitude(String selfLongitude) {
		this.selfLongitude = selfLongitude;
	}

	public void setSelfLatitude(String selfLatitude) {
		this.selfLatitude = selfLatitude;
	}

	public int getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(int startPoint) {
		this.startPoint = startPoint;
	}

	public int getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(int endPoint) {
		this.endPoint = endPoint;
	}
}
