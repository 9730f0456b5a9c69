/*
 * A single shared instance, created on first use, that holds route search state: start and end
 * addresses, whether they are swapped for the return direction, and flags set by the route
 * screens.
 */
package cn.solriren.wicket.citybus;

import cn.solriren.wicket.model.AddressModel;

public class LineModel {
	/* 数据模型 */
	private static LineModel instance = null;
	/* 反向搜索，表示当前是去程或返程 */
	public boolean ischange = false;
	
	public int signIndex = -1;
	
	public AddressModel startModel;
	
	public AddressModel endModel;
	
	public boolean needRefresh;
	
	public boolean signRefresh = false;
	
	public boolean isFromBus;

	private LineModel(){
		
	}
	
	public static LineModel getInstance(){
		if (instance == null) {
			instance = new LineModel();	
		}
		return instance;
	}
}
