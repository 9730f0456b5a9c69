/*
 * Binds each bus order to one row of the bus order list and reuses row views through a holder
 * stored in each view's tag. getView reads the order from the inherited list and formats the
 * route's departure time, distance, duration, price and ticket count as text. It turns the numeric
 * status string into a label through getStatus.
 */
package cn.solriren.wicket.mine.order;

import Service.response.BusOrderResponse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.android_mobile.core.BasicAdapter;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.view.TextViewTime;

import java.util.List;

/**
 * 巴士订单列表适配器
 */
public class BusOrderAdapter extends BasicAdapter {

	public BusOrderAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		HolderView holder;

		// A null view means there is no row to recycle: the layout is inflated once and its child
		// views are cached in a HolderView tag, so later binds skip findViewById.
		if (v == null) {
			v = mInflater.inflate(R.layout.adapter_busorder, null);
			holder = new HolderView();
			holder.orderID = (TextView) v
					.findViewById(R.id.adapter_busorder_orderId);
			holder.startTime = (TextViewTime) v
					.findViewById(R.id.adapter_busorder_time);
			holder.distance = (TextView) v
					.findViewById(R.id.adapter_busorder_distance);
			holder.lengthTime = (TextView) v
					.findViewById(R.id.adapter_busorder_timelenth);
			holder.startStation = (TextView) v
					.findViewById(R.id.adapter_busorder_start_station);
			holder.endStation = (TextView) v
					.findViewById(R.id.adapter_busorder_end_station);
			holder.status = (TextView) v
					.findViewById(R.id.adapter_busorder_status);
			holder.ticketNum = (TextView) v
					.findViewById(R.id.adapter_busorder_ticket_num);
			holder.price = (TextView) v
					.findViewById(R.id.adapter_busorder_price);
			v.setTag(holder);
		} else {
			holder = (HolderView) v.getTag();
		}
		BusOrderResponse.Orders order = (BusOrderResponse.Orders) list.get(position);
		// 设置各个控件的值
		holder.orderID.setText(order.order.orderID);
		// Keeps the text between the first space and the last colon, so "x 08:30:00" gives
		// "08:30". Without a space it starts at index 0, and the value must contain a colon or
		// substring throws.
		holder.startTime.setText(order.route.startTime.substring(
				order.route.startTime.indexOf(" ")+1,
				order.route.startTime.lastIndexOf(":")));
		holder.distance.setText(new StringBuilder(String.valueOf(order.route.km)).append("km").toString());
		holder.endStation.setText(order.route.getOffStation);
		holder.lengthTime
				.setText(new StringBuilder(String.valueOf(order.route.timeLength)).append("分钟").toString());
		// totalPrices is divided by 100.0 before formatMoney, so 2550 becomes 25.5. The cast
		// requires the adapter's context to be an NActivity.
		holder.price.setText("￥"+((NActivity)cxt).formatMoney(order.order.totalPrices / 100.0));
		holder.startStation.setText(order.route.getOnStation);
		// The count is the size of the order's tickets list.
		holder.ticketNum.setText(new StringBuilder(String.valueOf(order.order.tickets.size())).append("张").toString());
		// status must parse as an int or parseInt throws NumberFormatException; onResume in the
		// activity writes it back through String.valueOf, which keeps it parseable.
		holder.status.setText(getStatus(Integer.parseInt(order.order.status)));
		return v;
	}

	/**
	 * One instance per inflated row, kept in the row's tag and reused whenever that row view is
	 * recycled.
	 */
	public class HolderView {
		private TextView orderID;// 订单号

		private TextViewTime startTime;// 开车时间

		private TextView distance;// 公里数

		private TextView lengthTime;// 耗时

		private TextView startStation;// 上车站点

		private TextView endStation;// 下车站点

		private TextView status;// 状态

		private TextView ticketNum;// 总票数

		private TextView price;// 总价
	}

	/**
	 * 获取状态
	 */
	private String getStatus(int status) {
		// Codes without a case, such as 4 or 5, keep the empty string, so the status view shows
		// nothing.
		String stats = "";
		switch (status) {
		case 1:
			stats = "待付款";
			break;
		case 2:
			stats = "已取消";
			break;
		case 3:
			stats = "已结束";
			break;
		case 6:
			stats = "支付确认中";
			break;
		case 7:
			stats = "已购票";
			break;
		case 8:
			stats = "退款处理中";
			break;
		case 9:
			stats = "已退款";
			break;

		}
		return stats;
	}

}
