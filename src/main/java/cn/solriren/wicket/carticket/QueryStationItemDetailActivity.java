/*
 * Shows the StationContent that the query list stored in the StationQueryModule singleton: name,
 * phone, address, hours, bus lines, route count and first photo. Taps open the route list, the
 * map, a photo viewer with all image URLs, or dial the shown number. initComp reads the singleton
 * for the title, while initData copies it into stationContent, which the click handlers then read.
 */
package cn.solriren.wicket.carticket;

import Service.UrlMgr;
import Service.response.StationQueryResponse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.model.StationQueryModule;
import cn.solriren.wicket.view.photoview.ShowPhotoActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class QueryStationItemDetailActivity extends NActivity{
	
	private LinearLayout ll;
	private RelativeLayout rl;
	private ImageView pic_iv;
	private TextView pic_num_tv;
	private TextView station_name;
	private TextView phone_tv;
	private TextView station_address;//地址
	private TextView station_runtime;//运行时间
	private TextView station_phone;
	private TextView station_etc;
	private TextView station_route_num;
	private StationQueryResponse.StationContent stationContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_station_item_detail);
	}

	@Override
	protected void initComp() {
        navigationBar.setTitle(StationQueryModule.getInstance().stationContent.stationName);
        ll = (LinearLayout) findViewById(R.id.show_map_ll);
        rl = (RelativeLayout) findViewById(R.id.show_route_ll);
        pic_iv = (ImageView) findViewById(R.id.item_detail_first_load_bg);
        phone_tv = (TextView) findViewById(R.id.item_station_phone);
        pic_num_tv = (TextView) findViewById(R.id.query_detail_num_show);
        station_name = (TextView) findViewById(R.id.item_station_name);
        station_address = (TextView) findViewById(R.id.item_detail_address_show);
        station_runtime = (TextView) findViewById(R.id.item_detail_time_show);
        station_etc = (TextView) findViewById(R.id.etc_pass);
        station_route_num = (TextView) findViewById(R.id.route_num_show);
	}

	@Override
	protected void initListener() {
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A station with no routes gets a message instead of the route screen.
				if(stationContent.routesLength == 0){
					toast("当前车站还没有开通线路!");
				}else{
					pushActivity(CarRouteShowActivity.class,false);
				}
			}
		});
		
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pushActivity(StationOnMapActivity.class,false);
			}
		});
		
		pic_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The viewer opens only when there is at least one image; the URLs are copied into
				// an ArrayList to pass as the Intent extra.
				if(stationContent.img != null && stationContent.img.size()>0){
					 ArrayList<String> bigUrlList = new ArrayList<String>();
		             bigUrlList.addAll(stationContent.img);
		             pushActivity(new Intent().setClass(QueryStationItemDetailActivity.this,ShowPhotoActivity.class).putExtra("list", bigUrlList));
				}
			}
		});
		
		phone_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dials the trimmed text of the view, which initData filled from the station's
				// phone number.
				String phone = phone_tv.getText().toString().trim();
				callphone(phone);
			}
		});
	}

	@Override
	protected void initData() {
		stationContent = StationQueryModule.getInstance().stationContent;
		// Only the first image is shown as the thumbnail; with no images the count badge is
		// hidden.
		if(stationContent.img != null && stationContent.img.size()>0){
			ImageLoader.getInstance().displayImage(formatUrl(stationContent.img.get(0)), pic_iv);
		}else{
			pic_num_tv.setVisibility(View.GONE);
		}
		// A null image list counts as 0, so the badge text is set even when the badge is hidden.
		int pic_num = stationContent.img != null ? stationContent.img.size() : 0;
		pic_num_tv.setText(String.valueOf(pic_num));
		station_name.setText(stationContent.stationName);
		phone_tv.setText(stationContent.phoneNumber);
		station_address.setText(stationContent.address);
		station_runtime.setText(stationContent.businessHours);
		station_etc.setText("途径公交线路:"+stationContent.bus);
		station_route_num.setText(String.valueOf(stationContent.routesLength));
	}
	
   private String formatUrl(String url) {
	   if(!url.startsWith("http://") && !url.startsWith("https://")){
		   url = UrlMgr.Server+url;
	   }
	   return url;
   }

}
