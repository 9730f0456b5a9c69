/*
 * Lists bookable coach trips from paged RouteResponse results. addData starts, appends to or
 * replaces the held list of routes, and clearData drops it. getView reuses a ViewHolder stored in
 * each row's tag and shows departure time, rounded mileage, vehicle type, price and remaining
 * tickets. When no tickets remain it shows a no-ticket icon. addData does not notify the list, so
 * the caller refreshes it afterwards.
 */
package cn.solriren.wicket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solriren.wicket.R;
import cn.solriren.wicket.model.response.RouteResponse;

import java.text.DecimalFormat;
import java.util.List;

public class QueryCarAdapter extends BaseAdapter {

	private List<RouteResponse.Routes> mRoutes;
	private LayoutInflater layoutInflater;
	private DecimalFormat df;
	private DecimalFormat priceDf;

	public QueryCarAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		// df rounds the mileage to a whole number, and priceDf always shows two decimals.
		df = new DecimalFormat("#0");
		priceDf = new DecimalFormat("#0.00");
	}

	/**
	 * When the held list is null, the response's own list is kept, so later appends add into that
	 * same list object. isRefresh true replaces the held list, and false appends the new page to
	 * it.
	 */
	public void addData(RouteResponse routeResponse, boolean isRefresh) {
		if (mRoutes == null) {
			mRoutes = routeResponse.getRoutes();
		} else {
			if (!isRefresh) {
				mRoutes.addAll(routeResponse.getRoutes());
			} else {
				mRoutes = routeResponse.getRoutes();
			}
		}
	}

	@Override
	public int getCount() {
		return mRoutes == null ? 0 : mRoutes.size();
	}

	@Override
	public Object getItem(int position) {
		return mRoutes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		RouteResponse.Routes route = mRoutes.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.querycar_item, null);
			viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			viewHolder.startStation_tv = (TextView) convertView.findViewById(R.id.start_station_tv);
			viewHolder.endStation_tv = (TextView) convertView.findViewById(R.id.end_station_tv);
			viewHolder.mileage_tv = (TextView) convertView.findViewById(R.id.mileage_tv);
			viewHolder.car_type_tv = (TextView) convertView.findViewById(R.id.car_type_tv);
			viewHolder.price_tv = (TextView) convertView.findViewById(R.id.car_price_tv);
			viewHolder.remain_tv = (TextView) convertView.findViewById(R.id.remain_tv);
			viewHolder.noticket = (ImageView) convertView.findViewById(R.id.no_ticket_iv);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
			
		}
		// Keeps only the hour and minute fields, so "08:30:00" becomes "08:30". The time must
		// contain at least one colon.
		String[] time = route.getStartTime().split(":");
		String showTime = time[0]+":"+time[1];
		viewHolder.time_tv.setText(showTime);
		viewHolder.startStation_tv.setText(route.getFromStationName());
		viewHolder.endStation_tv.setText(route.getToStationName());
		// Mileage arrives as a string and is parsed, then rounded, so "12.6" shows as "13km".
		viewHolder.mileage_tv.setText(df.format(Double.parseDouble(route.getKm()))+"km");
		viewHolder.car_type_tv.setText(route.getCar().getType());
		// The strike price is divided by 100, so 2550 shows as "￥25.50".
		viewHolder.price_tv.setText("￥"+priceDf.format(route.getStrikePrice()/100f));
		viewHolder.remain_tv.setText(route.getRemainingTicketNumber()+"张");
		// Visibility is set in both branches, so a recycled row never keeps the icon from an
		// earlier trip.
		if (route.getRemainingTicketNumber() > 0) {
			viewHolder.noticket.setVisibility(View.GONE);
		}
		else {
			viewHolder.noticket.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public RouteResponse.Routes getRoutes(int position) {
		return mRoutes.get(position);
	}

	/**
	 * After this, getCount returns 0 until addData supplies a new list.
	 */
	public void clearData() {
		mRoutes = null;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView time_tv;// 开始时间
		TextView startStation_tv;// 起点站
		TextView endStation_tv;// 终点站
		TextView mileage_tv;// 公里数
		TextView car_type_tv;// 车型
		TextView price_tv;// 价格
		TextView remain_tv;// 剩余票数
		ImageView noticket;// 无票
	}

}
