package cn.solriren.wicket;

import Service.request.BaseLoginRequest;
import Service.response.BaseResponse;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.android_mobile.core.BasicActivity;
import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.ServiceResponse;
import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.home.LoginActivity;
import cn.solriren.wicket.model.InitModel;
import cn.solriren.wicket.net.GsonService;
import cn.solriren.wicket.view.dialog.TicketAppDialog;

import java.util.regex.Pattern;

/**
 * Base of the app's screens: the server's reply codes, JSON requests with the login's sessionID,
 * the update prompt and sharing.
 */
public abstract class NActivity extends BasicActivity {

    /**
     * Code "0" is success. "1" and "4" (not logged in, session expired) clear the login and open
     * LoginActivity; any other code shows the server's message.
     */
    public boolean isHttpSuccess(String code, String message) {
        if ("0".equals(code)) {
            return true;
        }
        if ("1".equals(code) || "4".equals(code)) {
            relogin();
        } else {
            toast(message);
        }
        return false;
    }

    /**
     * The same for a BaseResponse (int code); null means the server could not be reached.
     */
    public boolean doResponseCode(Object result) {
        if (result == null) {
            toast("无法连接服务器");
            return false;
        }
        InitModel response = ((BaseResponse) result).getResponse();
        if (response == null) {
            toast("服务器错误!");
            return false;
        }
        switch (response.getCode()) {
        case 0:
            return true;
        case 1:
        case 4:
            relogin();
            return false;
        default:
            String message = response.getMessage();
            toast(isEmpty(message) ? "服务器错误!" : message);
            return false;
        }
    }

    private void relogin() {
        CacheUtil.saveObject(getPackageName() + ".sessionID", null);
        CacheUtil.saveObject(getPackageName() + ".information", null);
        InformationModel.getInstance().sessionID = "";
        InformationModel.getInstance().isLogin = false;
        InformationModel.getInstance().isLogout = true;
        pushActivity(LoginActivity.class);
    }

    /**
     * POSTs the request (with the login's sessionID) to url and parses the reply into cls.
     */
    public void gsonPostAsync(IBasicAsyncTask task, ServiceRequest request,
            Class<? extends ServiceResponse> cls, String url) {
        setSessionID(request);
        async(task, request, new GsonService(cls, url, RequestType.POST));
    }

    /**
     * GETs url with the request (with the login's sessionID) and parses the reply into cls.
     */
    public void gsonGetAsync(IBasicAsyncTask task, ServiceRequest request,
            Class<? extends ServiceResponse> cls, String url) {
        setSessionID(request);
        async(task, request, new GsonService(cls, url, RequestType.GET));
    }

    private void setSessionID(ServiceRequest request) {
        if (request instanceof BaseLoginRequest) {
            ((BaseLoginRequest) request).sessionID = InformationModel.getInstance().sessionID;
        }
    }

    /**
     * A Chinese mobile number: 11 digits starting with 1.
     */
    public boolean isPhoneNum(String phone) {
        return phone != null && Pattern.matches("^1\\d{10}$", phone);
    }

    /**
     * Prompts for the new version of InformationModel; its button opens the download address. A
     * forced update cannot be dismissed (back leaves the app).
     */
    public void showAppDialog(boolean isForce) {
        final InformationModel model = InformationModel.getInstance();
        final TicketAppDialog dialog = new TicketAppDialog(this);
        dialog.setButtonClickListener(new TicketAppDialog.TicketAppDialogButtonOnClickListener() {
            @Override
            public void onButton1Click(View v) {
                dialog.dismiss();
            }

            @Override
            public void onButton2Click(View v) {
                if (!model.isForce) {
                    dialog.dismiss();
                }
                if (model.downloadURL != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.downloadURL)));
                }
            }
        });
        dialog.show();
        dialog.setDialogTitle("发现新版本");
        dialog.setDialogDescri("新版本 " + model.version + " 已发布,是否现在更新?");
        dialog.setButtonText("以后再说", "立即更新");
        if (isForce) {
            dialog.setForceDialog();
        }
    }

    /**
     * Offers the app's name and download address to the system share sheet.
     */
    public void displayShareView() {
        String text = getApplicationInfo().loadLabel(getPackageManager()).toString();
        if (InformationModel.getInstance().downloadURL != null) {
            text = text + " " + InformationModel.getInstance().downloadURL;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, "分享"));
    }
}
