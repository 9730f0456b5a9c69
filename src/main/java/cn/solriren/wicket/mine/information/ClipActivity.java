package cn.solriren.wicket.mine.information;

import Service.request.UploadImageRequest;
import Service.response.UploadImageResponse;
import Service.service.UploadImageService;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.mine.information.clipimage.ClipImageLayout;
import cn.solriren.wicket.mine.information.clipimage.ImageTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClipActivity extends NActivity {

    /**
     * Holds the source image path at first and, after saveImage, the path of the saved crop.
     */
    private String path;
    private ClipImageLayout mClipImageLayout;
    private Button id_action_clip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipimage);
        navigationBar.hidden();

        path = getIntent().getStringExtra("path");
        // Closes the screen before any layout setup when the extra is missing or empty, or the
        // file does not exist.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Toast.makeText(ClipActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Decoded with 600 and 600 as the size arguments; a null bitmap is handled the same way as
        // a missing file.
        final Bitmap bitmap = ImageTools.convertToBitmap(path, 600, 600);
        if (bitmap == null) {
            Toast.makeText(ClipActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        mClipImageLayout.setBitmap(bitmap);
    }

    @Override
    protected void initComp() {
        id_action_clip = (Button) findViewById(R.id.id_action_clip);
    }

    @Override
    protected void initListener() {
        id_action_clip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Order matters: uploadImage reads the path that saveImage has just rewritten.
                saveImage();// 保存图片
                uploadImage();//上传图片
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 保存图片
     */
    private void saveImage() {
        Bitmap bitmap = mClipImageLayout.clip();// 剪切后的图片

        // Keeps the source file's directory with its trailing slash, e.g. "/sdcard/DCIM/a.jpg"
        // gives "/sdcard/DCIM/".
        String savePath = path.substring(0, path.lastIndexOf("/")) + "/";
        // The yyyyMMddHHmmss pattern gives a 14-digit name from the current time down to the
        // second, followed by ".png".
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
        path = savePath + fileName;
        ImageTools.savePhotoToSDCard(bitmap, path);// 保存图片
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        UploadImageRequest req = new UploadImageRequest(InformationModel.getInstance().sessionID, path);
        displayProgressBar();
        async(new IBasicAsyncTask() {
            @Override
            public void callback(Object result) {
                hiddenProgressBar();
                if (null == result) {
                    toast("无法连接服务器");
                } else {
                    UploadImageResponse res = (UploadImageResponse) result;
                    if (isHttpSuccess(res.response.code, res.response.message)) {
                        toast("图像上传成功");
                        InformationModel.getInstance().isUpdate = true;
                        setResult(Activity.RESULT_OK, new Intent().putExtra("path", "file://" + path));
                        popActivity();
                    }
                }
            }
        }, req, new UploadImageService());
    }
}
