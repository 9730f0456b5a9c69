/*
 * Builds the long-distance bus order URL once, from UrlMgr.Server, when the class loads.
 */
package cn.solriren.wicket.utils;

import Service.UrlMgr;

public class Constants {
	//----长途汽车下单
	public static final String LONGDISTANCEBUSORDER = UrlMgr.Server + "/Passenger/LongDistanceBus/Order";
}
