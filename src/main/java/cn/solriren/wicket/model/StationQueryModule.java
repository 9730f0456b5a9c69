/*
 * Lazily created singleton that keeps station-search state across screens: the search text, a flag
 * string and the last query's station content. Both strings start empty, not null.
 */
package cn.solriren.wicket.model;

import Service.response.StationQueryResponse;

public class StationQueryModule {
	private static StationQueryModule instance = null;

	public static StationQueryModule getInstance() {
		if (null == instance) {
			instance = new StationQueryModule();
		}
		return instance;
	}

	/** 搜索站点名称 */
	public String station_search_input = "";
	/** 列表请求跳转标志 */
	public String intent_flag = "";
	/** 站点查询内容 */
	public StationQueryResponse.StationContent stationContent;
}
