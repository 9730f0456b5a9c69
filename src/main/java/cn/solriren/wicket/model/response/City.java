/*
 * Maps one row of the city table through ORMLite and also serves as a service response. Every
 * field but sortLetters is a column, so sortLetters is empty after each load and must be filled
 * again before the list can be sorted by it.
 */
package cn.solriren.wicket.model.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 城市,初始化数据中的citys,存于city表。也是城市列表(SortAdapter)按拼音排序的条目。
 */
@DatabaseTable(tableName = "city")
public class City extends ServiceResponse {
	private static final long serialVersionUID = 1L;
	/**
	 * The annotation carries no id flag, so ORMLite holds ID as an ordinary text column.
	 */
	@DatabaseField
	private String ID;
	@DatabaseField
	private String pinyin;
	@DatabaseField
	private String name;
	/** 1:热门城市 */
	@DatabaseField
	private int is_hot;
	/** 1:已删除 */
	@DatabaseField
	private int is_deleted;
	/** 拼音首字母,只用于排序,不存库 */
	private String sortLetters;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(int is_hot) {
		this.is_hot = is_hot;
	}

	public int getIs_deleted() {
		return is_deleted;
	}

	public void setIs_deleted(int is_deleted) {
		this.is_deleted = is_deleted;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
