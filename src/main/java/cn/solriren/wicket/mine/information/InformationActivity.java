/*
 * Shows the logged-in user's profile from the shared InformationModel and lets the user edit and
 * save it, change the avatar, rebind the phone or log out. The four text fields start locked, and
 * a click on a row or field unlocks one through setEditTextEditable; the right-hand save button
 * locks them all again and sends the changes with updateInformation. A new avatar comes from the
 * camera or album through the media listeners, goes to ClipActivity under request code 1111 and
 * comes back in onActivityResult. Each server call shows the progress bar, runs through async and
 * hides the bar in its callback. Successful calls write the model's info back to CacheUtil under
 * the package name plus ".information".
 */
package cn.solriren.wicket.mine.information;

import Service.UrlMgr;
import Service.request.AboutMeRequest;
import Service.request.LogoutRequest;
import Service.request.ValidateCodeRequest;
import Service.response.AboutMeResponse;
import Service.response.LoginResponse;
import Service.response.LogoutResponse;
import Service.response.ValidateCodeResponse;
import Service.service.AboutMeService;
import Service.service.LogoutService;
import Service.service.ValidateCodeService;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.android_mobile.core.enums.ModalDirection;
import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.core.ui.listener.IMediaImageListener;
import cn.android_mobile.core.ui.listener.IMediaPicturesListener;
import cn.android_mobile.toolkit.CacheUtil;
import cn.android_mobile.toolkit.Lg;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.mine.contacts.ValidateIDCard;
import cn.solriren.wicket.mine.widget.RoundedImageView;
import cn.solriren.wicket.view.dialog.TicketAppDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

