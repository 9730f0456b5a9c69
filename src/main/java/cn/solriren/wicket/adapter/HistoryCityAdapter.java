/*
 * Shows previously chosen SelectCity entries, each row holding the city name and, when present,
 * the station name in 【】 brackets. getItem and getSelectCity both return the entry at a position,
 * and the item id equals the position. A null list yields zero rows.
 */
package cn.solriren.wicket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solriren.wicket.R;
import cn.solriren.wicket.model.response.SelectCity;

import java.util.List;

public class HistoryCityAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<SelectCity> historyCityList;
	public HistoryCityAdapter(Context context,List<SelectCity> list){
		historyCityList = list;
		layoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return historyCityList == null ? 0 :historyCityList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyCityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No null check is needed here, because the list only asks for views at positions below
		// getCount, which is 0 for a null list.
		SelectCity city = historyCityList.get(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.city_history_item, null);
		}
		TextView title_tv = (TextView)convertView.findViewById(R.id.title_tv);
		TextView titleSub_tv = (TextView)convertView.findViewById(R.id.title_sub_tv);
		title_tv.setText(city.getCity_name());
		// A station "东站" shows as "【东站】". Without a station the text is cleared, so a recycled row
		// does not keep an earlier station.
		if (city.getStation_name() != null) {
			titleSub_tv.setText("【" + city.getStation_name() + "】");
		}else {
			titleSub_tv.setText("");
		}
		
		return convertView;
	}
	
	public SelectCity getSelectCity(int position){
		return historyCityList.get(position);
	}

}
