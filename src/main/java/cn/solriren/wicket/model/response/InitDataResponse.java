/*
 * Startup data from the server: a time string, welcome data, a city list, default stations for the
 * order page and app version information. Every field is private and reached only through plain
 * getter and setter pairs, with no checks or copying, so callers share the returned lists.
 */
package cn.solriren.wicket.model.response;

import Service.response.BaseResponse;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.List;

public class InitDataResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private String time;

	private List<WelComeData> welcomeData;
	/** 当前城市 */
	private List<City> citys;
	/** 订单页面默认站点 */
	private List<CityStations> stations;
	/** 版本更新信息 */
	private AppVersion appVersion;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<WelComeData> getWelcomeData() {
		return welcomeData;
	}

	public void setWelcomeData(List<WelComeData> welcomeData) {
		this.welcomeData = welcomeData;
	}

	/**
	 * The accessors are named getCity and setCity while the field is citys, so anything that maps
	 * by bean property sees "city" and anything that maps by field sees "citys".
	 */
	public List<City> getCity() {
		return citys;
	}

	public void setCity(List<City> city) {
		this.citys = city;
	}

	public List<CityStations> getStations() {
		return stations;
	}

	public void setStations(List<CityStations> stations) {
		this.stations = stations;
	}

	public AppVersion getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(AppVersion appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * AppVersion is an inner, non-static class, so an instance can only be built through an
	 * enclosing InitDataResponse. Its download URL, upload time and version are all kept as
	 * strings.
	 */
	public class AppVersion extends ServiceResponse {
		private static final long serialVersionUID = 1L;
		private String id;
		private String downloadURL;
		private String uploadTime;
		private String version;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getDownloadURL() {
			return downloadURL;
		}

		public void setDownloadURL(String downloadURL) {
			this.downloadURL = downloadURL;
		}

		public String getUploadTime() {
			return uploadTime;
		}

		public void setUploadTime(String uploadTime) {
			this.uploadTime = uploadTime;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

	}

}
