/*
 * Holds a timetable search: the two station IDs, the date, the sort, a departure time window and a
 * page range. Only the date and the page bounds have getters.
 */
package cn.solriren.wicket.model.request;

import cn.android_mobile.core.net.http.ServiceRequest;

import java.io.Serializable;

/** 站点到站点的班次查询 */
public class RouteRequest extends ServiceRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fromStation;// 起点站ID
	private String toStation;// 终点站ID
	private String date;// 发车日期 yyyy-MM-dd
	private int sort;// 排序方式
	private String startTime;// 发车时段开始 HH:mm:ss
	private String endTime;// 发车时段结束 HH:mm:ss
	private int startPoint;// 分页起点,从1开始
	private int endPoint;// 分页终点

	public void setFromStation(String fromStation) {
		this.fromStation = fromStation;
	}

	public void setToStation(String toStation) {
		this.toStation = toStation;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getStartPoint() {
		return startPoint;
	}

	/**
	 * The setters store their values unchecked, so callers keep startPoint no greater than
	 * endPoint and the date and times in their stated formats.
	 */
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
