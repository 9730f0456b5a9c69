/*
 * Renders each BusHistoryData row as its start and end names, reusing row views through a
 * ViewHolder kept as the view tag, and highlights one selected row.
 */
package cn.solriren.wicket.citybus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.android_mobile.core.BasicAdapter;
import cn.solriren.wicket.R;

import java.util.List;

/**
 * 公交查询 存放历史纪录Adapter
 */
public class BusHistoryAdapter extends BasicAdapter {

	public BusHistoryAdapter(Context context, List<BusHistoryData> list) {
		super(context, list);
	}

	/**
	 * -1 means no row is highlighted; setPosition changes it and redraws the list.
	 */
	private int selectedPosition = -1;

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(cxt).inflate(
					R.layout.adapter_bus_history, null);
			holder = new ViewHolder();
			holder.start = (TextView) view
					.findViewById(R.id.bus_start_station_tv);
			holder.end = (TextView) view.findViewById(R.id.bus_end_station_tv);
			holder.layout = (RelativeLayout) view
					.findViewById(R.id.bus_history_layout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Each list entry must be a BusHistoryData whose start and end are non-null.
		BusHistoryData data = (BusHistoryData) list.get(position);
		holder.start.setText(data.start.name);
		holder.end.setText(data.end.name);
		// The selected row gets a translucent light grey (alpha 0x88). Every other row is reset to
		// opaque white, so recycled views do not keep an old highlight.
		if (selectedPosition == position) {
			holder.layout.setBackgroundColor(0x88F2F2F2);
		} else {
			holder.layout.setBackgroundColor(0xFFFFFFFF);
		}

		return view;
	}

	public void setPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public RelativeLayout layout;
		public TextView start;
		public TextView end;
	}

}
