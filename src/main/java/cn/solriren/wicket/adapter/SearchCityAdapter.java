package cn.solriren.wicket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solriren.wicket.R;
import cn.solriren.wicket.model.response.SelectCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows city search results: the city name, plus the station name in 【】 brackets when there is
 * one. add copies a new result set into the adapter's own list, and clearData empties it. Neither
 * add nor the constructor refreshes the list, so the caller calls notifyDataSetChanged after add.
 */
public class SearchCityAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<SelectCity> searchList;

	public SearchCityAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Always copies into a list owned by the adapter. Earlier results are discarded, never merged.
	 */
	public void add(List<SelectCity> list) {
		if (searchList == null) {
			searchList = new ArrayList<SelectCity>();
			searchList.addAll(list);
		}
		else {
			searchList.clear();
			searchList.addAll(list);
		}
	}
	
	public void clearData(){
		// Notifies only once a list exists. Before the first add, getCount already returns 0.
		if (searchList != null) {
			searchList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return searchList == null ? 0 : searchList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectCity searchCity = searchList.get(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.city_item_search, null);
		}
		TextView city_tv = (TextView) convertView.findViewById(R.id.city_tv);
		TextView city_station_tv = (TextView) convertView.findViewById(R.id.city_station_tv);
		city_tv.setText(searchCity.getCity_name());
		// A null or empty station name clears the field, so a recycled row shows no stale station.
		if (searchCity.getStation_name() != null && !"".equals(searchCity.getStation_name())) {
			city_station_tv.setText("【"+searchCity.getStation_name()+"】");
		}
		else {
			city_station_tv.setText("");
		}
		return convertView;
	}
	
	public SelectCity getSelectCity(int position){
		return searchList.get(position);
	}

}
