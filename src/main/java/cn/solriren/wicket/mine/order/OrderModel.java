/*
 * Process-wide singleton with plain public fields and no logic. Code using it sets and clears
 * needRefresh itself.
 */
package cn.solriren.wicket.mine.order;

/**
 * 订单列表与订单详情之间共享的状态:列表记下打开的行,详情页改变状态后通知列表刷新该行
 */
public class OrderModel {

	public int index;// 列表中打开的订单行
	public int status;// 订单的新状态
	public boolean needRefresh = false;

	private static OrderModel instance = null;

	private OrderModel() {

	}

	public static OrderModel getInstance() {
		if (instance == null) {
			instance = new OrderModel();
		}
		return instance;
	}
}
