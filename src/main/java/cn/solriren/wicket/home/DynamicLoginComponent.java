/*
 * Signs a user in with a phone number and a one-time code. The send button first asks
 * ValidatePhoneService whether the number is registered, and only then requests a code from
 * ValidateCodeService. A successful request caches the send time and starts a 60-second Handler
 * countdown that keeps the send button disabled. login() requires a code requested within the last
 * ten minutes, then sends the phone as user name and the code as password to LoginService, storing
 * the session as the password login does.
 */
package cn.solriren.wicket.home;

import Service.request.LoginRequest;
import Service.request.ValidateCodeRequest;
import Service.request.ValidatePhoneRequest;
import Service.response.LoginResponse;
import Service.response.ValidateCodeResponse;
import Service.response.ValidatePhoneResponse;
import Service.service.LoginService;
import Service.service.ValidateCodeService;
import Service.service.ValidatePhoneService;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.android_mobile.core.BasicActivity;
import cn.android_mobile.core.base.BaseComponent;
import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;

public class DynamicLoginComponent extends BaseComponent {

	public DynamicLoginComponent(BasicActivity activity) {
		super(activity);
	}
	
	public DynamicLoginComponent(BasicActivity activity, int id) {
		super(activity, id);
	}

	public DynamicLoginComponent(BasicActivity activity, View v) {
		super(activity, v);
	}

	@Override
	public int onCreate() {
		return R.layout.component_dynamiclogin;
	}

	@Override
	public void initComp() {
		mSend = (Button)findViewById(R.id.act_dynamic_login_send);
		mName = (EditText)findViewById(R.id.act_dynamic_login_name);
		mPassword = (EditText)findViewById(R.id.act_dynamic_login_password);
		mLogin = (Button)findViewById(R.id.act_dynamin_login);
	}

	private Button mSend;
	private Button mLogin;
	private EditText mName;
	private EditText mPassword;

