/*
 * Starts a password reset in two steps: the send button first asks the server whether the typed
 * number is registered, and only then requests an SMS code, whose send time is cached and which
 * starts a 60-second CountDownTimer on the button. The reset button checks that a code was entered
 * and that the cached send time is no older than ten minutes. It then opens ResetPwdFinishActivity
 * with the number and code under request 1112. When that screen returns 1113, this one passes 1113
 * on to its own caller and closes.
 */
package cn.solriren.wicket.mine.information;

import Service.request.ValidateCodeRequest;
import Service.request.ValidatePhoneRequest;
import Service.response.ValidateCodeResponse;
import Service.response.ValidatePhoneResponse;
import Service.service.ValidateCodeService;
import Service.service.ValidatePhoneService;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;

public class ResetPasswordActivity extends NActivity implements View.OnClickListener {

	private EditText mNum;
	private EditText mCode;
	private Button mSend;
	private Button mButton;
	private int time;
	/**
	 * Created on the first successful code request and reused for later ones; onDestroy cancels it
	 * so no ticks reach the button afterwards.
	 */
	private CountDownTimer downtimer;
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_reset_password);
		 setTitle("重置密码");
	}

	@Override
	protected void initComp() {
		mNum=(EditText) findViewById(R.id.act_reset_pwd_phone_num);
		 mCode=(EditText) findViewById(R.id.act_reset_pwd_code);
		 mSend=(Button) findViewById(R.id.act_reset_pwd_phonenum_send);
		 mButton=(Button) findViewById(R.id.act_reset_pwd_button);
	}
	
	@Override
	protected void initListener() {
		mSend.setOnClickListener(this);
		mButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(downtimer!=null){
			downtimer.cancel();
		}
		downtimer=null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1112 is the request code used in onClick, and 1113 is what ResetPwdFinishActivity sets
		// after a successful reset.
		if(requestCode==1112&&resultCode==1113){
			//密码重置完成
			setResult(1113);
			popActivity();
		}
	}
	
	private void ValidatePhone(String phoneNum){
		if(!isPhoneNum(phoneNum)){
			toast("请输入正确的手机号!");
			return;
		}
		ValidatePhoneRequest req=new ValidatePhoneRequest();
		req.phoneNumber=phoneNum;
		
		displayProgressBar();
		async(new IBasicAsyncTask() {
			
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if(result==null){
					toast("无法连接服务器,请检查网络!");
				}else {
					ValidatePhoneResponse res=(ValidatePhoneResponse) result;
					if(isHttpSuccess(res.response.code, res.response.message)){
						// Only a registered number goes on to the code request; otherwise a toast
						// is shown and no code is sent.
						if(res.registYet){
							getValidateCode();
						}else {
							toast("当前手机号还没有注册!");
						}
					}
				}
				
			}
		}, req, new ValidatePhoneService());
	}
	
	private void getValidateCode(){
		 // Rereads the field instead of using ValidatePhone's argument, so the number is checked
		 // again at this point.
		 phone=mNum.getText().toString();
		if(!isPhoneNum(phone)){
			toast("请输入正确的手机号!");
			return;
		}
		ValidateCodeRequest req=new ValidateCodeRequest();
		req.phoneNumber=phone;
		
		displayProgressBar();
		async(new IBasicAsyncTask() {
			
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if(result==null){
					toast("无法连接网络");
				}else {
					ValidateCodeResponse res=(ValidateCodeResponse) result;
					if(isHttpSuccess(res.response.code, res.response.message)){
						// onClick later reads the timestamp stored under this key to enforce the
						// expiry window.
						CacheUtil.saveObject(getPackageName()+".reset_code_time",System.currentTimeMillis());
						downTime();
					}
					
				}
				
			}
		}, req, new ValidateCodeService());
	}
	
	private void downTime() {
		mSend.setText("60秒");
		mSend.setTextColor(Color.BLACK);
		mSend.setBackgroundColor(0xffc0c0c0);
		mSend.setClickable(false);
		// Calling start() on an existing timer restarts the full 60 seconds, so a resend after
		// onFinish needs no new timer.
		if(downtimer==null){
		downtimer=new CountDownTimer(60000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates; for example, 59,980 ms left shows "59秒".
				mSend.setText(millisUntilFinished/1000+"秒");
			}
			
			@Override
			public void onFinish() {
			    mSend.setText("重新发送");
			    mSend.setTextColor(Color.WHITE);
				mSend.setBackgroundColor(0xff2f87f2);
				mSend.setClickable(true);
			}
		};
		}
		downtimer.start();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.act_reset_pwd_phonenum_send:
			ValidatePhone(mNum.getText().toString());
			break;
		case R.id.act_reset_pwd_button:
			// 验证码由服务器在重置密码时核对
			Long vtime=(Long) CacheUtil.getObject(getPackageName()+".reset_code_time");
			// A null timestamp and an empty code both lead to the same error toast.
			if(vtime!=null&&mCode.getText().length()>0){
				// Example: a code sent 700,000 ms ago gives 700 s, over 600, so it is rejected;
				// exactly 600 s still passes because the test is strictly greater.
				long elapsedSeconds=(System.currentTimeMillis() - vtime) / 1000;
				// the code is valid for ten minutes
				if(elapsedSeconds>10*60){
					toast("验证码已过期,请重新获取!");
					break;
				}
				Intent i=new Intent();
				i.setClass(this, ResetPwdFinishActivity.class);
				i.putExtra("phonenum", mNum.getText().toString());
				i.putExtra("code", mCode.getText().toString());
				pushActivityForResult(i, 1112);
			}else {
				toast("请输入正确的验证码");
				return;
			}
		
			
			break;
		}
	}

}
