/*
 * Binds StationRouteResponse.RouteContent routes into rows showing destination, car type and the
 * passed cities, caching each row's views in a Holder kept in the view tag. Only the first row
 * shows the top divider. Tapping the passed-cities text opens a PassStationDialog listing those
 * cities. The list goes to BasicAdapter and is also kept here for lookups in getView and in the
 * click handler.
 */
package cn.solriren.wicket.adapter;

import Service.response.StationRouteResponse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.android_mobile.core.BasicAdapter;
import cn.solriren.wicket.R;
import cn.solriren.wicket.carticket.PassStationDialog;

import java.util.List;

public class CarRouteItemShowAdapter extends BasicAdapter{
	
	private Context context;
	private List<StationRouteResponse.RouteContent> list;

	public CarRouteItemShowAdapter(Context context,List<StationRouteResponse.RouteContent> list) {
		super(context,list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		Holder holder;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.route_list_item,
					null);
			holder = new Holder();
			holder.destination = (TextView) v.findViewById(R.id.route_item_place_name);
			holder.car_type = (TextView) v.findViewById(R.id.route_item_car_type);
			holder.pass_route_station = (TextView) v.findViewById(R.id.pass_route_all);
			holder.line = v.findViewById(R.id.first_line);
			v.setTag(holder);
		} else
			holder = (Holder) v.getTag();
		// Both states are set because recycled rows would otherwise keep the divider state of
		// their earlier position.
		if (position != 0)
			holder.line.setVisibility(View.GONE);
		else
			holder.line.setVisibility(View.VISIBLE);
		StationRouteResponse.RouteContent route = list.get(position);
		holder.destination.setText(route.toStation);
		holder.car_type.setText(route.car.type);
		holder.pass_route_station.setText(route.childCitys);
		holder.pass_route_station.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The route is read again at tap time via the captured position, and commas become
				// spaces, so "A,B,C" is shown as "A B C".
				showCityDialog(list.get(position).childCitys.replaceAll(",", " "));
			}
		});
		return v;
	}
	private void showCityDialog(String stations) {
		PassStationDialog dialog = new PassStationDialog(cxt);
		dialog.show();
		// The stations are set only after show() has been called.
		dialog.setPassStations(stations);
	}

	/**
	 * Holder lets findViewById run only once per inflated row.
	 */
	class Holder {
		TextView destination, car_type,pass_route_station;
		View line;
	}

}
