/*
 * Builds a centered two-button message dialog whose texts come from setters and whose clicks all
 * go to one listener. The views exist only after onCreate runs init, so each setter does nothing
 * if called before that. setForceDialog leaves only the second button, blocks cancelling by an
 * outside touch and turns the back key into exiting the app.
 */
package cn.solriren.wicket.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;

public class TicketAppDialog extends Dialog {

	private TextView title, descri;

	private Button button1, button2;
	private View dividerView;
	/**
	 * Set by setForceDialog; makes onKeyDown intercept the back key.
	 */
	private boolean isForced;

	private TicketAppDialogButtonOnClickListener listener;

	/**
	 * Used to size the window from the screen width and, in forced mode, cast to NActivity on a
	 * back press.
	 */
	private Context ctx;

	public TicketAppDialog(Context context) {
		super(context);
		this.ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tiekat_app_dialog);
		title = (TextView) findViewById(R.id.app_dialog_title);
		descri = (TextView) findViewById(R.id.app_dialog_descri);
		button1 = (Button) findViewById(R.id.app_dialog_button1);
		button2 = (Button) findViewById(R.id.app_dialog_button2);
		dividerView = findViewById(R.id.app_dialog_view);

		// The listener is read at click time, so it may be set before or after the dialog is
		// created.
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onButton1Click(button1);
				}

			}
		});

		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onButton2Click(button2);
				}

			}
		});

		// This runs on every creation, so a setForceDialog call made before the dialog exists has
		// its outside-touch setting overwritten here.
		setCanceledOnTouchOutside(true);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#00000000")));
		// For a 1080-pixel-wide screen this gives 756 pixels.
		lp.width = (int) (0.7 * ctx.getResources().getDisplayMetrics().widthPixels); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(lp);

	}

	public void setDialogTitle(String text) {
		if (null != title) {
			title.setText(text);
		}
	}

	public void setDialogDescri(String text) {
		if (null != descri) {
			descri.setText(text);
		}
	}

	public void setButtonText(String text1, String text2) {
		if (null != button1) {
			button1.setText(text1);
		}
		if (null != button2) {
			button2.setText(text2);
		}
	}

	public void setButtonClickListener(TicketAppDialogButtonOnClickListener l) {
		this.listener = l;
	}

	public void showTitleView() {
		if (null != title) {
			title.setVisibility(View.VISIBLE);
		}
	}

	public void hiddenTitilView() {
		if (null != title) {
			title.setVisibility(View.GONE);
		}
	}

	/**
	 * Call after the dialog has been created: before that button1 is null, nothing is hidden, and
	 * init later re-enables outside-touch cancel.
	 */
	public void setForceDialog() {
		if (null != button1) {
			button1.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		}
		isForced = true;
		setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the dialog is not dismissed; the context must be
		// an NActivity or the cast fails.
		if (keyCode == KeyEvent.KEYCODE_BACK && isForced) {
			((NActivity) ctx).exitAppWithToast();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public interface TicketAppDialogButtonOnClickListener {
		public void onButton1Click(View v);

		public void onButton2Click(View v);
	}
}
