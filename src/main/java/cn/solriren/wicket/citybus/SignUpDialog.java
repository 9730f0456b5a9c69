/*
 * Shows a centred 280 by 150 dp dialog after a sign-up with the number of riders needed to open
 * the line; dismissing it tells the owning activity to switch its button to sharing.
 */
package cn.solriren.wicket.citybus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.solriren.wicket.R;

/**
 * 报名成功后的引导对话框
 */
public class SignUpDialog implements DialogInterface.OnDismissListener {

	private SignUpDetailActivity activity;

	public SignUpDialog(SignUpDetailActivity activity) {
		this.activity = activity;
	}

	private Dialog dialog;

	private TextView maxNum;

	public void show(int num) {
		// A new Dialog is built on each call, replacing the stored one.
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_sign_up);
		maxNum = (TextView) dialog.findViewById(R.id.dialog_max_num);
		maxNum.setText("满" + num + "人即可开通线路");
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = activity.dip2px(280);
		lp.height = activity.dip2px(150);
		dialogWindow.setAttributes(lp);
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		dialog.dismiss();
		// Runs on every dismissal, including the back key, since the dialog is cancelable.
		activity.setBottomButton();
	}
}