	@Override
	public void initListener() {
		mLogin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				login();
			}
			
		});
		
		mSend.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				ValidatePhone(mName.getText().toString());
			}
			
		});
	}

	@Override
	public void initData(){
		// Reads the same cache key the password login writes, so either form pre-fills the last
		// signed-in name.
		Object loginName = CacheUtil.getObject(activity.getPackageName()+".loginName");
		if(loginName != null) {
			mName.setText(String.valueOf(loginName));
		}
	}
	
	// 开启避免重复发送验证码计时
	private int time = 0;
			
	/**
	 * Each message with what 10250 is one tick that decrements time. Above zero, the label shows
	 * the seconds left and another tick is posted a second later; at zero, the button becomes
	 * clickable again with its enabled colours. Starting from resetTime's 60, the label shows 59
	 * down to 1, and the button returns on the sixtieth tick.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			if(msg.what == 10250) {
				if(mSend != null){
					time--;
					
					if(time > 0) {
						mSend.setText(time+"秒");
						handler.sendMessageDelayed(handler.obtainMessage(10250), 1000);
					} else {
						mSend.setText("重新发送");
						mSend.setClickable(true);
						mSend.setBackgroundColor(Color.parseColor("#2f87f2"));
						mSend.setTextColor(Color.parseColor("#ffffff"));
					}
				}
			}
		}	
	};
	
	/**
	 * Puts the button into its disabled countdown state. The caller must post the first tick
	 * itself, as getValidateCode does.
	 */
	private void resetTime(){
		time = 60;
		mSend.setBackgroundColor(Color.parseColor("#c0c0c0"));
		mSend.setTextColor(Color.parseColor("#000000"));
		mSend.setText(time+"秒");
		mSend.setClickable(false);
	}
	
	private void ValidatePhone(String phoneNum) {
		
		if(!((NActivity) activity).isPhoneNum(phoneNum)){
			activity.toast("请输入正确的手机号!");
		} else {
			final ValidatePhoneRequest req = new ValidatePhoneRequest();
			req.phoneNumber = phoneNum;
			activity.displayProgressBar();
			activity.async(new IBasicAsyncTask(){

				@Override
				public void callback(Object result) {
					activity.hiddenProgressBar();
					if(result == null) {
						activity.toast("无法连接服务器,请检查网络!");
					} else {
						ValidatePhoneResponse res = (ValidatePhoneResponse)result;
						if(((NActivity) activity).isHttpSuccess(res.response.code,res.response.message)){
							// A code is requested only for numbers the server reports as
							// registered. Any other number just gets a not-registered message.
							if(res.registYet) {
								getValidateCode();
							} else {
								activity.toast("当前手机号还没有注册!");
							}
						}
					}
					
				}
				
			}, req, new ValidatePhoneService());
		}
	}

	private void getValidateCode(){
		// The phone is read from the field again instead of being passed from ValidatePhone, so it
		// is re-validated in case it changed during the registration check.
		String phone = mName.getText().toString();
		if(!((NActivity) activity).isPhoneNum(phone)){
			activity.toast("请输入正确的手机号!");
		} else {

			final ValidateCodeRequest req = new ValidateCodeRequest();
			req.phoneNumber = phone;
			activity.displayProgressBar();
			activity.async(new IBasicAsyncTask(){

				@Override
				public void callback(Object result) {
					activity.hiddenProgressBar();
					if(result == null) {
						activity.toast("无法连接服务器");
					} else {
						ValidateCodeResponse res = (ValidateCodeResponse)result;
						if(((NActivity) activity).isHttpSuccess(res.response.code,res.response.message)){
							CacheUtil.saveObject(activity.getPackageName()+".login_code_time",System.currentTimeMillis());
							// 开始60秒重发倒计时
							resetTime();
							handler.sendMessageDelayed(handler.obtainMessage(10250), 1000);
						}
					}
					
				}
				
			}, req, new ValidateCodeService());
		}
	}

	private void login(){
		String phone = mName.getText().toString();
		String vcode = mPassword.getText().toString();
		if("".equals(phone)) {
			activity.toast("请输入正确的手机号");
		} else {
			// 验证码由服务器核对,这里只看是否已获取过
			Long vtime = (Long) CacheUtil.getObject(activity.getPackageName()+".login_code_time");
			// A missing send time means no code has been requested, so login is refused without a
			// network call.
			if(vtime == null || "".equals(vcode)) {
				activity.toast("请输入正确的验证码");
			} else {
				
				// 验证码有效期10分钟
				if((System.currentTimeMillis()-vtime)/1000 > 600) {
					// Seconds are truncated by integer division: 600,999 ms after sending counts
					// as 600 and still passes, while 601,000 ms counts as 601 and ends here.
					activity.toast("验证码已过期,请重新获取!");
				} else {
					final LoginRequest req = new LoginRequest();
					// Both values are read from the fields again: the phone number goes out as the
					// user name and the code as the password.
					req.userName = mName.getText().toString();
					req.password = mPassword.getText().toString();
					activity.displayProgressBar();
					activity.async(new IBasicAsyncTask(){
						@Override
						public void callback(Object result) {
							activity.hiddenProgressBar();
							if(result == null) {
								activity.toast("无法连接网络");
							} else {
								LoginResponse res = (LoginResponse)result;
								if(((NActivity) activity).isHttpSuccess(res.response.code,res.response.message)){
									
									InformationModel.getInstance().info = res.aboutMe;
									InformationModel.getInstance().sessionID = res.sessionID;
									
									// Removes any pending countdown tick, so none arrives after
									// the activity is closed.
									handler.removeMessages(10250);
									saveData(res.sessionID, res.aboutMe);
									InformationModel.getInstance().isLogin = true;
									InformationModel.getInstance().isUpdate = true;
									
									activity.setResult(1);
									activity.popActivity();
								}
							}
							
						}
						
					}, req, new LoginService());
				}
			}
		}
	}

	private void saveData(String sessionID,LoginResponse.AboutMe info) {
		CacheUtil.saveObject(activity.getPackageName()+".loginName",mName.getText().toString());
		CacheUtil.saveObject(activity.getPackageName()+".sessionID",sessionID);
		CacheUtil.saveObject(activity.getPackageName()+".information", info);
	}
	
}
