package cn.android_mobile.core;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.android_mobile.core.enums.ModalDirection;
import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.core.net.http.ServiceRequest;
import cn.android_mobile.core.net.http.Service_2;
import cn.android_mobile.core.ui.NavigationBar;
import cn.android_mobile.core.ui.listener.IMediaImageListener;
import cn.android_mobile.core.ui.listener.IMediaPicturesListener;
import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.wicket.R;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Base of every screen. setContentView puts the screen's layout under the navigation bar of
 * layout activity_frame (with a progress overlay, a loading layout, a load-failed layout and a
 * place for a modal view) and then runs initComp, initListener and initData, in that order.
 */
public abstract class BasicActivity extends FragmentActivity {

    private static final int REQUEST_CAMERA = 5001;
    private static final int REQUEST_PICTURES = 5002;

    protected NavigationBar navigationBar;
    protected LayoutInflater inflater;
    protected Gson g = new Gson();

    private View progress;
    private View loadLayout;
    private View loadFailedLayout;
    private View modalBg;
    private ViewGroup modalRoot;
    private IMediaImageListener mediaImageListener;
    private IMediaPicturesListener mediaPicturesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = getLayoutInflater();
        CacheUtil.init(this);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }

    protected abstract void initComp();

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_frame);
        navigationBar = new NavigationBar(this);
        ViewGroup body = (ViewGroup) findViewById(R.id.body_root);
        body.addView(inflater.inflate(layoutResID, body, false), 0);
        progress = findViewById(R.id.frame_progress);
        loadLayout = findViewById(R.id.http_data_load_layout);
        loadFailedLayout = findViewById(R.id.http_load_failed_layout);
        modalBg = findViewById(R.id.frame_modal_view_bg);
        modalRoot = (ViewGroup) findViewById(R.id.frame_modal_view_root);
        modalBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popModalView();
            }
        });
        initComp();
        initListener();
        initData();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (navigationBar != null) {
            navigationBar.setTitle(title == null ? null : title.toString());
        }
    }

    /**
     * Returns a plain View, as on the platform the screens were written for: they cast the result
     * themselves, and a lookup passed straight to an overloaded method (PopupWindow.showAtLocation)
     * must pick the View overload.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public BasicActivity getActivity() {
        return this;
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void displayProgressBar() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hiddenProgressBar() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Covers the screen's body with the loading layout.
     */
    public void showLoadLayout() {
        loadFailedLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Covers the screen's body with the load-failed layout; its retry button calls listener.
     */
    public void showLoadFailedLayout(View.OnClickListener listener) {
        loadLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.http_load_failed_button).setOnClickListener(listener);
    }

    public void hiddenLoadLayout() {
        loadLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
    }

    public void pushActivity(Class<?> cls) {
        pushActivity(new Intent(this, cls));
    }

    /**
     * @param finish whether this screen closes once the new one is started
     */
    public void pushActivity(Class<?> cls, boolean finish) {
        pushActivity(cls);
        if (finish) {
            finish();
        }
    }

    public void pushActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void pushActivityForResult(Class<?> cls, int requestCode) {
        pushActivityForResult(new Intent(this, cls), requestCode);
    }

    public void pushActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void popActivity() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Shows view as a panel of the given height sliding in from the bottom over a dimmed screen;
     * tapping the dimmed part closes it.
     */
    public void pushModalView(View view, ModalDirection direction, int size) {
        modalRoot.removeAllViews();
        modalRoot.getLayoutParams().height = size;
        modalRoot.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        modalBg.setVisibility(View.VISIBLE);
        modalRoot.setVisibility(View.VISIBLE);
        modalRoot.requestLayout();
        modalRoot.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
    }

    public void popModalView() {
        modalRoot.setVisibility(View.GONE);
        modalBg.setVisibility(View.GONE);
        modalRoot.removeAllViews();
    }

    /**
     * Runs service.execute(request) off the main thread; task.callback gets its result (null on
     * failure) on the main thread.
     */
    public void async(IBasicAsyncTask task, ServiceRequest request, Service_2 service) {
        service.async(task, request);
    }

    public int dip2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    public boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /**
     * @return the amount with two decimals, e.g. "12.50"
     */
    public String formatMoney(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the dialer with the number.
     */
    public void callphone(String phone) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public void closeSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Closes every screen of the app.
     */
    public void exitAppWithToast() {
        finishAffinity();
    }

    public void setMediaImageListener(IMediaImageListener listener) {
        mediaImageListener = listener;
    }

    public void setMediaPictureListener(IMediaPicturesListener listener) {
        mediaPicturesListener = listener;
    }

    /**
     * Takes a photo with the camera app; the media image listener gets the path of its file.
     */
    public void startCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /**
     * Lets the user choose a picture; the media pictures listener gets the path of a copy of it.
     */
    public void startPictures() {
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICTURES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA && mediaImageListener != null) {
                // Without EXTRA_OUTPUT the camera app returns the photo as a bitmap.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                File file = mediaFile();
                OutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                mediaImageListener.mediaImagePath(file.getAbsolutePath());
            } else if (requestCode == REQUEST_PICTURES && mediaPicturesListener != null) {
                File file = mediaFile();
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
                mediaPicturesListener.mediaPicturePath(file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast("图片加载失败");
        }
    }

    private File mediaFile() {
        return new File(getCacheDir(), "media_" + System.currentTimeMillis() + ".jpg");
    }
}
