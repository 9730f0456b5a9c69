/*
 * Final registration step: it checks the password, then sends the phone number, the password and
 * the "code" extra from RegistNextActivity to RegistService. On success, the returned session ID
 * and profile fields are copied into the InformationModel singleton and persisted through
 * CacheUtil. The login and update flags are then set, and result 1011 is returned so the earlier
 * screen closes too.
 */
package cn.solriren.wicket.home;

import Service.request.RegistRequest;
import Service.response.LoginResponse;
import Service.response.RegistResponse;
import Service.service.RegistService;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;

public class SetPasswordActivity extends NActivity {

	private EditText mPassword;
	private Button mSubmit;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpassword);
		phone = getIntent().getStringExtra("phone");
		setTitle("注册");
	}

	@Override
	protected void initComp() {
		mPassword = (EditText) findViewById(R.id.act_set_password);
		mSubmit = (Button) findViewById(R.id.act_set_password_submit);
	}

	@Override
	protected void initListener() {
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regist();
			}
		});
	}

	@Override
	protected void initData() {

	}

	private void regist() {
		String pass = mPassword.getText().toString();
		// Only the length is checked, and both limits are inclusive: 5 characters are rejected, 6
		// and 20 are accepted, and 21 is rejected; the character set named in the toast is not
		// checked here.
		if("".equals(pass) || pass.length() < 6 || pass.length() >20){
			toast("请输入6~20位的英文或数字密码!");
			return;
		}
		
		if(phone == null){
			toast("手机号码丢失");
			return;
		}
		
		RegistRequest req = new RegistRequest();
		req.phoneNumber = phone;
		req.password = pass;
		// The code comes from the launching intent as RegistNextActivity put it there, and the
		// server checks it during registration.
		req.verificationCode = getIntent().getStringExtra("code");
		
		displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if(result == null){
					toast("无法连接网络");
					return;
				}
				RegistResponse res = (RegistResponse)result;
				if(isHttpSuccess(res.response.code, res.response.message)){
					// Each profile field is copied one by one into the shared info object, which
					// is then persisted as a whole.
					InformationModel.getInstance().sessionID = res.sessionID;
					//保存账号信息
					InformationModel.getInstance().info.phone = res.aboutMe.phone;
					InformationModel.getInstance().info.email = res.aboutMe.email;
					InformationModel.getInstance().info.IDCardNo = res.aboutMe.IDCardNo;
					InformationModel.getInstance().info.intro = res.aboutMe.intro;
					InformationModel.getInstance().info.profileImage = res.aboutMe.profileImage;
					InformationModel.getInstance().info.sex = res.aboutMe.sex;
					InformationModel.getInstance().info.trueName = res.aboutMe.trueName;
					InformationModel.getInstance().info.userId = res.aboutMe.userId;
					InformationModel.getInstance().info.userName = res.aboutMe.userName;
					saveData(res.sessionID, InformationModel.getInstance().info);
					
					InformationModel.getInstance().isLogin = true;
					InformationModel.getInstance().isUpdate = true;
					// 1011 tells RegistNextActivity to set the same result and close.
					setResult(1011);
					popActivity();
				}
			}
			
		},req,new RegistService());
	}
	
	/**
	 * Persists the phone as the login name, the session ID and the profile object, each under the
	 * package name plus its own suffix.
	 */
	private void saveData(String sessionID,LoginResponse.AboutMe info){
		CacheUtil.saveObject(getPackageName() + ".loginName", phone);
		CacheUtil.saveObject(getPackageName() + ".sessionID", sessionID);
		CacheUtil.saveObject(getPackageName() + ".information", info);
	}
}
