package cn.solriren.wicket.view;

import android.content.Context;

/**
 * The time-range popup on a scale of half hours, 0..48, opening at the range and labels last
 * chosen. OK reports the range both as steps and as "HH:mm,HH:mm".
 */
public class StartTimePopupWindow extends StartTimePopupWindowLine {

	public StartTimePopupWindow(Context context, int minValue, int maxValue, String minText, String maxText) {
		super(context);
		this.unit = 30;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.minText = minText;
		this.maxText = maxText;
	}

	public interface OnRangeTimeListener {
		public void onRangeVale(int minValue, int maxValue);

		public void onRangeTimeVale(String timeValue);
	}
}
