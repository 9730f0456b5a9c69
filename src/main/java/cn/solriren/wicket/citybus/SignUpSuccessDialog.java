/*
 * Shows a centred 280 by 150 dp success dialog and, once it is dismissed, picks the next step from
 * the shared LineModel flags before finishing the hosting activity.
 */
package cn.solriren.wicket.citybus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.mine.line.LineActivity;

public class SignUpSuccessDialog implements DialogInterface.OnKeyListener, DialogInterface.OnDismissListener {

	private NActivity activity;

	public SignUpSuccessDialog(NActivity activity) {
		this.activity = activity;
	}

	private Dialog dialog;

	public void show() {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_sign_up_success);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = activity.dip2px(280);
		lp.height = activity.dip2px(150);
		dialogWindow.setAttributes(lp);
		dialog.setOnKeyListener(this);
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves every key to the dialog's default handling, so back still cancels
		// it.
		return false;
	}

	@Override
	public void onDismiss(DialogInterface d) {
		// When the bus flow set isFromBus, the flag is cleared so the redirect happens only once
		// and LineActivity opens with index 1; otherwise only needRefresh is set.
		if (LineModel.getInstance().isFromBus) {
			LineModel.getInstance().isFromBus = false;
			Intent i = new Intent(activity, LineActivity.class);
			i.putExtra("index", 1);
			activity.pushActivity(i);
		} else {
			LineModel.getInstance().needRefresh = true;
		}
		// The hosting activity finishes in both branches.
		activity.finish();
	}
}
