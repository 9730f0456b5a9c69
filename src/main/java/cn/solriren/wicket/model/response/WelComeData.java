/*
 * Maps one row of the welcomedata table through ORMLite. With getters only, its fields are filled
 * reflectively, as ORMLite does on load, and are never changed through this class.
 */
package cn.solriren.wicket.model.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 欢迎页/横幅广告,初始化数据中的welcomeData,存于welcomedata表
 */
@DatabaseTable(tableName = "welcomedata")
public class WelComeData extends ServiceResponse {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String ID;
	/** 图片地址,可为相对于服务器的路径 */
	@DatabaseField
	private String imgURL;
	@DatabaseField
	private String title;
	/** 点击后打开的网页 */
	@DatabaseField
	private String newsURL;
	/** 1:已删除 */
	@DatabaseField
	private int is_deleted;

	public String getID() {
		return ID;
	}

	/**
	 * A relative path comes back as stored; joining it to the server address is up to the caller.
	 */
	public String getImgURL() {
		return imgURL;
	}

	public String getTitle() {
		return title;
	}

	public String getNewsURL() {
		return newsURL;
	}

	public int getIs_deleted() {
		return is_deleted;
	}
}
