/*
 * Lets the user pick a time from three wheels in a full-width dialog anchored to the bottom of the
 * screen: one of the next 30 days, an hour and a minute. show builds a new dialog on each call and
 * seeds the selection. Every wheel change recomputes wheelViewCurrentTime in onChanged. OK hands
 * that value to the registered listener and then dismisses. show must run before any onChanged
 * call, because onChanged reads the wheels that show looks up.
 */
package cn.solriren.wicket.carservice;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.android_mobile.core.BasicActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.view.wheelview.ArrayWheelAdapter;
import cn.solriren.wicket.view.wheelview.NumericWheelAdapter;
import cn.solriren.wicket.view.wheelview.OnWheelChangedListener;
import cn.solriren.wicket.view.wheelview.WheelView;

import java.util.Calendar;

/**
 * Dialog时间显示
 */
public class CarServiceTimeDialog implements OnWheelChangedListener, View.OnClickListener {

	private OnTimeDialogDismissListener listener;

	private WheelView dateWV, hourWV, minWV;
	private BasicActivity activity;
	private Dialog dialog;
	/**
	 * Chosen time in epoch milliseconds; until show runs it is just the construction time.
	 */
	private long wheelViewCurrentTime = System.currentTimeMillis();

	public CarServiceTimeDialog(BasicActivity activity) {
		this.activity = activity;
	}

	public void show() {
		dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示dialog标题
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_car_service_time_picker);		
		
		dateWV = (WheelView)dialog.findViewById(R.id.car_service_time_picker_date_wl);
		hourWV = (WheelView)dialog.findViewById(R.id.car_service_time_picker_hour_wl);
		minWV = (WheelView)dialog.findViewById(R.id.car_service_time_picker_min_wl);
	
		TextView okTv = (TextView)dialog.findViewById(R.id.car_service_time_picker_ok);
		okTv.setOnClickListener(this);
		TextView cancelTv= (TextView)dialog.findViewById(R.id.car_service_time_picker_cancel);
		cancelTv.setOnClickListener(this);
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		
		String strDate[] = new String[30];
		
		// Each label is built before cal moves forward one day, so index x is x days from today.
		// The first three entries get the suffixes today, tomorrow and the day after tomorrow.
		for (int x = 0; x < 30; x++) {
			strDate[x] = (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DATE) + "日 ";					
			switch (x) {
			case 0:
				strDate[0] += " 今天";
				break;
			case 1:
				strDate[1] += " 明天";
				break;
			case 2:
				strDate[2] += " 后天";
				break;
			default:
				break;
			}
			cal.add(Calendar.DATE, 1);
		}
		
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(strDate);
		dateWV.setAdapter(adapter);
		// The defaults select tomorrow at 08:00: date item 1, hour item 8, minute item 0.
		dateWV.setCurrentItem(1);
		dateWV.addChangingListener(this);

		hourWV.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hourWV.setCurrentItem(8);
		hourWV.addChangingListener(this);

		minWV.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		minWV.setCurrentItem(0);
		minWV.addChangingListener(this);
		
		// Seeds wheelViewCurrentTime from the defaults, so OK pressed without moving a wheel still
		// reports tomorrow at 08:00. The wheel argument is not read.
		onChanged(null, 0, 0);
		
		Window dialogWindow = dialog.getWindow();

		dialogWindow.setWindowAnimations(R.style.Dialog_animstyle);

		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.x = 0;// 新位置X坐标
		lp.y = 0; // 新位置Y坐标

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		lp.height = activity.dip2px(230); // 高度
		lp.alpha = 1.0f; // 透明度

		dialogWindow.setAttributes(lp);
		dialog.show();		
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		Calendar calendar = Calendar.getInstance();
		// Both numeric ranges start at 0, so each item index is used directly as the hour or
		// minute, while seconds and milliseconds keep the current clock values. For example, date
		// item 2, hour 14 and minute 5 give the day after tomorrow at 14:05.
		calendar.add(Calendar.DATE, dateWV.getCurrentItem());
		calendar.set(Calendar.HOUR_OF_DAY, hourWV.getCurrentItem());
		calendar.set(Calendar.MINUTE, minWV.getCurrentItem());
		
		wheelViewCurrentTime = calendar.getTimeInMillis();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Cancel dismisses without calling the listener; OK reports only when a listener has been
		// set.
		case R.id.car_service_time_picker_cancel:
			dialog.dismiss();
			break;
		case R.id.car_service_time_picker_ok:
			if (listener != null) {
				listener.OnTimeDialogDismiss(wheelViewCurrentTime);
			}
			dialog.dismiss();
			break;
		}
	}

	public void setOnTimeDialogDismissListener(
			OnTimeDialogDismissListener listener) {
		this.listener = listener;
	}

	public interface OnTimeDialogDismissListener {

		public void OnTimeDialogDismiss(long time);
	}

}
