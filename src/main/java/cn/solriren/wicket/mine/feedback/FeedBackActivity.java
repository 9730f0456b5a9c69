/*
 * Collects a feedback message with a contact phone and email and sends it to the server in the
 * background. onCreate sets the layout, the title and the right-hand submit button, and initComp
 * binds the three input fields. initListener routes that button to submitAdvice, and initData
 * pre-fills the phone from the shared InformationModel. submitAdvice validates the input, builds a
 * FeedBackRequest and hands it with a FeedBackService to async, whose callback closes the screen
 * on success.
 */
package cn.solriren.wicket.mine.feedback;

import Service.request.FeedBackRequest;
import Service.response.FeedBackResponse;
import Service.service.FeedBackService;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;

public class FeedBackActivity extends NActivity {

    private EditText mPhonenum, mEmail, mAdvice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle("意见反馈");
        navigationBar.setTextRightButton("提交");
    }

    @Override
    protected void initComp() {
        mPhonenum = (EditText) findViewById(R.id.act_feedback_phonenum);
        mEmail = (EditText) findViewById(R.id.act_feedback_email);
        mAdvice = (EditText) findViewById(R.id.act_feedback_advice);
    }

    @Override
    protected void initListener() {
        navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitAdvice();
            }
        });
    }

    @Override
    protected void initData() {
        // Reads the shared model's info object, so it must be non-null here; only a non-null phone
        // is copied into the field.
        if (InformationModel.getInstance().info.phone != null) {
            mPhonenum.setText(InformationModel.getInstance().info.phone);
        }
    }

    private void submitAdvice() {
        String phone = mPhonenum.getText().toString();
        String email = mEmail.getText().toString();
        // Both checks must pass: a valid phone with an invalid email, or the reverse, is rejected
        // with the same message.
        if (!this.isPhoneNum(phone) || !this.isEmail(email)) {
            toast("请输入正确的手机号或邮箱");
            return;
        }
        String message = mAdvice.getText().toString();
        // Accepts 1 to 500 characters inclusive: an empty message or one of 501 characters stops
        // here.
        if (message.length() < 1 || message.length() > 500) {
            toast("请输入1~500字反馈意见!");
            return;
        }

        FeedBackRequest req = new FeedBackRequest();
        req.email = email;
        req.phone = phone;
        req.message = message;
        displayProgressBar();
        async(new IBasicAsyncTask() {
            @Override
            public void callback(Object result) {
                hiddenProgressBar();
                // A null result is treated as a connection failure; the progress bar is hidden
                // first in either case.
                if (null == result) {
                    toast("无法连接服务器");
                } else {
                    FeedBackResponse res = (FeedBackResponse) result;
                    if (isHttpSuccess(res.response.code, res.response.message)) {
                        toast("感谢您宝贵的意见,我们将尽快处理!");
                        popActivity();
                    }
                }
            }
        }, req, new FeedBackService());
    }
}
