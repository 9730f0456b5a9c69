/*
 * Lets a signed-in user switch the account's phone number: the send button requests an SMS code
 * for the typed number, and the navigation bar's save button submits the change. A successful code
 * request starts a 60-second countdown held in time and driven by handler, which reposts message
 * 10248 every second until the button is re-enabled. The change request pairs the new number and
 * its code with the old number from InformationModel and an old code passed in as the intent extra
 * "code". On success the shared model and its cache are updated before the screen closes.
 */
package cn.solriren.wicket.mine.information;

import Service.request.ChangePhoneNumRequest;
import Service.request.ValidateCodeRequest;
import Service.response.ChangePhoneNumResponse;
import Service.response.ValidateCodeResponse;
import Service.service.ChangePhoneNumService;
import Service.service.ValidateCodeService;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;

public class NewNumActivity extends NActivity {

	private EditText mNum;
	private EditText mCode;
	private Button mSend;
	/**
	 * Seconds left on the resend countdown; startTimer sets it to 60 and handler decrements it.
	 */
	private int time = 60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_newnum);
		 setTitle("修改手机号");
		 navigationBar.setTextRightButton("保存");
		 
	}

	@Override
	protected void initComp() {
		mNum=(EditText) findViewById(R.id.act_new_num);
		mSend=(Button) findViewById(R.id.act_new_num_send);
		mCode=(EditText) findViewById(R.id.act_new_num_code);
	}

	@Override
	protected void initListener() {
		// Uses mSend, so initComp must already have run when this listener is attached.
		mSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getValidateCode();
			}
		});
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updatePhoneNum();
			}
		});
	}

	@Override
	protected void initData() {

	}
	@Override
	protected void onDestroy() {
		// Removing pending 10248 messages stops handler from reposting itself and touching mSend
		// after the screen is gone.
		handler.removeMessages(10248);
		super.onDestroy();
	}

	/**
	 * Only resets the counter and the button's look; the caller must post the first 10248 message
	 * to begin ticking.
	 */
	private void startTimer(){
		time=60;
		 mSend.setBackgroundColor(Color.parseColor("#c0c0c0"));
		 mSend.setTextColor(Color.parseColor("#000000"));
		 mSend.setText(time+"秒");
		 // Blocking clicks keeps a second code request, and with it a second message chain, from
		 // starting mid-countdown.
		 mSend.setClickable(false);
	}
	
	 // Counts the resend button down once per second via message 10248
	 private Handler handler=new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				if(msg.what==10248){
					if(mSend!=null){
					// Starting from 60, the first tick shows 59; on the sixtieth tick time reaches
					// 0 and the else branch restores the button, so the wait lasts about 60
					// seconds.
					time--;
					if(time>0){
				       
						mSend.setText(time+"秒");
						handler.sendMessageDelayed(
								handler.obtainMessage(10248), 1000);
					}else {
						 mSend.setText("重新发送");
						 mSend.setClickable(true);
						 mSend.setBackgroundColor(Color.parseColor("#2f87f2"));
						 mSend.setTextColor(Color.parseColor("#ffffff"));
					}
					}
				}
			};
		};

	 private void getValidateCode(){
			String phone=mNum.getText().toString();
			if(!isPhoneNum(phone)){
				toast("请输入正确的手机号");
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
						// The countdown starts only when isHttpSuccess accepts the response;
						// otherwise the button is left as it was.
						if(isHttpSuccess(res.response.code, res.response.message)){
							 startTimer();
								handler.sendMessageDelayed(handler.obtainMessage(10248), 1000);
								
						}
						
					}
					
				}
			}, req, new ValidateCodeService());
		}
	
	 private void updatePhoneNum(){
		 String phone=mNum.getText().toString();
			if(!isPhoneNum(phone)){
				toast("请输入正确的手机号");
				return;
			}
			String code=mCode.getText().toString();
			// Only an empty code is rejected locally; its value is not checked here.
			if(code.length()==0){
				toast("请输入正确的验证码");
				return;
			}
			ChangePhoneNumRequest req=new ChangePhoneNumRequest();
			req.sessionID=InformationModel.getInstance().sessionID;
			req.newPhoneNumber=phone;
			req.oldPhoneNumber=InformationModel.getInstance().info.phone;
			req.verificationCode=code;
			// The old code must be passed by the screen that opened this one as the "code" extra;
			// if it is absent, the request carries null.
			req.oldVerificationCode=getIntent().getStringExtra("code");
			
			displayProgressBar();
			async(new IBasicAsyncTask() {
				
				@Override
				public void callback(Object result) {
					hiddenProgressBar();
					if(result==null){
						toast("无法连接服务器");
					}else {
						ChangePhoneNumResponse res=(ChangePhoneNumResponse) result;
						if(isHttpSuccess(res.response.code, res.response.message)){
							//修改成功
							toast("修改成功");
							// The model takes the field's text at callback time, then isUpdate
							// flags the change and the info object is persisted under the
							// package-name key before the screen closes.
							InformationModel.getInstance().info.phone=mNum.getText().toString();
							InformationModel.getInstance().isUpdate=true;
							CacheUtil.saveObject(getPackageName()+".information", InformationModel.getInstance().info);
							popActivity();
						}
						
					}
					
				}
			}, req, new ChangePhoneNumService());
	 }

}
