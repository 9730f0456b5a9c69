/*
 * Second registration step: it shows the phone number from the "phone" extra, runs a 60-second
 * resend countdown on the send button, and passes the entered code on to SetPasswordActivity. The
 * Handler ticks once a second by reposting message 10249 to itself. Both initData and a successful
 * resend start that loop, and onDestroy removes the pending tick. The time of the last successful
 * resend is cached under the package name plus ".regist_code_time" and read back to reject codes
 * older than ten minutes. A 1011 result from the password step is passed back up.
 */
package cn.solriren.wicket.home;

import Service.request.ValidateCodeRequest;
import Service.response.ValidateCodeResponse;
import Service.service.ValidateCodeService;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.CacheUtil;
import cn.android_mobile.toolkit.Lg;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;

public class RegistNextActivity extends NActivity {

	private TextView mNum;
	private EditText mCode;
	private Button mSend;
	private Button mButton;

	/**
	 * Seconds left on the resend countdown; set to 60 and decremented by each handler tick.
	 */
	private int time;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题栏
		setContentView(R.layout.activity_registnext);
		setTitle("注册");
	}

	@Override
	protected void initComp() {
		mNum = (TextView) findViewById(R.id.act_regist_next_phone_num);
		mCode = (EditText) findViewById(R.id.act_regist_next_code);
		mSend = (Button) findViewById(R.id.act_regist_next_phonenum_send);
		mButton = (Button) findViewById(R.id.act_regist_next_button);
	}

	@Override
	protected void initListener() {
		// 验证码发送
		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getValidateCode();
			}
		});
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Lg.print("fwd_test", "---" + phone);
				// 验证码由服务器在注册时核对
				if (mCode.getText().toString().length() == 0) {
					toast("请输入正确的验证码");
					return;
				}
				// 检测验证码是否过期,有效期10分钟
				long vtime = (long) CacheUtil
						.getObject(getPackageName() + ".regist_code_time");
				// Elapsed time is cut to whole seconds by integer division, so 600,999 ms gives
				// 600 and still passes, while 601,000 ms gives 601 and is rejected.
				if ((System.currentTimeMillis() - vtime) / 1000 > 10 * 60) {
					toast("验证码已过期,请重新获取!");
					return;
				}
				Intent i = new Intent(RegistNextActivity.this,
						SetPasswordActivity.class);
				i.putExtra("phone", phone);
				i.putExtra("code", mCode.getText().toString());
				// Request code 1236 is matched in onActivityResult to close this screen once
				// registration finishes.
				pushActivityForResult(i, 1236);

			}
		});
	}

	@Override
	protected void initData() {
		phone = this.getIntent().getStringExtra("phone");
		if (phone != null)
			mNum.setText(phone);
		time = 60;
		// The send button stays disabled until the countdown reaches zero; the first tick is
		// scheduled one second out.
		mSend.setClickable(false);
		handler.sendMessageDelayed(handler.obtainMessage(10249), 1000);
	}
	
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			if (msg.what == 10249) {
				if (mSend != null) {
					// Starting from 60, the ticks show 59秒, 58秒 and so on; the sixtieth tick
					// brings time to 0, stops reposting and re-enables the button in its active
					// colors.
					time--;

					if (time > 0) {
						mSend.setText(time + "秒");
						handler.sendMessageDelayed(
								handler.obtainMessage(10249), 1000);
					} else {
						mSend.setText("重新发送");
						mSend.setClickable(true);
						mSend.setBackgroundColor(Color.parseColor("#2f87f2"));
						mSend.setTextColor(Color.parseColor("#ffffff"));
					}
				}
			}
		};
	};
	

	@Override
	protected void onDestroy() {
		// Drops the queued tick so the countdown stops touching the button once the activity is
		// gone.
		handler.removeMessages(10249);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1011 is the result SetPasswordActivity sets after a successful registration; it is
		// relayed so the caller can close as well.
		if (requestCode == 1236 && resultCode == 1011) {
			setResult(1011);
			popActivity();
		}
	}

	/**
	 * Restores the grey disabled look and the full 60 seconds before a new countdown is queued.
	 */
	private void resetTime() {
		time = 60;
		mSend.setBackgroundColor(Color.parseColor("#c0c0c0"));
		mSend.setTextColor(Color.parseColor("#000000"));
		mSend.setText(time + "秒");
		mSend.setClickable(false);
	}

	private void getValidateCode() {
		if (!isPhoneNum(phone)) {
			toast("请输入正确的手机号!");
			return;
		}
		ValidateCodeRequest req = new ValidateCodeRequest();
		req.phoneNumber = phone;
		displayProgressBar();
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("无法连接网络");
					return;
				}
				ValidateCodeResponse res = (ValidateCodeResponse) result;
				if (isHttpSuccess(res.response.code, res.response.message)) {
					// 保存当前时间
					CacheUtil.saveObject(getPackageName()
							+ ".regist_code_time", System.currentTimeMillis());
					// Only a successful response refreshes the cached send time and restarts the
					// countdown; a failed request leaves the button clickable for another try.
					resetTime();
					handler.sendMessageDelayed(handler.obtainMessage(10249),
							1000);
				}
			}

		}, req, new ValidateCodeService());
	}

}
