/*
 * Binds each route entry in the list to a reused row view showing its time, stations, price,
 * distance and registration number. Row views are recycled through a HolderView tag, so the view
 * lookups happen only once per inflated row.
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

public class CustomLineAdapter extends BasicAdapter {

	public CustomLineAdapter(Context cxt, List<?> list) {
		super(cxt, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_customline, null);
			holder = new HolderView();
			// The tag is set before the fields are filled. Because it is the same holder object,
			// it is complete by the time any recycled view reads it.
			convertView.setTag(holder);
			holder.time = (TextViewTime) convertView
					.findViewById(R.id.adapter_custom_line_line_time);
			holder.descri = (TextView) convertView
					.findViewById(R.id.adapter_custom_line_descri);
			holder.endStation = (TextView) convertView
					.findViewById(R.id.adapter_custom_line_end_station);
			holder.num = (TextView) convertView
					.findViewById(R.id.adapter_custom_line_peoples_num);
			holder.price = (TextView) convertView
					.findViewById(R.id.adapter_custom_line_line_price);
			holder.startStation = (TextView) convertView
					.findViewById(R.id.adapter_custom_line_start_station);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		MyRouteResponse.Routes model = (MyRouteResponse.Routes) list.get(position);
		// Keeps the text between the first space and the last colon, so a time ending in "
		// 08:30:00" is shown as "08:30".
		holder.time.setText(model.time.substring(model.time.indexOf(" ") + 1,
				model.time.lastIndexOf(":")));
		holder.startStation.setText(model.getOnStation);
		holder.endStation.setText(model.getOffStation);
		holder.price.setText("￥"
				+ ((NActivity) cxt).formatMoney(model.price / 100.0));
		holder.descri.setText(model.km + "km");
		holder.num.setText(model.registrationNumber);
		return convertView;
	}

	public class HolderView {
		private TextViewTime time;
		private TextView startStation;
		private TextView endStation;
		private TextView price;
		private TextView descri;
		private TextView num;
	}

}
