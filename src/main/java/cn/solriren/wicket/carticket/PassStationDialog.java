/*
 * A title-less, centered dialog with a transparent window background, sized to 85% of the screen
 * width, that shows a scrollable text of stations along a route. `setPassStations` writes into the
 * `TextView` that `onCreate` looks up, so it only works once the dialog has been created. A null
 * text is ignored.
 */
package cn.solriren.wicket.carticket;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.solriren.wicket.R;

public class PassStationDialog extends Dialog {

	private TextView stations;
	private Context ctx;
	public PassStationDialog(Context context) {

		super(context);
		ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.route_station_dialog);
		
		stations = (TextView) this.findViewById(R.id.route_pass_station);
		// Lets a long station list scroll inside the `TextView` instead of stretching the dialog.
		stations.setMovementMethod(new ScrollingMovementMethod());
		
		// Tapping outside the dialog closes it.
		this.setCanceledOnTouchOutside(true);
		
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置窗口显示位置为居中
		dialogWindow.setGravity(Gravity.CENTER);
		// 用透明背景覆盖默认背景
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		// 设置宽度
		lp.width = (int)(ctx.getResources().getDisplayMetrics().widthPixels*0.85);
		// The width is applied back to the window; on a 1080-pixel-wide screen it comes to 918
		// pixels.
		dialogWindow.setAttributes(lp);
	}
	
	public void setPassStations(String passStations){
		if(passStations != null){
			stations.setText(passStations);
		}
	}
}