public class InformationActivity extends NActivity implements View.OnClickListener, IMediaImageListener,
        IMediaPicturesListener {

    private RelativeLayout mImageLayout, mZHLayout, mNameLayout, mPhoneLayout, mEmailLayout, mEidLayout,
            mPasswordLayout;
    private RoundedImageView mImage;
    private EditText mZHName, mName, mEmail, mEid;
    private TextView mPhonenum, mPassword, mStatus;
    private Button mLogout;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        setTitle("个人资料");
        navigationBar.setTextRightButton("保存");
    }

    @Override
    protected void initComp() {
        mImageLayout = (RelativeLayout) findViewById(R.id.act_information_head_layout);
        mImage = (RoundedImageView) findViewById(R.id.act_information_image);
        mZHLayout = (RelativeLayout) findViewById(R.id.act_information_zh_name_layout);
        mZHName = (EditText) findViewById(R.id.act_information_zh_name);
        mNameLayout = (RelativeLayout) findViewById(R.id.act_information_name_layout);
        mName = (EditText) findViewById(R.id.act_information_name);
        mPhoneLayout = (RelativeLayout) findViewById(R.id.act_information_phone_layout);
        mPhonenum = (TextView) findViewById(R.id.act_information_phonenum);
        mStatus = (TextView) findViewById(R.id.act_information_phonenum_binding_status);
        mEmailLayout = (RelativeLayout) findViewById(R.id.act_information_email_layout);
        mEmail = (EditText) findViewById(R.id.act_information_email);
        mEidLayout = (RelativeLayout) findViewById(R.id.act_information_eid_layout);
        mEid = (EditText) findViewById(R.id.act_information_eid);
        mPasswordLayout = (RelativeLayout) findViewById(R.id.act_information_password_layout);
        mPassword = (TextView) findViewById(R.id.act_information_password);
        mLogout = (Button) findViewById(R.id.act_information_logout);
        // All four editable fields start locked; touching one still reaches onClick, which unlocks
        // it.
        setEditTextEditable(mZHName, false);
        setEditTextEditable(mName, false);
        setEditTextEditable(mEmail, false);
        setEditTextEditable(mEid, false);
    }

    @Override
    protected void initListener() {
        mImageLayout.setOnClickListener(this);
        mZHLayout.setOnClickListener(this);
        mZHName.setOnClickListener(this);
        mNameLayout.setOnClickListener(this);
        mName.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        mEmailLayout.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
        mEidLayout.setOnClickListener(this);
        mEid.setOnClickListener(this);
        mPasswordLayout.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        // Camera and album results both arrive on this activity, through mediaImagePath and
        // mediaPicturePath.
        this.setMediaImageListener(this);
        this.setMediaPictureListener(this);
        navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard and relocks every field before saving, so no field keeps
                // focus while the request runs.
                closeSoftInput();
                setEditTextEditable(mZHName, false);
                setEditTextEditable(mName, false);
                setEditTextEditable(mEmail, false);
                setEditTextEditable(mEid, false);
                updateInformation();
            }
        });
    }

    @Override
    protected void initData() {
        // Assumes the shared model already holds a non-null info object; a null one would fail on
        // the first field read.
        LoginResponse.AboutMe info = InformationModel.getInstance().info;
        Lg.print("fwd_test", info.profileImage);
        if (InformationModel.getInstance().info.profileImage != null) {
            ImageLoader.getInstance().displayImage(fullUrl(InformationModel.getInstance().info.profileImage), mImage);
        }
        if (info.userName != null) {
            mZHName.setText(info.userName);
        }
        if (info.trueName != null) {
            mName.setText(info.trueName);
        }
        if (info.email != null) {
            mEmail.setText(info.email);
        }
        if (info.IDCardNo != null) {
            mEid.setText(info.IDCardNo);
        }
    }

    @Override
    protected void onResume() {
        // Refreshed on every resume, not just once in initData, so any change to the model's phone
        // made while another screen was on top shows on return.
        mPhonenum.setText(InformationModel.getInstance().info.phone);
        super.onResume();
    }

    /**
     * 为编辑框设置可编辑或不可编辑
     * 
     * @param view
     * @param editable 是否可编辑
     */
    private void setEditTextEditable(EditText view, boolean editable) {
        // Unlocking also requests focus so the user can type at once; locking drops focus and
        // stops touches from giving it back.
        if (editable) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        } else {
            view.setFocusableInTouchMode(false);
            view.clearFocus();
        }
    }

    /**
     * 上载图片
     */
    private View uploadPic() {
        // Builds the bottom sheet with camera, album and cancel choices; each choice closes the
        // modal view before it acts.
        View v = inflater.inflate(R.layout.dialog_headportrait, null);
        TextView photograph = (TextView) v.findViewById(R.id.tv_take_photo);
        TextView albums = (TextView) v.findViewById(R.id.tv_pick_photo);
        TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
        photograph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popModalView();
                startCamera();
            }
        });
        albums.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popModalView();
                startPictures();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popModalView();
            }
        });
        return v;
    }

    /**
     * Album and camera results take the same route: the picked file goes to ClipActivity for
     * cropping under request code 1111.
     */
    @Override
    public void mediaPicturePath(String imagePath) {
        Intent i = new Intent();
        i.setClass(this, ClipActivity.class);
        i.putExtra("path", imagePath);
        pushActivityForResult(i, 1111);
    }

    @Override
    public void mediaImagePath(String imagePath) {
        Intent i = new Intent();
        i.setClass(this, ClipActivity.class);
        i.putExtra("path", imagePath);
        pushActivityForResult(i, 1111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ClipActivity sets RESULT_OK only after a successful upload, so a cancelled or failed
        // crop leaves the avatar unchanged.
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            path = data.getStringExtra("path");
            InformationModel.getInstance().info.profileImage = path;
            CacheUtil
                    .saveObject((getPackageName() + ".information"), InformationModel.getInstance().info);
            ImageLoader.getInstance().displayImage(path, mImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_information_head_layout:// 上传图片
                // Opens the avatar sheet from the bottom, passing 150 dip converted to pixels as
                // its size.
                this.pushModalView(uploadPic(), ModalDirection.BOTTOM, dip2px(150));
                break;
            case R.id.act_information_zh_name_layout:// 中华名user_name
            case R.id.act_information_zh_name:
                setEditTextEditable(mZHName, true);
                break;
            case R.id.act_information_name_layout:// 真实姓名 true_name
            case R.id.act_information_name:
                setEditTextEditable(mName, true);
                break;
            // Tapping the phone row opens no editor; it first requests a validation code for the
            // number shown.
            case R.id.act_information_phone_layout:// 绑定手机号码
                getValidateCode();
                break;
            case R.id.act_information_email_layout:// 邮箱
            case R.id.act_information_email:
                setEditTextEditable(mEmail, true);
                break;
            case R.id.act_information_eid_layout:// 身份证号 idCardNo
            case R.id.act_information_eid:
                setEditTextEditable(mEid, true);
                break;
            case R.id.act_information_password_layout:// 登录密码修改
                pushActivity(UpdatePasswordActivity.class);
                break;
            case R.id.act_information_logout:// 退出登录
                showAppDialog();
                break;
        }
    }

    private String fullUrl(String url) {
        String uri = "";
        if (url != null) {
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
                uri = url;
            } else {
                uri = UrlMgr.Server + url;
            }
        }
        return uri;
    }

    /**
     * 退出账号
     */
    private void showAppDialog() {
        final TicketAppDialog dialog = new TicketAppDialog(this);
        dialog.setButtonClickListener(new TicketAppDialog.TicketAppDialogButtonOnClickListener() {

            // Button 2 carries the "log out" label and button 1 "cancel", as setButtonText sets
            // them below.
            @Override
            public void onButton2Click(View v) {
                logout();
                dialog.dismiss();
            }

            @Override
            public void onButton1Click(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setDialogTitle("退出登录");
        dialog.setDialogDescri("是否退出当前帐号?");
        dialog.setButtonText("取消", "退出");
    }

    private void logout() {
        LogoutRequest req = new LogoutRequest();
        req.sessionID = InformationModel.getInstance().sessionID;
        displayProgressBar();
        async(new IBasicAsyncTask() {
            @Override
            public void callback(Object result) {
                hiddenProgressBar();
                // A null result only shows a connection message; the session, cache and flags stay
                // untouched.
                if (null == result) {
                    toast("无法连接服务器");
                } else {
                    LogoutResponse res = (LogoutResponse) result;
                    // Codes "0", "1" and "4" all end the local session; any other code keeps the
                    // user logged in and shows the server's message.
                    if (res.response.code.equals("0") || res.response.code.equals("4")
                            || res.response.code.equals("1")) {
                        // Clears both cached entries and flips both login flags before closing, so
                        // the cache and the model agree that the user is logged out.
                        CacheUtil.saveObject((getPackageName() + ".sessionID"), null);
                        CacheUtil.saveObject((getPackageName() + ".information"), null);
                        InformationModel.getInstance().isLogin = false;
                        InformationModel.getInstance().isLogout = true;
                        popActivity();
                    } else {
                        toast(res.response.message);
                    }
                }
            }
        }, req, new LogoutService());
    }

    /**
     * 修改个人资料
     */
    private void updateInformation() {
        String eid = mEid.getText().toString();
        String email = mEmail.getText().toString();
        // An empty email or ID field skips validation; only non-empty ones must pass.
        if (!email.equals("") && !isEmail(email)) {
            toast("邮箱格式不对");
            return;
        }

        // The ID number is upper-cased only for the check, so a trailing lowercase "x" passes
        // validation and is still sent as typed.
        if (!eid.equals("") && !ValidateIDCard.IDCardValidate(eid.toUpperCase())) {
            toast("身份证号码不对");
            return;
        }

        AboutMeRequest req = new AboutMeRequest();
        // Empty fields are left unset in the request rather than sent as empty strings; the
        // session ID is always set.
        if (!email.equals("")) {
            req.email = email;
        }
        if (!eid.equals("")) {
            req.IDCardNo = eid;
        }
        req.sessionID = InformationModel.getInstance().sessionID;
        if (!mName.getText().toString().equals("")) {
            req.trueName = mName.getText().toString();
        }
        if (!mZHName.getText().toString().equals("")) {
            req.userName = mZHName.getText().toString();
        }
        displayProgressBar();
        async(new IBasicAsyncTask() {
            @Override
            public void callback(Object result) {
                hiddenProgressBar();
                if (null == result) {
                    toast("无法连接服务器");
                } else {
                    AboutMeResponse res = (AboutMeResponse) result;
                    // On success the model takes all four fields from the server's reply, not from
                    // the inputs, then is cached and marked as updated.
                    if (isHttpSuccess(res.response.code, res.response.message)) {
                        toast("修改资料完成");
                        LoginResponse.AboutMe info = InformationModel.getInstance().info;
                        info.email = res.aboutMe.email;
                        info.IDCardNo = res.aboutMe.IDCardNo;
                        info.trueName = res.aboutMe.trueName;
                        info.userName = res.aboutMe.userName;
                        CacheUtil.saveObject((getPackageName() + ".information"), info);
                        InformationModel.getInstance().isUpdate = true;
                    }
                }
            }
        }, req, new AboutMeService());
    }

    private void getValidateCode() {
        ValidateCodeRequest req = new ValidateCodeRequest();
        // Uses the number shown in the phone row, which onResume takes from the model.
        req.phoneNumber = mPhonenum.getText().toString();
        displayProgressBar();
        async(new IBasicAsyncTask() {
            @Override
            public void callback(Object result) {
                hiddenProgressBar();
                if (null == result) {
                    toast("无法连接网络");
                } else {
                    ValidateCodeResponse res = (ValidateCodeResponse) result;
                    if (isHttpSuccess(res.response.code, res.response.message)) {
                        // Stores the moment the code was requested under ".update_code_time"
                        // before opening UpdatePhoneNumActivity.
                        CacheUtil
                                .saveObject((getPackageName() + ".update_code_time"), System.currentTimeMillis());
                        Intent i = new Intent(InformationActivity.this, UpdatePhoneNumActivity.class);
                        pushActivity(i);
                    }
                }
            }
        }, req, new ValidateCodeService());
    }
}
