/*
 * Fills each row of the charter-order list from a PrivateOrderResponse.Orders item, reusing
 * inflated rows through a HolderView kept in the view's tag. Route type "1" shows only the
 * departure date, and any other type also shows the return date and time. The date and time
 * strings are split at their first space: the date is the text before it, and the time runs from
 * after it up to the last colon. Distance and prices are formatted through NActivity.formatMoney,
 * so the adapter's context must be an NActivity. getStatus turns the numeric status code into its
 * label.
 */
package cn.solriren.wicket.mine.order;

import Service.response.PrivateOrderResponse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.android_mobile.core.BasicAdapter;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.view.TextViewTime;

import java.util.List;

public class PrivateOrderAdapter extends BasicAdapter{

	public PrivateOrderAdapter(Context context, List<?> list) {
		super(context, list);

	}

	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		HolderView holder;
		// A row is inflated and its views are looked up only when there is no recycled view;
		// reused rows take the cached holder from the tag.
		if (v == null) {
			v = mInflater.inflate(R.layout.adapter_privateorder, null);
			holder = new HolderView();
			holder.orderId = (TextView) v.findViewById(R.id.adapter_private_order_num);
			holder.status = (TextView) v.findViewById(R.id.adapter_privateorder_status);
			holder.fromCity = (TextView) v.findViewById(R.id.adapter_privateorder_start_city);
			holder.toCity = (TextView) v.findViewById(R.id.adapter_privateorder_end_city);
			holder.time = (TextViewTime) v.findViewById(R.id.adapter_privateorder_time);
			holder.distance = (TextView) v.findViewById(R.id.adapter_privateorder_distance);
			holder.date = (TextView) v.findViewById(R.id.adapter_private_order_date);
			holder.carmodel = (TextView) v.findViewById(R.id.adapter_private_order_bus_type);
			holder.budget = (TextView) v.findViewById(R.id.adapter_private_order_totalprice);
			holder.deposit = (TextView) v.findViewById(R.id.adapter_private_order_price);
			holder.returnImage = (ImageView) v.findViewById(R.id.adapter_privateorder_return_img);
			holder.returntime = (TextViewTime) v.findViewById(R.id.adapter_privateorder_returntime);
			holder.timeType = (TextView) v.findViewById(R.id.adapter_privateorder_timetype);
			
			v.setTag(holder);
		} else {
			holder = (HolderView) v.getTag();
		}

		PrivateOrderResponse.Orders item = (PrivateOrderResponse.Orders) list.get(position);
		// Every branch sets visibility and the date label, because a recycled row may still hold a
		// row of the other type.
		if(item.route.type.equals("1")){
			holder.returnImage.setVisibility(View.GONE);
			holder.returntime.setVisibility(View.GONE);			
			holder.timeType.setText("出发日期:");
			// With fromDate "D 08:30:00", the date shows "D"; with no space, the whole string is
			// shown.
			if(item.route.fromDate.contains(" "))
				holder.date.setText(item.route.fromDate.substring(0, item.route.fromDate.indexOf(" ")));
			else
				holder.date.setText(item.route.fromDate);
		}else{
			holder.timeType.setText("往返日期:");
			holder.returnImage.setVisibility(View.VISIBLE);
			holder.returntime.setVisibility(View.VISIBLE);
			if(item.route.fromDate.contains(" ")&& item.route.toDate.contains(" ")){
				holder.date.setText(item.route.fromDate.substring(0, item.route.fromDate.indexOf(" ")) + "—" + item.route.toDate.substring(0, item.route.toDate.indexOf(" ")));
				// The return time is cut from after the space up to the last colon, so "D
				// 18:45:00" gives "18:45".
				holder.returntime.setText(item.route.toDate.substring(item.route.toDate.indexOf(" ")+1, item.route.toDate.lastIndexOf(":")));
			}
			else{
				// If either date has no space, both raw strings are joined and the whole toDate is
				// shown as the return time.
				holder.date.setText(item.route.fromDate + "—" + item.route.toDate );
				holder.returntime.setText(item.route.toDate);
			}
		}
		holder.orderId.setText(item.orderID);
		// status must be a numeric string; onResume in the activity writes it back with
		// String.valueOf, so it parses again.
		holder.status.setText(getStatus(Integer.parseInt(item.status)));
		holder.fromCity.setText(item.route.fromCity);
		holder.toCity.setText(item.route.toCity);
		if(item.route.fromDate.contains(" "))
			holder.time.setText(item.route.fromDate.substring(item.route.fromDate.indexOf(" ")+1, item.route.fromDate.lastIndexOf(":")));
		else
			holder.time.setText(item.route.fromDate);
		// The cast fails unless the adapter was built with an NActivity context.
		holder.distance.setText(((NActivity)cxt).formatMoney(item.route.km)+"km");
		holder.carmodel.setText(item.car.carType);
		// The price fields are divided by 100.0 before formatting, e.g. 123450 becomes 1234.5 plus
		// "元".
		holder.budget.setText(((NActivity)cxt).formatMoney(item.totalPrices/100.0)+"元");
		holder.deposit.setText(((NActivity)cxt).formatMoney(item.earnestMoney/100.0)+"元");
		return v;
	}

	/**
	 * Caches the child views of one row so getView does not search the layout again for a reused
	 * row.
	 */
	public class HolderView{
    	private TextView orderId;
    	private TextView status;
    	private TextView fromCity;
    	private TextView toCity;
    	private TextViewTime time;
    	private TextView distance;
    	private TextView date;
    	private TextView carmodel;
    	private TextView budget;
    	private TextView deposit;
    	private TextViewTime returntime;
    	private TextView timeType;
    	private ImageView returnImage;
    }
	
	/**
	 * Codes 1 to 12 have labels, with 5 and 8 sharing one and 6 and 12 sharing another; any other
	 * code gives an empty string.
	 */
	private String getStatus(int status){
		String stats = ""; 
		switch (status) {
		case 1:
			stats = "已报价";
			break;
		case 2:
			stats = "已取消";
			break;
		case 3:
			stats = "已完成";
			break;
		case 4:
			stats = "待安排车辆";
			break;
		case 5:
			stats = "退款处理中";
			break;
		case 6:
			stats = "支付确认中";
			break;
		case 7:
			stats = "支付完成";
			break;
		case 8:
			stats = "退款处理中";
			break;
		case 9:
			stats = "已退款";
			break;
		case 10:
			stats = "待报价";
			break;
		case 11:
			stats = "已安排车辆";
			break;
		case 12:
			stats = "支付确认中";
			break;
		}
		return stats;
	}

}
