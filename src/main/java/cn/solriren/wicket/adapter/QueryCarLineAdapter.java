/*
 * Lists routes by start and end station, along with the distance from the user to each route's
 * start station. addData starts, appends to or replaces the held list, following the same rules as
 * the trip list. updateData takes a location fix, computes each distance with the Baidu map
 * utilities, writes it into the route's km field as formatted text and refreshes the list. getView
 * then shows that km string exactly as stored.
 */
package cn.solriren.wicket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solriren.wicket.R;
import cn.solriren.wicket.model.response.RouteStationResponse;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;
import java.util.List;

public class QueryCarLineAdapter extends BaseAdapter {

	private List<RouteStationResponse.Routes> mRoutes;
	private LayoutInflater layoutInflater;

	public QueryCarLineAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list object when starting or replacing. This method does not notify the
	 * list itself.
	 */
	public void addData(List<RouteStationResponse.Routes> routes, boolean isRefresh) {
		if (mRoutes == null) {
			mRoutes = routes;
		} else {
			if (!isRefresh) {
				mRoutes.addAll(routes);
			} else {
				mRoutes = routes;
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
		RouteStationResponse.Routes route = mRoutes.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.querycar_item_line, null);
			viewHolder.startStation_tv = (TextView) convertView.findViewById(R.id.start_station_tv);
			viewHolder.endStation_tv = (TextView) convertView.findViewById(R.id.end_station_tv);
			viewHolder.mileage_tv = (TextView) convertView.findViewById(R.id.distance_tv);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
			
		}
		viewHolder.startStation_tv.setText(route.getFromStationName());
		viewHolder.endStation_tv.setText(route.getToStationName());
		// The km text is shown verbatim: the server's value until updateData overwrites it with a
		// distance.
		viewHolder.mileage_tv.setText(route.getKm());
		return convertView;
	}

	public RouteStationResponse.Routes getRoute(int position) {
		return mRoutes.get(position);
	}

	/**
	 * 更新数据
	 */
	public void updateData(double lat, double lon) {
		DecimalFormat df = new DecimalFormat("#0.0");
		LatLng myLocation = new LatLng(lat, lon);
		int size = mRoutes.size();
		for (int i = 0; i < size; i++) {
			RouteStationResponse.Routes route = mRoutes.get(i);
			// Station coordinates are strings, so a value that is not numeric throws
			// NumberFormatException here.
			LatLng earthLocation = new LatLng(Double.parseDouble(route.getFromStationLatitude()),
					Double.parseDouble(route.getFromStationLongitude()));
			double distance = DistanceUtil.getDistance(myLocation, earthLocation);
			// Distances under 1000 metres are shown in metres with one decimal, for example 850.37
			// gives "850.4m". Longer ones are shown in kilometres, for example 2360 gives "2.4km".
			if (distance < 1000) {
				route.setKm(df.format(distance) + "m");
			}
			else {
				route.setKm(df.format(distance / 1000) + "km");
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		mRoutes = null;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView startStation_tv;// 起点站
		TextView endStation_tv;// 终点站
		TextView mileage_tv;// 距离
	}

}
