/*
 * Shows a share sheet as a full-width dialog anchored to the bottom of the screen, and closes it
 * when the back key is released. Each show() call builds a new Dialog from the share layout and
 * stores it in the field.
 */
package cn.solriren.wicket.citybus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;

public class ShareDialog implements DialogInterface.OnKeyListener{
	
	private Dialog dialog;
	
	private NActivity activity;
	
	public ShareDialog(NActivity activity) {
		this.activity = activity;
	}


	/** 显示提示框 */
	public void show() {
		dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
		dialog.setCancelable(true);
		// 设置它的ContentView
		dialog.setContentView(R.layout.dialog_share);
        Window dialogWindow = dialog.getWindow();
        //屏幕底部进入dialog的动画
        dialogWindow.setWindowAnimations(R.style.Dialog_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Bottom gravity with zero offsets pins the sheet to the lower edge, and the window
        // animation slides it in from there.
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标   
        // The dialog spans the full width; its height is fixed at 150dp.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = activity.dip2px(150); // 高度
        dialogWindow.setAttributes(lp);
        dialog.setOnKeyListener(this);
        dialog.show();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
		}
		// Returning false also leaves the key to the dialog's default handling.
		return false;
	}
}
