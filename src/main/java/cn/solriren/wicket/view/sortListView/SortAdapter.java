package cn.solriren.wicket.view.sortListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.solriren.wicket.R;
import cn.solriren.wicket.model.response.City;

import java.util.List;

/**
 * City list sorted by first pinyin letter. The first city of each letter carries that letter as
 * a header, and getPositionForSection finds it for the side bar.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private List<City> list;
	private LayoutInflater layoutInflater;

	public SortAdapter(Context context, List<City> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		City city = list.get(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.city_item, null);
		}
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		// The letter header shows only above the first city of its letter.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(city.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		title.setText(city.getName());
		return convertView;
	}

	/**
	 * The sort letter of the city at this position, as a char.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * The position of the first city whose sort letter is this one, or -1 if none has it.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
