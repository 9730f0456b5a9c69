/*
 * Lists past station searches as a start row and an end row, caching the two TextViews in a
 * ViewHolder stored in the view tag. Each row builds colored text through Html.fromHtml. The
 * station part, in parentheses, uses #555454 and the city part uses #acacb5. The start line puts
 * the station before the city, and the end line puts the city before the station. A null station
 * name adds nothing. addData replaces the held list without notifying observers, so the caller
 * must refresh the view.
 */
package cn.solriren.wicket.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solriren.wicket.R;
import cn.solriren.wicket.model.response.StationSearchModel;

import java.util.List;

public class HistorySearchAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<StationSearchModel> stationSearchModels;
	public HistorySearchAdapter(Context context){
		layoutInflater = LayoutInflater.from(context);
	}
	/**
	 * This replaces the list rather than appending to it and does not call notifyDataSetChanged.
	 */
	public void addData(List<StationSearchModel> list){
		stationSearchModels = list;
		
	}
	
	@Override
	public int getCount() {
		return stationSearchModels == null ? 0 : stationSearchModels.size();
	}

	@Override
	public Object getItem(int position) {
		return stationSearchModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StationSearchModel stationSearchModel = stationSearchModels.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.ticket_history_item, null);
			viewHolder.start_station_tv = (TextView)convertView.findViewById(R.id.start_station_tv);
			viewHolder.end_station_tv = (TextView)convertView.findViewById(R.id.end_station_tv);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		String start_city = stationSearchModel.getStart_city_name();
		String end_city = stationSearchModel.getEnd_city_name();
		// The empty defaults mean a missing station adds no parentheses, leaving only the lighter
		// city text.
		String start_station = "";
		String end_station = "";
		if (stationSearchModel.getStart_station_name() != null) {
			start_station = "("+stationSearchModel.getStart_station_name()+")";
		}
		if (stationSearchModel.getEnd_station_name() != null) {
			end_station = "("+stationSearchModel.getEnd_station_name()+")";
		}

		// For example, with station "南站" and city "西安" the start line reads "(南站)西安", the
		// parenthesized part darker and the city lighter; the end line reverses the order.
		viewHolder.start_station_tv.setText(Html.fromHtml("<font color=#555454>"+start_station+"</font><font color=#acacb5>"+start_city+"</font>"));
		viewHolder.end_station_tv.setText(Html.fromHtml("<font color=#acacb5>"+end_city+"</font><font color=#555454>"+end_station+"</font>"));
		
		return convertView;
	}
	
	public StationSearchModel getStationSearchModel(int position){
		return stationSearchModels.get(position);
	}
	
	/**
	 * Holds the two TextViews so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
		TextView start_station_tv,end_station_tv;
	}

}
