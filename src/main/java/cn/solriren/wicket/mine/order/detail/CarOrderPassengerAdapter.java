/*
 * Shows each passenger of a car order as a list row with the passenger's name and ID card number,
 * reusing recycled rows through a holder stored in the view's tag.
 */
package cn.solriren.wicket.mine.order.detail;

import Service.response.CarOrderDetailResponse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.android_mobile.core.BasicAdapter;
import cn.solriren.wicket.R;

import java.util.List;

public class CarOrderPassengerAdapter extends BasicAdapter{

	public CarOrderPassengerAdapter(Context c, List<?> list) {
		super(c, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// Only a fresh row is inflated; its two TextViews are cached in the holder so recycled
		// rows skip the lookups.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.adapter_carorderpassenger, null);
			holder = new HolderView();
			holder.name = (TextView) convertView.findViewById(R.id.adapter_car_order_passenger_name);
			holder.IDcode = (TextView) convertView.findViewById(R.id.adapter_car_order_passenger_IDcode);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Every list element must be a CarOrderDetailResponse.Passengers, or this cast throws
		// ClassCastException.
		CarOrderDetailResponse.Passengers passenger = (CarOrderDetailResponse.Passengers) list.get(position);
		holder.name.setText(passenger.name);
		holder.IDcode.setText(passenger.IDCardNo);
		return convertView;
	}
	
	public class HolderView {
		private TextView name;
		private TextView IDcode;
	}

}
