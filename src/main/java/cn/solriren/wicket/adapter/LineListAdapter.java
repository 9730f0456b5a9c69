/*
 * Shows one list built from a LineListModel given to setData: regular routes come first, then
 * sign-up routes follow after them. getCount adds the two list sizes. getView maps each position
 * into one of the two lists by that offset, fills in the row, and sets one of three click
 * listeners on the button, the line area and the ticket area. A regular route opens
 * LineDetailActivity. A sign-up route the user has not joined opens SignUpDetailActivity in
 * sign-up mode for a result, and first records the tapped position in the LineModel singleton. A
 * joined route opens the same activity in share mode.
 */
package cn.solriren.wicket.adapter;

import Service.response.LineListModel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.solriren.wicket.R;
import cn.solriren.wicket.citybus.LineDetailActivity;
import cn.solriren.wicket.citybus.LineListActivity;
import cn.solriren.wicket.citybus.LineModel;
import cn.solriren.wicket.citybus.SignUpDetailActivity;

import java.util.List;

public class LineListAdapter extends BaseAdapter{
	
	Context context;
	private LineListModel model;
	/**
	 * Passed to pushActivityForResult by the sign-up listener, so the host activity receives the
	 * result under this code.
	 */
	private int requestCode;
	
	public LineListAdapter(Context context,int requestCode){
		this.context=context;
		this.requestCode=requestCode;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		// A null model or null list counts as zero. For example, 3 routes and 2 sign-up routes
		// give 5 rows: positions 0–2 are regular and 3–4 are sign-up.
		int count=0;
		if(model!=null){
			//常规路线
			if(model.routes!=null){
				count+=model.routes.size();
			}
			//报名路线
			if(model.registrationRoutes!=null){
				count+=model.registrationRoutes.size();
			}
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled. Both branches below overwrite every text, the button background and
		// all three listeners, so a reused row keeps nothing from its earlier route.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.list_bus_line, null);
		}
		View lineView=convertView.findViewById(R.id.bus_line_list_line_ll);
		View buyTicketView=convertView.findViewById(R.id.bus_line_list_buy_ticket_ll);
		Button buyBu=(Button) convertView.findViewById(R.id.bus_line_list_buy_bu);
		TextView timeTv=(TextView) convertView.findViewById(R.id.bus_line_list_time_tv);
		TextView messageTv=(TextView) convertView.findViewById(R.id.bus_line_list_message_tv);
		TextView startTv=(TextView) convertView.findViewById(R.id.bus_line_list_start_tv);
		TextView endTv=(TextView) convertView.findViewById(R.id.bus_line_list_end_tv);
		TextView moneyTv=(TextView) convertView.findViewById(R.id.bus_line_list_money_tv);
		// routesSize is the split point between regular rows and sign-up rows.
		int routesSize=0;
		if(model.routes!=null){
			routesSize=model.routes.size();
		}
		if(position<routesSize){
			LineListModel.Routes routes=model.routes.get(position);
			String startTime=routes.startTime;
			// Times of six or more characters keep only their first five, so "08:30:00" shows as
			// "08:30". Shorter strings are shown as they are.
			if(startTime.length()>=6){
				startTime=startTime.substring(0, 5);
			}
			timeTv.setText(startTime);
			// For example, km 12 and timeLength 75 give "12km 1小时15分钟".
			messageTv.setText(routes.km+"km "+computeTime(routes.timeLength));
			startTv.setText(routes.getOnStation);
			endTv.setText(routes.getOffStation);
			// The price is divided by 100 and shown with two decimals, so 1250 shows as "￥12.50".
			moneyTv.setText("￥"+String.format("%.2f", (double)routes.price/100));
			buyBu.setBackgroundResource(R.drawable.bus_line_list_buy_icon_bg);
			buyBu.setText("购票");
			// Each of the three views gets its own listener for the same route, so a tap anywhere
			// on the row opens the detail screen.
			buyBu.setOnClickListener(new LineDetailOnClickListener(routes));
			
			lineView.setOnClickListener(new LineDetailOnClickListener(routes));
			buyTicketView.setOnClickListener(new LineDetailOnClickListener(routes));
		}
		else{
			// Subtracts the regular count to index the sign-up list. With 3 regular routes,
			// position 4 maps to sign-up index 1.
			int registrationRoutesPosition=position-routesSize;
			List<LineListModel.RegistrationRoutes> registrationRoutes=model.registrationRoutes;
			LineListModel.RegistrationRoutes routes=registrationRoutes.get(registrationRoutesPosition);
			String startTime=routes.time;
			if(startTime!=null && startTime.length()>=6){
				startTime=startTime.substring(0, 5);
			}
			timeTv.setText(startTime);
			messageTv.setText(routes.registrationNumber+"人报名");
			startTv.setText(routes.getOnStation);
			endTv.setText(routes.getOffStation);
			// The "约" prefix marks a sign-up price as approximate.
			moneyTv.setText("约￥"+String.format("%.2f", (double)routes.price/100));
			buyBu.setBackgroundResource(R.drawable.bus_address_ok_bg);
			//0未报名
			if(routes.isRegister==0){
				buyBu.setText("报名");
				// The index passed is the adapter position across both lists, not the index inside
				// the sign-up list.
				buyBu.setOnClickListener(new SignUpOnClickListener(routes,position));
				lineView.setOnClickListener(new SignUpOnClickListener(routes,position));
				buyTicketView.setOnClickListener(new SignUpOnClickListener(routes,position));
			}
			else{
				buyBu.setText("已报名");
				buyBu.setOnClickListener(new ShareOnClickListener(routes));
				lineView.setOnClickListener(new ShareOnClickListener(routes));
				buyTicketView.setOnClickListener(new ShareOnClickListener(routes));
			}
		}
		return convertView;
	}
	
