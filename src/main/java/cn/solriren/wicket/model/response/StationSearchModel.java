/*
 * A row in the ORMLite table search_station_history that records one start-to-end station search:
 * city and station IDs and names for both ends and a selection time. The fields are persisted
 * columns reached only through plain getters and setters, and no field is marked as the table's
 * id.
 */
package cn.solriren.wicket.model.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite maps the class to this table name, and each annotated field becomes a column named after
 * the field.
 */
@DatabaseTable(tableName = "search_station_history")
public class StationSearchModel extends ServiceResponse {
	/**
	 * All four ID columns start as empty strings, so a search saved before the IDs are set stores
	 * "" rather than null. The name columns stay null until they are set.
	 */
	@DatabaseField
	private String start_cityId = "";
	@DatabaseField
	private String start_stationId = "";
	@DatabaseField
	private String start_city_name;
	@DatabaseField
	private String start_station_name;
	@DatabaseField
	private String end_cityId = "";
	@DatabaseField
	private String end_stationId = "";
	@DatabaseField
	private String end_city_name;
	@DatabaseField
	private String end_station_name;
	/**
	 * Kept as text; ordering the history by it compares strings, so its format decides the order.
	 */
	@DatabaseField
	private String selectTime;

	public String getStart_cityId() {
		return start_cityId;
	}

	public void setStart_cityId(String start_cityId) {
		this.start_cityId = start_cityId;
	}

	public String getStart_stationId() {
		return start_stationId;
	}

	public void setStart_stationId(String start_stationId) {
		this.start_stationId = start_stationId;
	}

	public String getStart_city_name() {
		return start_city_name;
	}

	public void setStart_city_name(String start_city_name) {
		this.start_city_name = start_city_name;
	}

	public String getStart_station_name() {
		return start_station_name;
	}

	public void setStart_station_name(String start_station_name) {
		this.start_station_name = start_station_name;
	}

	public String getEnd_cityId() {
		return end_cityId;
	}

	public void setEnd_cityId(String end_cityId) {
		this.end_cityId = end_cityId;
	}

	public String getEnd_stationId() {
		return end_stationId;
	}

	public void setEnd_stationId(String end_stationId) {
		this.end_stationId = end_stationId;
	}

	public String getEnd_city_name() {
		return end_city_name;
	}

	public void setEnd_city_name(String end_city_name) {
		this.end_city_name = end_city_name;
	}

	public String getEnd_station_name() {
		return end_station_name;
	}

	public void setEnd_station_name(String end_station_name) {
		this.end_station_name = end_station_name;
	}

	public String getSelectTime() {
		return selectTime;
	}

	public void setSelectTime(String selectTime) {
		this.selectTime = selectTime;
	}
}
