/*
 * Lets a user sign in with a user name and password. initComp binds the layout's fields,
 * initListener wires the login button to login() and the forgotten-password link to
 * ResetPasswordActivity, and initData pre-fills the last cached login name. A valid form is sent
 * asynchronously through LoginService. On success, the session and profile go into the
 * InformationModel singleton and the cache, and the hosting activity is closed with result code 1.
 */
package cn.solriren.wicket.home;

import Service.request.LoginRequest;
import Service.response.LoginResponse;
import Service.service.LoginService;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.android_mobile.core.BasicActivity;
import cn.android_mobile.core.base.BaseComponent;
import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.mine.information.ResetPasswordActivity;

public class CommonLoginComponent extends BaseComponent{

	public CommonLoginComponent(BasicActivity activity, View v) {
		super(activity, v);
	}

	public CommonLoginComponent(BasicActivity activity, int id) {
		super(activity, id);
	}
	
	public CommonLoginComponent(BasicActivity activity) {
		super(activity);
	}

	@Override
	public int onCreate() {
		return R.layout.component_commonlogin;
	}

	@Override
	public void initComp() {
		mName = (EditText)findViewById(R.id.act_common_login_name);
		mPassword = (EditText)findViewById(R.id.act_common_login_password);
		mLogin = (Button)findViewById(R.id.act_common_login);
		losePwd = (TextView)findViewById(R.id.act_common_login_lose_pwd);
	}

	private Button mLogin;
	private EditText mName;
	private EditText mPassword;
	private TextView losePwd;

	@Override
	public void initListener() {
		mLogin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				login();
			}
			
		});
		
		losePwd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				activity.pushActivity(ResetPasswordActivity.class);
			}
			
		});
	}
	
	@Override
	public void initData(){
		// Cache keys are prefixed with the package name, and saveData writes this same key after
		// each successful login, so the field shows the most recent account.
		Object loginName = CacheUtil.getObject(activity.getPackageName()+".loginName");
		if(loginName != null) {
			mName.setText(String.valueOf(loginName));
		}
	}

	private void login(){
		String pass = mPassword.getText().toString();
		String name =  mName.getText().toString();
		// Checks stop at the first failing rule, so an empty name is reported before the password
		// is looked at. A password passes only with 6 to 20 characters: 5 or 21 characters both
		// show the length message.
		if("".equals(name)) {
			activity.toast("用户名不能为空!");
		} else if("".equals(pass) || pass.length() < 6 || pass.length() > 20) {
			activity.toast("请输入6~20位的英文或数字密码!");
		} else {
			final LoginRequest req = new LoginRequest();
			req.userName = name;
			req.password = pass;
			activity.displayProgressBar();
			activity.async(new IBasicAsyncTask(){

				@Override
				public void callback(Object result) {
					activity.hiddenProgressBar();
					if(result == null) {
						activity.toast("无法连接服务器");
					} else {
						LoginResponse res = (LoginResponse)result;
						// isHttpSuccess judges the response from its code and message. When it
						// fails, nothing else happens here and the form stays open.
						if(((NActivity) activity).isHttpSuccess(res.response.code,res.response.message)){
							InformationModel.getInstance().info = res.aboutMe;
							InformationModel.getInstance().sessionID = res.sessionID;
							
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
	
	private void saveData(String sessionID,LoginResponse.AboutMe info) {
		// The name is read from the field when the callback runs, not from the request, so an edit
		// made while the request was in flight is what gets cached.
		CacheUtil.saveObject(activity.getPackageName()+".loginName",mName.getText().toString());
		CacheUtil.saveObject(activity.getPackageName()+".sessionID",sessionID);
		CacheUtil.saveObject(activity.getPackageName()+".information",info);
	}
	
}
