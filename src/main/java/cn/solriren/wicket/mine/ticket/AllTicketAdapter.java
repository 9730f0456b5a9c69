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

/**
 * Mixed list of car and bus tickets, told apart by ETicket.type.
 */
public class AllTicketAdapter extends BasicAdapter{

	public AllTicketAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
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
        // Views are recycled, so every field that differs between types is set again on each call,
        // carcode visibility included.
        TicketResponse.ETicket e = (TicketResponse.ETicket) list.get(position);
        // Type "1" carries a CarDetail; the cast fails for any other detail class.
        if(e.type.equals("1")){	//派车类型
        	TicketResponse.CarDetail c = (TicketResponse.CarDetail)e.detail;
    		holder.img.setImageResource(R.drawable.ticket_car);
    		holder.carcode.setVisibility(View.GONE);
    		
    		holder.orderId.setText(c.orderID);
    		// The seconds are cut from the start time: "08:30:00" becomes "08:30". startTime must
    		// contain a ':', otherwise substring throws.
    		holder.time.setText(c.route.startDate+" "+ c.route.startTime.substring(0, c.route.startTime.lastIndexOf(":")));
    		holder.start.setText(c.route.fromStationName); 
    		holder.end.setText(c.route.toStationName);
        }else if(e.type.equals("2")){//班车类型
        	TicketResponse.BusDetail b = (TicketResponse.BusDetail)e.detail;
    		holder.img.setImageResource(R.drawable.ticket_bus);
    		holder.carcode.setVisibility(View.VISIBLE);
    		holder.carcode.setText(b.car.licensePlateNumber);
    		
    		holder.orderId.setText(b.orderID);
    		holder.time.setText(b.startDate+ " "+b.startTime.substring(0, b.startTime.lastIndexOf(":")));
    		holder.start.setText(b.getOnStation);
    		holder.end.setText(b.getOffStation);
        }
        
        holder.type.setText(getStatus(e.status));
        // The extra "show" label appears only for status "1" (待出票).
        if(e.status.equals("1")){
        	holder.show.setVisibility(View.VISIBLE);
        }else
        	holder.show.setVisibility(View.GONE);
        
        return convertView;
	}
	
	/**
	 * Maps status codes 1-5 to labels; any other number gives "". A non-numeric code throws
	 * NumberFormatException.
	 */
	private String getStatus(String type){
        String show = "";
	   	 switch (Integer.parseInt(type)) {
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
