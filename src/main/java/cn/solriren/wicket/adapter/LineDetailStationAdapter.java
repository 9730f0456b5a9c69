/*
 * Lists the stations of the bus route set through setData, with a colored dot and an estimated
 * arrival time for each stop. The first stop is green, the last is red and the rest are gray. The
 * boarding and alighting stops, stored as 1-based indexes on the route, override those colors with
 * blue and orange. Arrival time is the route's startTime plus the station's timeLength in minutes,
 * wrapped to a 24-hour clock. getCount stays 0 until a route with a non-null station list is set.
 */
package cn.solriren.wicket.adapter;

import Service.response.LineListModel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solriren.wicket.R;

import java.util.List;

public class LineDetailStationAdapter extends BaseAdapter {

	private Context context;
	private LineListModel.Routes route;

	public LineDetailStationAdapter(Context context) {
		this.context = context;
	}

	public void setData(LineListModel.Routes route) {
		this.route = route;
		// Invalidating makes the list drop its current rows and rebuild them from the new route.
		this.notifyDataSetInvalidated();
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null)
			contentView = View.inflate(context, R.layout.list_line_detail_station, null);
		ImageView imageIv = (ImageView)contentView.findViewById(R.id.bus_line_detail_image_iv);
		TextView stationTv = (TextView)contentView.findViewById(R.id.bus_line_detail_station_tv);
		TextView timeTv = (TextView)contentView.findViewById(R.id.bus_line_detail_time_tv);

		List<LineListModel.Station> stations = route.stations;
		LineListModel.Station station = stations.get(position);

		if (position == 0) {
			imageIv.setImageResource(R.drawable.bus_line_detail_oval_green2);
		} else if (position == stations.size() - 1) {
			imageIv.setImageResource(R.drawable.bus_line_detail_oval_red2);
		} else {
			imageIv.setImageResource(R.drawable.bus_line_detail_oval_gray);
		}
		
		// The on and off indexes are 1-based, hence the -1. They are checked after the end colors
		// so that they win; if both point at one stop, blue wins.
		if (position == route.getOnStationIndex - 1) {
			imageIv.setImageResource(R.drawable.bus_line_detail_oval_blue2);
		} else if (position == route.getOffStationIndex - 1) {
			imageIv.setImageResource(R.drawable.bus_line_detail_oval_orange2);
		}
		
		stationTv.setText(station.name);
		// The result is shown as "预计HH:MM到".
		timeTv.setText("预计" + getArrivedTime(station.timeLength) + "到");
		return contentView;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		if (route != null) {
			List<LineListModel.Station> stations = route.stations;
			if (stations != null) {
				return stations.size();
			}
		}
		return 0;
	}

	/**
	 * 计算到达时间
	 */
	private String getArrivedTime(int t) {
		// This default is returned when startTime is null, too short or not numeric, since the
		// catch swallows the error.
		String at = "00:00";
		try {
			// startTime is read as hours at characters 0-1 and minutes at 3-4, as in "HH:MM".
			int h = Integer.parseInt(route.startTime.substring(0, 2));
			int m = Integer.parseInt(route.startTime.substring(3, 5));
			// For example, a start of "23:40" with t = 35 gives ti = 1380 + 40 + 35 = 1455, so ah
			// = 24 % 24 = 0 and am = 15, which yields "00:15".
			int ti = h * 60 + m + t;
			int ah = ti / 60 % 24;
			int am = ti % 60;
			at = String.format("%02d", ah) + ":" + String.format("%02d", am);
		} catch (Exception e) {}
		return at;
	}
}
