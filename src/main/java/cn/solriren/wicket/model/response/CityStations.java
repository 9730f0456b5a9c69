/*
 * Maps one row of the citystations table through ORMLite and also serves as a service response.
 * cityName has no DatabaseField, so it stays null after a plain load until it is set.
 */
package cn.solriren.wicket.model.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 城市下的站点,初始化数据中的stations,存于citystations表
 */
@DatabaseTable(tableName = "citystations")
public class CityStations extends ServiceResponse {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String ID;
	@DatabaseField
	private String city_id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String pinyin;
	/** 1:已删除 */
	@DatabaseField
	private int is_deleted;
	/** 所属城市名称,联表查询时填入,不存库 */
	private String cityName;

	/**
	 * The accessor pair is getId and setId over the field ID, unlike City's getID.
	 */
	public String getId() {
		return ID;
	}

	public void setId(String id) {
		this.ID = id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	/**
	 * This class has a setter for cityName but no getter.
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getIs_deleted() {
		return is_deleted;
	}

	public void setIs_deleted(int is_deleted) {
		this.is_deleted = is_deleted;
	}
}
