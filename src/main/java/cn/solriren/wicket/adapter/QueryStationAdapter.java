package cn.solriren.wicket.adapter;

import Service.UrlMgr;
import Service.response.StationQueryResponse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.android_mobile.core.BasicAdapter;
import cn.solriren.wicket.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shows station search results with a picture, name, address, business hours and route count. The
 * same list goes to BasicAdapter and is kept here for getView. Each row's first image is loaded by
 * Universal Image Loader, and a relative path is prefixed with UrlMgr.Server. A ViewHolder kept in
 * the row's tag avoids repeated view lookups.
 */
public class QueryStationAdapter extends BasicAdapter{
	private Context context;
	private List<StationQueryResponse.StationContent> list;
	class Holder{
		ImageView img;
		TextView station_name;
		TextView station_address;
		TextView num_show;
		TextView station_runtime;
	}
	
	public QueryStationAdapter(Context context, List<StationQueryResponse.StationContent> list) {
		super(context, list);
		this.context = context;
		this.list =list;
	}
	
	public View getView(int position, View v, ViewGroup parent) {

		Holder holder;
		if (v == null) {
			v =LayoutInflater.from(context).inflate(R.layout.query_station_item_view, null);
			holder = new Holder();
			holder.img = (ImageView) v.findViewById(R.id.first_load_bg);
			holder.station_address =(TextView) v.findViewById(R.id.station_address);
			holder.station_name = (TextView) v.findViewById(R.id.station_name);
			holder.num_show = (TextView) v.findViewById(R.id.num_show);
			holder.station_runtime = (TextView) v.findViewById(R.id.station_runtime_show);
			v.setTag(holder);
		}else holder = (Holder)v.getTag();

		StationQueryResponse.StationContent sc = list.get(position);
		// A null or empty image list shows the default station drawable. Otherwise the first image
		// is loaded. Both branches set the image, so a recycled row always replaces the one from
		// its earlier station.
		if(sc.img == null || sc.img.size() == 0) holder.img.setImageResource(R.drawable.default_station);
		else ImageLoader.getInstance().displayImage(formatUrl(sc.img.get(0)), holder.img);
		holder.station_name.setText(sc.stationName);
		holder.station_address.setText(sc.address);
		holder.station_runtime.setText(sc.businessHours);
		// The count is converted to text, because setText with an int would be read as a string
		// resource id.
		holder.num_show.setText(String.valueOf(sc.routesLength));
		return v;
	}

	public String subStringText(String str, int start_position, int end_position){
		// Plain substring, so indices out of range throw StringIndexOutOfBoundsException.
		return str.substring(start_position, end_position);
	}
	
	private String formatUrl(String url){
		if(!url.startsWith("http://") && !url.startsWith("https://")) url = UrlMgr.Server + url;
		return url;
	}
}
