/*
 * Fragment on the main screen holding the station search box. Each text change stores the trimmed
 * text in the StationQueryModule singleton, and the search button opens QueryStationActivity,
 * which reads that stored keyword to run its first query. The clear icon appears once text is
 * typed and empties the box.
 */
package cn.solriren.wicket.carticket;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.android_mobile.toolkit.Lg;
import cn.solriren.wicket.NFragment;
import cn.solriren.wicket.R;
import cn.solriren.wicket.model.StationQueryModule;

/**
 * 主界面的搜索车站点击方式
 */
public class SearchStationActivity extends NFragment implements View.OnClickListener{
	private EditText search_station_et;
	private ImageView delete_btn;
	
	@Override
	protected int create() {
		return R.layout.activity_search_station;
	}

	@Override
	protected void initComp() {
		delete_btn = (ImageView) v.findViewById(R.id.delete_btn);
		search_station_et = (EditText) v.findViewById(R.id.search_station_et);
	}

	@Override
	protected void initListener() {
		((Button) v.findViewById(R.id.search_btn)).setOnClickListener(this);
		delete_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
               // Clearing the box also fires afterTextChanged, so the stored keyword becomes "".
               search_station_et.getText().clear();
               delete_btn.setVisibility(View.GONE);
			}
		});
		search_station_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count > 0 means characters were inserted; deleting text by hand never hides the
				// icon, only the clear button does.
				if(count > 0){
                   delete_btn.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
               //设置车站的搜索input
				StationQueryModule.getInstance().station_search_input = search_station_et.getText().toString().trim();
				Lg.print("et_text", StationQueryModule.getInstance().station_search_input);
			}
		});
	}

	@Override
	protected void initData() {
	
	}

	@Override
	public void onClick(View v) {
		// Opens the results screen even with an empty keyword; that screen then skips the query.
		pushActivity(QueryStationActivity.class);
	}

}
