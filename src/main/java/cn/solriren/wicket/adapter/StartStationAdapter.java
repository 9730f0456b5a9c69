package cn.solriren.wicket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solriren.wicket.R;
import cn.solriren.wicket.carticket.QueryCarLineActivity;
import cn.solriren.wicket.model.response.CityStations;

import java.util.List;

/**
 * Lists a city's stations for choosing the start or end of a trip. type selects which selection is
 * checked against. The station whose id equals the matching static id in QueryCarLineActivity gets
 * a fixed highlight color, and every other station gets the normal row background. The caller
 * reads the picked station through getCityStations.
 */
public class StartStationAdapter extends BaseAdapter {

	private List<CityStations> mStations;
	private LayoutInflater layoutInflater;
	/**
	 * Any value other than 0 or 1 leaves the row background untouched.
	 */
	private int type;// 0:起点站列表，1:终点站列表

	public StartStationAdapter(Context context, List<CityStations> stationList, int type) {
		layoutInflater = LayoutInflater.from(context);
		this.mStations = stationList;
		this.type = type;
	}

	@Override
	public int getCount() {
		return mStations == null ? 0 : mStations.size();
	}

	@Override
	public Object getItem(int position) {
		return mStations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityStations cityStations = mStations.get(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.start_station_item, null);
		}
		TextView station_tv = (TextView) convertView.findViewById(R.id.station_name_tv);
		station_tv.setText(cityStations.getName());
		if (type == 0) {
			// The static selected id must be non-null, since equals is called on it. Both branches
			// set a background, so recycled rows lose an old highlight.
			if (QueryCarLineActivity.mStartStationId.equals(cityStations.getId())) {
				station_tv.setBackgroundColor(0xffe3e7f3);
			}  else {
				station_tv.setBackgroundResource(R.drawable.station_to_station_bottom_bg);
			}
		} else if (type == 1) {
			if (QueryCarLineActivity.mEndStationId.equals(cityStations.getId())) {
				station_tv.setBackgroundColor(0xffe3e7f3);
			} else {
				station_tv.setBackgroundResource(R.drawable.station_to_station_bottom_bg);
			}
		}

		return convertView;
	}
	
	public CityStations getCityStations(int position){
		return mStations.get(position);
	}

}
