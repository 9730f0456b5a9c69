/*
 * A row in the ORMLite table historyCity that records a chosen start city and station with their
 * pinyin forms, a selection time and IDs. Every field is a persisted column accessed through plain
 * getters and setters.
 */
package cn.solriren.wicket.model.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 开始站点城市选择历史记录
 * */
@DatabaseTable(tableName = "historyCity")
public class SelectCity extends ServiceResponse {
	@DatabaseField
	private String city_Pinyin;
	@DatabaseField
	private String city_name;
	@DatabaseField
	private String station_Pinyin;
	@DatabaseField
	private String station_name;
	/**
	 * selectTime is a string column, so sorting by it in a query compares text, not time values.
	 */
	@DatabaseField
	private String selectTime;
	/**
	 * The ID columns default to an empty string, so a row saved without IDs stores "" instead of
	 * null.
	 */
	@DatabaseField
	private String cityId = "";
	@DatabaseField
	private String stationId = "";

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getCity_Pinyin() {
		return city_Pinyin;
	}

	public void setCity_Pinyin(String city_Pinyin) {
		this.city_Pinyin = city_Pinyin;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getStation_Pinyin() {
		return station_Pinyin;
	}

	public void setStation_Pinyin(String station_Pinyin) {
		this.station_Pinyin = station_Pinyin;
	}

	public String getStation_name() {
		return station_name;
	}

	public void setStation_name(String station_name) {
		this.station_name = station_name;
	}

	public String getSelectTime() {
		return selectTime;
	}

	public void setSelectTime(String selectTime) {
		this.selectTime = selectTime;
	}

}
