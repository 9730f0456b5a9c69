/*
 * Builds a popup listing the given stations, with StartStationAdapter rendering the rows according
 * to type. As with the sort popup, showWindow only prepares the content, size, focus, animation
 * and white background; the caller shows it.
 */
package cn.solriren.wicket.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.solriren.wicket.R;
import cn.solriren.wicket.adapter.StartStationAdapter;
import cn.solriren.wicket.model.response.CityStations;

import java.util.List;

/**
 * Bottom popup listing the stations of a city, start stations for type 0 and end stations for
 * type 1, with the chosen one marked. A tap reports the station and closes the popup.
 */
public class StartStationPopupWindowLine extends PopupWindow {

	private Context context;
	private List<CityStations> stations;
	private int type;
	private onStationClickListener listener;

	public StartStationPopupWindowLine(Context context, List<CityStations> stations, int type) {
		this.context = context;
		this.stations = stations;
		this.type = type;
	}

	public void setOnStationClickListener(onStationClickListener listener) {
		this.listener = listener;
	}

	public void showWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.menu_startstation_popup_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.start_station_lv);
		// A new adapter is made on each showWindow call, over the stations given to the
		// constructor.
		final StartStationAdapter adapter = new StartStationAdapter(context, stations, type);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// The station is taken from the adapter by position, so it matches the row as
					// the adapter orders it.
					listener.onItemClick(adapter.getCityStations(position));
				}
				// The popup closes on any tap, whether or not a listener is set.
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup receive key events such as back while it is open.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public interface onStationClickListener {
		public void onItemClick(CityStations station);
	}
}
