/*
 * First step of registration. Once the protocol box is ticked, the entered phone number is
 * format-checked, then the server is asked whether it is already registered. If it is not, a
 * verification code is requested, its send time is cached, and RegistNextActivity opens with the
 * phone number. A 1011 result from that step is passed up as this screen's own result before it
 * closes, which lets LoginActivity close as well.
 */
package cn.solriren.wicket.home;

import Service.request.ValidateCodeRequest;
import Service.request.ValidatePhoneRequest;
import Service.response.ValidateCodeResponse;
import Service.response.ValidatePhoneResponse;
import Service.service.ValidateCodeService;
import Service.service.ValidatePhoneService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;

/**
 * <p>
 * 描述：注册界面<br>
 */
public class RegistActivity extends NActivity {

	private EditText mNum;
	private CheckBox mProtocol;
	private Button mButton;
	private TextView mItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		setTitle("注册");
	}

	@Override
	protected void initComp() {
		mNum = (EditText) findViewById(R.id.act_regist_phone_num);
		mProtocol = (CheckBox) findViewById(R.id.act_regist_agree_potocol);
		mButton = (Button) findViewById(R.id.act_regist_button);
		mItems = (TextView) findViewById(R.id.act_regist_serviceitems);
	}

	@Override
	protected void initListener() {
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Registration goes ahead only once the protocol checkbox is ticked; otherwise a
				// toast asks the user to agree.
				if (mProtocol.isChecked()) {
					ValidatePhone(mNum.getText().toString());
				} else {
					toast("请先阅读并同意<<用户使用协议>>");
				}
			}
		});
		mItems.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pushActivity(ServiceItemActivity.class);
			}
		});
	}

	@Override
	protected void initData() {
	}

	/**
	 * The first of two chained requests. A progress bar is shown before each request and hidden in
	 * its callback. An already registered number gets a toast pointing to login instead of a code
	 * request.
	 */
	private void ValidatePhone(String phoneNum) {
		if (!isPhoneNum(phoneNum)) {
			toast("请输入正确的手机号!");
			return;
		} 
		ValidatePhoneRequest req = new ValidatePhoneRequest();
		req.phoneNumber = phoneNum;
		displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null){
					toast("无法连接服务器,请检查网络!");
				} else {
					ValidatePhoneResponse res = (ValidatePhoneResponse)result;
					if (isHttpSuccess(res.response.code, res.response.message)){
						if (!res.registYet)
							getValidateCode();
						else
							toast("当前手机号已经注册,请直接登录吧!");
					}
				}
			}
		}, req, new ValidatePhoneService());
	}
	
	/**
	 * Re-reads the phone from the field and checks its format again before asking the server to
	 * send a code.
	 */
	private void getValidateCode() {
		String phone = mNum.getText().toString();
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
				if (result == null){
					toast("无法连接网络");
				} else {
					ValidateCodeResponse res = (ValidateCodeResponse)result;
					if (isHttpSuccess(res.response.code, res.response.message)){
						// Stores the time in milliseconds when the code request succeeded, under
						// the package name plus ".regist_code_time".
						CacheUtil.saveObject(getPackageName()+".regist_code_time", System.currentTimeMillis());
						Intent i = new Intent(RegistActivity.this, RegistNextActivity.class);
						i.putExtra("phone", mNum.getText().toString());
						// Request code 1235 is the one onActivityResult checks.
						pushActivityForResult(i, 1235);
					}
				}
			}
		}, req, new ValidateCodeService());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing 1011 upward matches the result code LoginActivity waits for, so both screens
		// close together.
		if (requestCode == 1235 && resultCode == 1011){
			setResult(1011);
			this.popActivity();
		}
	}
}
