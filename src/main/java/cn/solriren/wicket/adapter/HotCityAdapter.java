/*
 * Adapts a list of City entries for a list view, inflating city_item_hot rows and filling their
 * title with the city name. getCity and getItem hand back the entry at a tapped position.
 */
package cn.solriren.wicket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solriren.wicket.R;
import cn.solriren.wicket.model.response.City;

import java.util.List;

/**
 * List of hot cities; each row shows the city name.
 */
public class HotCityAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<City> hotCityList;

	public HotCityAdapter(Context context, List<City> list) {
		// The caller's list is kept as the same object, so later changes to it show after
		// notifyDataSetChanged.
		hotCityList = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The DAO gives null when the query fails; that counts as empty.
		return hotCityList == null ? 0 : hotCityList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not guard against a null list. It relies on the list view
		// asking only for positions below getCount, which is 0 when the list is null.
		return hotCityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered. A recycled row keeps its
			// layout and gets only a new title.
			convertView = layoutInflater.inflate(R.layout.city_item_hot, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(hotCityList.get(position).getName());
		return convertView;
	}

	public City getCity(int position) {
		return hotCityList.get(position);
	}
}
