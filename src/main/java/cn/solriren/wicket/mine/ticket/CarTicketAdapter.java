/*
 * Binds each ticket in the list to one row of adapter_allticket and reads the route data from its
 * CarDetail. Rows are recycled through a HolderView kept in the view's tag. getStatus turns the
 * numeric status string into a display label. The detail of every ticket in the list must be a
 * CarDetail, or the cast throws.
 */
package cn.solriren.wicket.mine.ticket;

import Service.response.TicketResponse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.android_mobile.core.BasicAdapter;
import cn.solriren.wicket.R;
import cn.solriren.wicket.view.TextViewTime;

import java.util.List;

public class CarTicketAdapter extends BasicAdapter {
	
	public CarTicketAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// A new row is inflated once and its child views are cached in its tag. Recycled rows
		// reuse those cached views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_allticket,
					null);
			holder = new HolderView();
			holder.img = (ImageView) convertView.findViewById(R.id.adapter_ticket_type_img);
			holder.type = (TextView) convertView.findViewById(R.id.adapter_ticket_type);
			holder.orderId = (TextView) convertView.findViewById(R.id.adapter_ticket_order_num);
			holder.carcode = (TextView) convertView.findViewById(R.id.adapter_ticket_car_code);
			holder.end = (TextView) convertView.findViewById(R.id.adapter_ticket_end_station);
			holder.start = (TextView) convertView.findViewById(R.id.adapter_ticket_start_station);
			holder.show = (TextView) convertView.findViewById(R.id.adapter_ticket_show);
			holder.time = (TextViewTime) convertView.findViewById(R.id.adapter_ticket_time);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		TicketResponse.ETicket ticket = (TicketResponse.ETicket) list.get(position);
		TicketResponse.CarDetail carDetail = (TicketResponse.CarDetail) ticket.detail;
		
		holder.img.setImageResource(R.drawable.ticket_car);
		// Car rows show no plate number.
		holder.carcode.setVisibility(View.GONE);
		holder.type.setText(getStatus(ticket.status));
		holder.orderId.setText(carDetail.orderID);
		// Cuts the start time at its last colon, so "08:30:00" becomes "08:30". A time with no
		// colon makes substring throw.
		holder.time.setText(carDetail.route.startDate+" "+carDetail.route.startTime.substring(0, carDetail.route.startTime.lastIndexOf(":")));
		holder.start.setText(carDetail.route.fromStationName);
		holder.end.setText(carDetail.route.toStationName);
		// The show marker appears only for status "1", the same status the components allow to
		// open a detail screen.
		if(ticket.status.equals("1"))
			holder.show.setVisibility(View.VISIBLE);
		else
			holder.show.setVisibility(View.GONE);
		
		return convertView;
	}

	private String getStatus(String status) {
		String label = "";
		// A non-numeric status throws NumberFormatException, and a number outside 1 to 5 gives an
		// empty label.
		switch (Integer.parseInt(status)) {
		case 1:
			label = "待出票";
			break;
		case 2:
			label = "已出票";
			break;
		case 3:
			label = "已过期";
			break;
		case 4:
			label = "退票中";
			break;
		case 5:
			label = "已退票";
			break;
		}
		return label;
	}
	/**
	 * Holds a row's child views so that each bind skips the findViewById lookups.
	 */
	public class HolderView {
		private ImageView img;
		private TextView type;
		private TextView orderId;
		private TextView carcode;
		private TextView start;
		private TextView end;
		private TextView show;
		private TextViewTime time;
	}
}
