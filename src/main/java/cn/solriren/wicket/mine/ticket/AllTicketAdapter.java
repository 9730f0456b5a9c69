/*
 * List adapter that shows one row per electronic ticket. It fills the same row layout from either
 * a car-dispatch detail (type "1") or a bus detail (type "2"). Rows are recycled through a
 * HolderView kept in the view tag, so any visibility one branch sets must be set again by the
 * other. Status codes become labels through getStatus, and only status "1" shows the extra show
 * view.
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

public class AllTicketAdapter extends BasicAdapter{

	public AllTicketAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
        // A new row is inflated, and its child views are cached in a HolderView, only when there
        // is no row to reuse.
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.adapter_allticket, null);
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
        } else{
             holder = (HolderView) convertView.getTag();
        }
        // The list must hold TicketResponse.ETicket items; anything else fails this cast.
        TicketResponse.ETicket ticket = (TicketResponse.ETicket) list.get(position);
        if(ticket.type.equals("1")){	//派车类型
        	// For type 1 the detail must be a CarDetail, whose date and times come from the nested
        	// route.
        	TicketResponse.CarDetail carDetail = (TicketResponse.CarDetail)ticket.detail;
    		holder.img.setImageResource(R.drawable.ticket_car);
    		holder.carcode.setVisibility(View.GONE);
    		
    		holder.orderId.setText(carDetail.orderID);
    		// The time is cut before its last colon, so startDate 2026-03-08 with startTime
    		// 08:30:00 shows 2026-03-08 08:30.
    		holder.time.setText(carDetail.route.startDate+" "+ carDetail.route.startTime.substring(0, carDetail.route.startTime.lastIndexOf(":")));
    		holder.start.setText(carDetail.route.fromStationName); 
    		holder.end.setText(carDetail.route.toStationName);
        }else if(ticket.type.equals("2")){//班车类型
        	TicketResponse.BusDetail busDetail = (TicketResponse.BusDetail)ticket.detail;
    		holder.img.setImageResource(R.drawable.ticket_bus);
    		// Set back to VISIBLE because a recycled row may come from a car ticket that hid it.
    		holder.carcode.setVisibility(View.VISIBLE);
    		holder.carcode.setText(busDetail.car.licensePlateNumber);
    		
    		holder.orderId.setText(busDetail.orderID);
    		holder.time.setText(busDetail.startDate+ " "+busDetail.startTime.substring(0, busDetail.startTime.lastIndexOf(":")));
    		holder.start.setText(busDetail.getOnStation);
    		holder.end.setText(busDetail.getOffStation);
        }
        
        holder.type.setText(getStatus(ticket.status));
        // Set in both branches so that a recycled row never keeps the previous ticket's
        // visibility.
        if(ticket.status.equals("1")){
        	holder.show.setVisibility(View.VISIBLE);
        }else
        	holder.show.setVisibility(View.GONE);
        
        return convertView;
	}
	
	/**
	 * Maps codes 1 to 5 to their labels; any other number gives an empty string.
	 */
	private String getStatus(String status){
        String show = "";
	   	 // A status that is not an integer string makes parseInt throw NumberFormatException.
	   	 switch (Integer.parseInt(status)) {
		   	 case 1:
		   		show = "待出票";
		   		 break;
		   	 case 2:
		   	 		show = "已出票";
			 break;
		   	  case 3:
		   		  show = "已过期";
		   	 		break;
		   	  case 4:
		   		  show = "退票中";
		   	 		break;
		   	  case 5:
		   		  show = "已退票";
		   	 		break;
	   	 		
		}
        return show;
	}
	
	public class HolderView {
		private ImageView img;	//车票图标
        private TextView type;	//状态
        private TextView orderId, carcode, end, start;
        private TextView show;
        private TextViewTime time;
    }

}
