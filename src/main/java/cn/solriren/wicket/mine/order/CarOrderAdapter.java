/*
 * Binds car orders to rows of the car order list through a view holder kept in each row's tag.
 * Besides station names, departure date and time, order time, price, ticket count and a status
 * label, getView shows a rebooking link for orders with status "2". That link opens
 * QueryCarActivity for the same route on today's date.
 */
package cn.solriren.wicket.mine.order;

import Service.response.CarOrderResponse;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.android_mobile.core.BasicAdapter;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.carticket.QueryCarActivity;
import cn.solriren.wicket.model.request.RouteRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 汽车订单列表适配器
 */
public class CarOrderAdapter extends BasicAdapter {

	public CarOrderAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		HolderView holder;

		// A null view means there is nothing to recycle: the layout is inflated once and its views
		// are cached in the tag for later binds.
		if (v == null) {
			v = mInflater.inflate(R.layout.adapter_carorder, null);
			holder = new HolderView();
			holder.orderNum = (TextView) v
					.findViewById(R.id.adapter_carorder_orderId);
			holder.startStation = (TextView) v
					.findViewById(R.id.adapter_carorder_start_station);
			holder.endStation = (TextView) v
					.findViewById(R.id.adapter_carorder_end_station);
			holder.status = (TextView) v
					.findViewById(R.id.adapter_carorder_status);
			holder.price = (TextView) v
					.findViewById(R.id.adapter_carorder_price);
			holder.carTime = (TextView) v
					.findViewById(R.id.adapter_carorder_go_time);
			holder.orderTime = (TextView) v
					.findViewById(R.id.adapter_carorder_order_time);
			holder.ticketNum = (TextView) v
					.findViewById(R.id.adapter_carorder_ticket_num);
			holder.orderAgain = (TextView) v
					.findViewById(R.id.adapter_carorder_order_again);

			v.setTag(holder);
		} else {
			holder = (HolderView) v.getTag();
		}

		// Declared final so the rebooking click listener can still read this order when it is
		// tapped.
		final CarOrderResponse.Orders order = (CarOrderResponse.Orders) list.get(position);
		// Rows are recycled, so both branches must set visibility; without the GONE branch, a row
		// reused from a status-2 order would keep showing the link.
		if(order.order.status.equals("2")){
			holder.orderAgain.setVisibility(View.VISIBLE);
			// The listener is set again on every bind so that it always refers to the order now
			// shown in this row.
			holder.orderAgain.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Rebuilds the search from the order's station IDs, sort 0 and today's date in
					// yyyy-MM-dd form; the city names travel as separate extras.
					RouteRequest req = new RouteRequest();
					req.setFromStation(order.route.fromStationID);
					req.setSort(0);
					req.setToStation(order.route.toStationID);
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					req.setDate(sdf.format(Calendar.getInstance().getTime()));
					
					Intent intent = new Intent(cxt,
							QueryCarActivity.class);
					intent.putExtra("routeRequest", req);
					intent.putExtra("start_city", order.route.fromCity);
					intent.putExtra("end_city", order.route.toCity);
					((NActivity) cxt).pushActivity(intent);
				}
			});
			
		}else {
			holder.orderAgain.setVisibility(View.GONE);
		}
		holder.startStation.setText(order.route.fromStationName);
		holder.endStation.setText(order.route.toStationName);
		// Joins startDate with startTime cut at its last colon, so "08:30:00" gives "<startDate>
		// 08:30"; startTime must contain a colon or substring throws.
		holder.carTime.setText(new StringBuilder(String.valueOf(order.route.startDate)).append(" ").append(order.route.startTime.substring(0,order.route.startTime.lastIndexOf(":"))).toString());
		holder.orderTime.setText(order.order.createTime);
		// Amount divided by 100.0 before formatting, so 1200 becomes 12.0; the context must be an
		// NActivity for the cast.
		holder.price.setText("￥"+((NActivity)cxt).formatMoney(order.order.totalPrices/100.0));
		// Uses the order's ticketsNumber field directly, while the bus adapter counts its tickets
		// list.
		holder.ticketNum.setText(new StringBuilder(String.valueOf(order.order.ticketsNumber)).append("张").toString());
		// A non-numeric status makes parseInt throw; numeric codes without a label show an empty
		// status.
		holder.status.setText(getStatus(Integer.parseInt(order.order.status)));
		holder.orderNum.setText(order.order.orderID);
		return v;
	}

	/**
	 * 持有View
	 */
	public class HolderView {
		TextView orderNum;// 订单号

		TextView status;// 状态

		TextView startStation;// 上车站点

		TextView endStation;// 下车站点

		TextView orderTime;// 下单时间

		TextView carTime;// 开车时间

		TextView ticketNum;// 票数

		TextView price;// 总价

		TextView orderAgain; // 再次预定
	}

	/**
	 * 获取状态
	 */
	private String getStatus(int status) {
		// Same mapping as the bus adapter: any code without a case returns the empty string.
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
