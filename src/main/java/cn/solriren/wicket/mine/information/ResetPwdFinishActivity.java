/*
 * Final step of the password reset: takes the number and code handed over by
 * ResetPasswordActivity, checks that the new password is 6 to 20 characters, and submits all three
 * to the server. On success it sets result 1113 and closes, which lets the opening screen close as
 * well.
 */
package cn.solriren.wicket.mine.information;

import Service.request.ResetPasswordRequest;
import Service.response.ResetPasswordResponse;
import Service.service.ResetPasswordService;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;

public class ResetPwdFinishActivity extends NActivity {

	private EditText pwd;
	private Button reset;
	private String phonenum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_reset_pwd_set);
		 setTitle("重置密码");
	}

	@Override
	protected void initComp() {
		pwd=(EditText) findViewById(R.id.act_reset_password);
		reset=(Button) findViewById(R.id.act_reset_password_submit);
	}

	@Override
	protected void initListener() {
		reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetPwd();
			}
		});
	}

	@Override
	protected void initData() {
		// The number is read once here, while the "code" extra is read at submit time; both come
		// from the same intent.
		phonenum=getIntent().getStringExtra("phonenum");

	}
    
	private void resetPwd(){
		String password=pwd.getText().toString();
		// Bounds are inclusive: 6 and 20 characters pass, while 5 or 21 are refused before any
		// request is made.
		if(password.length()<6||password.length()>20){
			toast("请输入6~20位的密码");
			return;
		}
		ResetPasswordRequest req=new ResetPasswordRequest();
		req.phoneNumber=phonenum;
		req.password=password;
		req.verificationCode=getIntent().getStringExtra("code");
		
		displayProgressBar();
		async(new IBasicAsyncTask() {
			
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if(result==null){
					toast("无法连接服务器,请检查网络!");
				}else {
					ResetPasswordResponse res=(ResetPasswordResponse) result;
					if(isHttpSuccess(res.response.code, res.response.message)){
						toast("密码重置成功!");
						setResult(1113);
						popActivity();
					}
				}
				
			}
		}, req, new ResetPasswordService());
	}

	
}