	/**
	 * 指定线路
	 */
	class LineDetailOnClickListener implements View.OnClickListener{

		private LineListModel.Routes routes;
		
		public LineDetailOnClickListener(LineListModel.Routes routes){
			this.routes=routes;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(context,LineDetailActivity.class);
			// The route object travels as an intent extra under the key "Routes".
			intent.putExtra("Routes", routes);
			context.startActivity(intent);
		}
		
	}
	
	
	
	class SignUpOnClickListener implements View.OnClickListener{

		private LineListModel.RegistrationRoutes routes;
		private int index;
		
		public SignUpOnClickListener(LineListModel.RegistrationRoutes routes,int index){
			this.routes=routes;
			this.index=index;
		}
		
		@Override
		public void onClick(View v) {
			// 记录被点击的报名项位置
			LineModel.getInstance().signIndex=index;
			Intent intent=new Intent(context,SignUpDetailActivity.class);
			intent.putExtra("type", SignUpDetailActivity.SIGNUP);
			intent.putExtra("RegistrationRoutes", routes);
			((LineListActivity)context).pushActivityForResult(intent,requestCode);
		}
		
	}
	
	/**
	 * 已报名分享
	 */
	class ShareOnClickListener implements View.OnClickListener{

		private LineListModel.RegistrationRoutes routes;
		
		public ShareOnClickListener(LineListModel.RegistrationRoutes routes){
			this.routes=routes;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(context,SignUpDetailActivity.class);
			intent.putExtra("type", SignUpDetailActivity.SHARE);
			intent.putExtra("RegistrationRoutes", routes);
			((LineListActivity)context).pushActivity(intent);
		}
		
	}
	
	
	/**
	 * Converts minutes into hours and minutes. 135 gives "2小时15分钟", while 45 gives "45分钟" because
	 * the hour part is left out below 60.
	 */
	private String computeTime(int time){
		int h=time/60;//小时
		int m=time%60;//分钟
		String ts;
		if(h>0){
			ts=h+"小时"+m+"分钟";
		}
		else{
			ts=m+"分钟";
		}
		return ts;
	}
	
	
	/**
	 * Replaces the whole model and invalidates the list, so rows are rebuilt from the new data.
	 */
	public void setData(LineListModel model){
		this.model=model;
		this.notifyDataSetInvalidated();
	}

}
