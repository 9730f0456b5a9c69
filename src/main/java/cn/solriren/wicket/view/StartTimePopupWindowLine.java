/*
 * Builds a bottom popup for picking a start and end time of day with a range seek bar, showing
 * both ends as HH:MM labels above it. showWindow inflates the layout, creates the bar, wires the
 * clear, cancel and OK buttons and configures the window, but it never displays it, so the caller
 * shows it afterwards with a PopupWindow show method. The starting range and labels come from the
 * protected fields, and OK hands the chosen range to the listener set through
 * setOnRangeTimeListener before dismissing.
 */
package cn.solriren.wicket.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.solriren.wicket.R;

public class StartTimePopupWindowLine extends PopupWindow{

	private Context context;
	/**
	 * Receives the result on OK; it may stay null, in which case OK only dismisses.
	 */
	private StartTimePopupWindow.OnRangeTimeListener  oRangeTimeListener;
	// Minutes per step of the seek bar, and the range and labels it opens with.
	protected int unit = 1;
	protected int minValue = 0;
	protected int maxValue = 24*60;
	protected String minText = "00:00";
	protected String maxText = "24:00";
	
	public StartTimePopupWindowLine(Context context) {
		this.context = context;
	}

	public void setOnRangeTimeListener(StartTimePopupWindow.OnRangeTimeListener oRangeTimeListener) {
		this.oRangeTimeListener = oRangeTimeListener;
	}

	
	public void showWindow(){
		View view = LayoutInflater.from(context).inflate(R.layout.menu_starttime_popup_layout, null);
		final TextView startTimeBigView = (TextView) view.findViewById(R.id.start_time_big_tv);
		final TextView endTimeBigView= (TextView) view.findViewById(R.id.end_time_big_tv);
		TextView clear_tv = (TextView) view.findViewById(R.id.clear_tv);
		TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
		TextView ok_tv = (TextView) view.findViewById(R.id.ok_tv);
		//实例化滑块    
		final RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(0, 24*60/unit , context); 
		seekBar.setSelectedMinValue(minValue);
		seekBar.setSelectedMaxValue(maxValue);
		startTimeBigView.setText(minText);
		endTimeBigView.setText(maxText);
		// 监听  
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {  
		public void onRangeSeekBarValuesChanged(  
		RangeSeekBar<?> bar, Integer minValue,Integer maxValue) {  
			// Turns step positions back into clock time: with unit 1, position 570 gives 570/60 =
			// 9 hours and 570%60 = 30 minutes, shown as "09:30", and the top position 1440 gives
			// "24:00".
			int startHour = minValue*unit/60;
			int startMin = minValue*unit%60;
			int endHour = maxValue*unit/60;
			int endMin = maxValue*unit%60;
			String start_hour_str = startHour+"";
			String start_min_str = startMin+"";
			String end_hour_str = endHour+"";
			String end_min_str = endMin+"";
			// Single-digit parts get a leading zero so each label keeps the two-digit HH:MM form.
			if(startHour<10){
				start_hour_str = "0"+startHour;
			}
			if(startMin<10){
				start_min_str = "0"+startMin;
			}
			if(endHour<10){
				end_hour_str = "0"+endHour;
			}
			if(endMin<10){
				end_min_str = "0"+endMin;
			}
			startTimeBigView.setText(start_hour_str+":"+start_min_str);
			endTimeBigView.setText(end_hour_str+":"+end_min_str);
		}
			});  
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		clear_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				seekBar.setNormalizedMinValue(00);
				seekBar.setNormalizedMaxValue(24*60);
				startTimeBigView.setText("00:00");
				endTimeBigView.setText("24:00");
			}
		});
		ok_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener gets both the raw step positions and the label text joined as
				// "start,end", for example "09:30,18:00".
				if (oRangeTimeListener != null) {
					oRangeTimeListener.onRangeVale(seekBar.getSelectedMinValue(), seekBar.getSelectedMaxValue());
					oRangeTimeListener.onRangeTimeVale(startTimeBigView.getText() + "," + endTimeBigView.getText());
				}
				dismiss();
			}
		});
		// The bar is created in code, so it is placed into the layout's seek_bar_layout frame
		// here.
		FrameLayout seekBarLayout = (FrameLayout) view.findViewById(R.id.seek_bar_layout);
		seekBarLayout.addView(seekBar);
		
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom); 
	    setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF)); 
	}
	
}
