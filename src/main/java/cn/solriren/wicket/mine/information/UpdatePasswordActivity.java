/*
 * Changes the signed-in user's password from the navigation bar's right button. changePassword
 * checks the old and new passwords for length and the confirmation for an exact match, stopping at
 * the first failure with a toast. It then sends both passwords with the session ID from
 * InformationModel, and the screen closes only after a successful response.
 */
package cn.solriren.wicket.mine.information;

import Service.request.ChangePasswordRequest;
import Service.response.ChangePasswordResponse;
import Service.service.ChangePasswordService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;

public class UpdatePasswordActivity extends NActivity  {

	private EditText mOld;
	private EditText mNew;
	private EditText mEnsure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_updatepassword);
		 setTitle("修改密码");
		 navigationBar.setTextRightButton("确认修改");
	}

	@Override
	protected void initComp() {
		mOld=(EditText) findViewById(R.id.act_update_password_old);
		mNew=(EditText) findViewById(R.id.act_update_password_new);
		mEnsure=(EditText) findViewById(R.id.act_update_password_ensure);
	}

	@Override
	protected void initListener() {
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Uses the same request and result codes as the reset-password screens, closing this
		// screen when a reset reports success.
		if(requestCode==1112&&resultCode==1113){
			//密码重置完成
			
			popActivity();
		}
	}
	
	private void changePassword(){
		String oldPassword=mOld.getText().toString();
		// Each password must be 6 to 20 characters inclusive; for example, a 5-character old
		// password stops here and the new one is never checked.
		if(oldPassword.length()>20||oldPassword.length()<6){
			toast("请输入6~20位的原密码");
			return;
		}
		String newPassword=mNew.getText().toString();
		if(newPassword.length()>20||newPassword.length()<6){
			toast("请输入6~20位的新密码");
			return;
		}
		String ensurePassword=mEnsure.getText().toString();
		// equals makes the match exact and case-sensitive, so trailing spaces count.
		if(!ensurePassword.equals(newPassword)){
			toast("您两次输入的密码不一致");
			return;
		}
		ChangePasswordRequest req=new ChangePasswordRequest();
		req.newPassword=newPassword;
		req.oldPassword=oldPassword;
		// The session ID must already be set on the shared model; this screen does not obtain one
		// itself.
		req.sessionID=InformationModel.getInstance().sessionID;
		
		displayProgressBar();
		async(new IBasicAsyncTask() {
			
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if(result==null){
					toast("无法连接服务器");
				}else {
					ChangePasswordResponse res=(ChangePasswordResponse) result;
					if(isHttpSuccess(res.response.code, res.response.message)){
						toast("修改密码成功");
						popActivity();
					}
				}
				
			}
		}, req, new ChangePasswordService());
	}

}
