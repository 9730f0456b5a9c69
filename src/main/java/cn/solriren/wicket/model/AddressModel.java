/*
 * Serializable record of a named place: a short name, a full address, and latitude and longitude
 * as doubles.
 */
package cn.solriren.wicket.model;

import java.io.Serializable;

/** 地址 */
public class AddressModel implements Serializable {
	private static final long serialVersionUID = 6510076602334008240L;
	/** 简称 */
	public String name;
	/** 地址 */
	public String address;
	/** 纬度 */
	public double lat;
	/** 经度 */
	public double lng;
}
