/*
 * Shows the user's current phone number, counts down before a verification code can be requested
 * again, and passes the typed code on to the screen for the new number. A Handler message drives a
 * 60-second countdown that initData starts and the send button restarts through resetTime. A
 * successful code request stores its time in CacheUtil under a key built from the package name,
 * and the next button reads that same key to reject codes older than ten minutes.
 */
package cn.solriren.wicket.mine.information;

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
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;

public class UpdatePhoneNumActivity extends NActivity {
	private TextView mNum;
	private EditText mCode;
	private Button mSend;
	/**
	 * Seconds left in the countdown. The handler decrements it once per tick, and resetTime or
	 * initData set it back to 60.
	 */
	private int time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatephonenum);
		setTitle("修改手机号");
		navigationBar.setTextRightButton("下一步");
	}

	@Override
	protected void initComp() {
		mNum = (TextView) findViewById(R.id.act_update_phone_num);
		mCode = (EditText) findViewById(R.id.act_updatephonenum_code);
		mSend = (Button) findViewById(R.id.act_update_phonenum_send);
	}

	@Override
	protected void initListener() {
		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 重新开始倒计时
				getValidateCode();
				resetTime();
				// resetTime has already set the text to 60 seconds, so the first tick, one second
				// later, shows 59.
				handler.sendMessageDelayed(handler.obtainMessage(10247), 1000);
			}
		});
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 原手机号的验证码随新手机号一起交服务器核对
				if (mCode.getText().length() > 0) {
					// 验证码的获取时间保存在缓存中，超过10分钟则提示验证码过期
					Long vtime = (Long) CacheUtil.getObject(getPackageName()
							+ ".update_code_time");
					long currentTime = System.currentTimeMillis();
					// The milliseconds are divided into whole seconds first, so an age of 600999
					// ms counts as 600 and still passes, while 601000 ms is rejected.
					if (((currentTime - vtime) / 1000) > 600) {
						toast("验证码已过期,请重新获取!");
					} else {
						pushActivity(new Intent(UpdatePhoneNumActivity.this, NewNumActivity.class)
								.putExtra("code", mCode.getText().toString()));
						// Finishing here removes this screen, so going back from the new-number
						// screen does not return to it.
						finish();
					}
				} else {
					toast("请输入正确的验证码");
				}
			}
		});
	}

	@Override
	protected void initData() {
		mNum.setText(InformationModel.getInstance().info.phone);
		time = 60;
		mSend.setClickable(false);
		// The button stays unclickable until the countdown started here reaches zero.
		handler.sendMessageDelayed(handler.obtainMessage(10247), 1000);
	}

	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Each tick posts the next one only while time is still positive, so the chain stops
			// itself. Starting from 60, the button becomes clickable on the sixtieth tick.
			if (msg.what == 10247 && mSend != null) {
				time = time - 1;
				if (time > 0) {
					mSend.setText(time + "秒");
					handler.sendMessageDelayed(handler.obtainMessage(10247),
							1000);
				} else {
					mSend.setText("重新发送");
					mSend.setClickable(true);
					mSend.setBackgroundColor(Color.parseColor("#2f87f2"));
					mSend.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Dropping the pending ticks keeps the handler from updating the button after the activity
		// is gone.
		handler.removeMessages(10247);
		super.onDestroy();
	}

	// 重置时间
	private void resetTime() {
		time = 60;
		mSend.setBackgroundColor(Color.parseColor("#c0c0c0"));
		mSend.setTextColor(Color.parseColor("#000000"));
		mSend.setText(time + "秒");
		mSend.setClickable(false);
	}

	/**
	 * 获取验证码
	 */
	private void getValidateCode() {
		ValidateCodeRequest req = new ValidateCodeRequest();
		req.phoneNumber = InformationModel.getInstance().info.phone;
		displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("无法连接网络");
				} else {
					ValidateCodeResponse res = (ValidateCodeResponse) result;
					// The timestamp is written only when isHttpSuccess accepts the response, so a
					// failed request leaves the previous time in place for the expiry check.
					if (isHttpSuccess(res.response.code, res.response.message)) {
						// 成功返回
						CacheUtil.saveObject(getPackageName()
								+ ".update_code_time",
								System.currentTimeMillis());
					}
				}
			}
		}, req, new ValidateCodeService());
	}

}
