/*
 * Binds each MyRouteResponse.Routes in the list to a row of the signed-up lines list. Inflated
 * rows are reused through a HolderView kept in the view tag, so the view lookups run once per
 * inflated row. The context passed in must be an NActivity, because the price is formatted through
 * it.
 */
package cn.solriren.wicket.mine.line;

import Service.response.MyRouteResponse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.android_mobile.core.BasicAdapter;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.view.TextViewTime;

import java.util.List;

public class SignUpAdapter extends BasicAdapter{

	
	public SignUpAdapter (Context context,List<?> data) {
		super(context,data);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.adapter_signup, null);
			holder=new HolderView();
			holder.time=(TextViewTime) convertView.findViewById(R.id.adapter_sign_up_line_time);
			holder.descri=(TextView) convertView.findViewById(R.id.adapter_sign_up_line_descri);
			holder.endStation=(TextView) convertView.findViewById(R.id.adapter_sign_up_end_station);
			holder.num=(TextView) convertView.findViewById(R.id.adapter_sign_up_peoples_num);
			holder.price=(TextView) convertView.findViewById(R.id.adapter_sign_up_line_price);
			holder.startStation=(TextView) convertView.findViewById(R.id.adapter_sign_up_start_station);
			holder.status=(TextView) convertView.findViewById(R.id.adapter_sign_up_line_status);
			convertView.setTag(holder);
		}else {
			holder=(HolderView) convertView.getTag();
		}
		final MyRouteResponse.Routes route=(MyRouteResponse.Routes) list.get(position);
		// Keeps the text between the first space and the last colon, so a time of "X 08:30:00"
		// shows as "08:30"; with no space, the cut starts at index 0.
		holder.time.setText(route.time.substring(route.time.indexOf(" ")+1,route.time.lastIndexOf(":")));
		holder.startStation.setText(route.getOnStation);
		holder.endStation.setText(route.getOffStation);
		// The price arrives in cents, so 1250 becomes 12.5 before it is formatted.
		holder.price.setText("￥"+((NActivity)cxt).formatMoney(route.price/100d));
		holder.descri.setText(route.km+"km");
		// registrationNumber is a string (SignUpLineComponent parses it), so setText shows it as
		// text.
		holder.num.setText(route.registrationNumber);
		// Codes 1, 2 and 3 map to signed up, closed and opened; any other code sets no status
		// text.
		if(route.status==1){
			holder.status.setText("已报名");
		}else if(route.status==2){
			holder.status.setText("已关闭");
		}else if (route.status==3) {
			holder.status.setText("已开通");
		}
		return convertView;
	}
	public class HolderView{
		private TextViewTime time;
		private TextView descri,startStation,endStation,price,num,status;
	}
}
