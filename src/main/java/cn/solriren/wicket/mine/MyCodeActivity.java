/*
 * Shows the current user's QR code together with their avatar, name and phone, all read from the
 * InformationModel singleton. initData uses ZXing to encode info.userId into a bit matrix, turns
 * that into a bitmap shown in mCode, then loads the avatar and fills the text fields the same way
 * the account screen does.
 */
package cn.solriren.wicket.mine;

import Service.UrlMgr;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.android_mobile.toolkit.Lg;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.mine.widget.RoundedImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Hashtable;

public class MyCodeActivity extends NActivity {
	
	/**
	 * Requested QR size in dp. createQRImage converts both values through dip2px before encoding,
	 * so the bitmap's pixel size follows that conversion.
	 */
	private static final int QR_WIDTH = 300;
	private static final int QR_HEIGHT = 300;
	private ImageView mCode;
	/**
	 * Keeps the last generated bitmap so it can be recycled before a new one replaces it.
	 */
	private Bitmap qrBitmap;
	private RoundedImageView head;
	private TextView name;
	private TextView phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_code);
		this.setTitle("我的二维码");
	}

	@Override
	protected void initComp() {
		this.mCode = (ImageView) this.findViewById(R.id.act_mine_code);
		this.head = (RoundedImageView) this.findViewById(R.id.act_my_code_head);
		this.name = (TextView) this.findViewById(R.id.act_my_code_name);
		this.phone = (TextView) this.findViewById(R.id.act_my_code_phone);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		//生成二维码
		this.createQRImage(InformationModel.getInstance().info.userId);
		//加载头像信息
		if (InformationModel.getInstance().info.profileImage != null){
			ImageLoader.getInstance().displayImage(this.fullUrl(InformationModel.getInstance().info.profileImage), head);
		}
		//加载用户信息
		this.initName();
		this.phone.setText(InformationModel.getInstance().info.phone);
	}
	
	private void initName(){
		String trueName = InformationModel.getInstance().info.trueName;
		String userName = InformationModel.getInstance().info.userName;
		if (trueName != null && !trueName.equals("")){
			this.name.setText(trueName);
		}else {
			if (userName != null && !userName.equals("")){
				this.name.setText(userName);
			}else {
				this.name.setText("请设置昵称");
			}
		}
	}
	
	private String fullUrl(String url){
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")){
			return url;
		}else {
			return UrlMgr.Server + url;
		}
	}
	
	private void createQRImage(String text)
    {
		try {  
		    // 判断文本合法性  
		    if (text == null || "".equals(text) || text.length() < 1) {  
		        return;  
		    }  
		    QRCodeWriter writer = new QRCodeWriter(); 
		    int qr_width = dip2px(QR_WIDTH);
		    int qr_height = dip2px(QR_HEIGHT);
		    Lg.print("fwd_test", qr_width);
		    Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
	    	// The UTF-8 character set hint lets non-ASCII text encode correctly.
	    	hints.put(EncodeHintType.CHARACTER_SET, "utf-8");  
		    BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, qr_width, qr_height, hints); 
		
		    // Row-major ARGB buffer: module (x, y) lands at y * width + x. With a width of 600,
		    // the module at x=2, y=1 is index 602. Set modules become opaque black and the others
		    // opaque white.
		    int[] pixels = new int[qr_width * qr_height];  
		    for (int y = 0; y < qr_height; y++) {  
		        for (int x = 0; x < qr_width; x++) {  
		            if (matrix.get(x, y)) {  
		                pixels[y * qr_width + x] = 0xff000000;  
		            } else {  
		                pixels[y * qr_width + x] = 0xffffffff;  
		            }  
		        }  
		    }  
		
		    // Recycle the previous bitmap first so its pixel memory is released before a new
		    // bitmap of the same size is allocated.
		    if (qrBitmap != null) {  
		        // 回收  
		        qrBitmap.recycle();  
		        qrBitmap  = null;  
		    }  
		    qrBitmap = Bitmap.createBitmap(qr_width, qr_height, Bitmap.Config.ARGB_8888);  
		    qrBitmap.setPixels(pixels, 0, qr_width, 0, 0, qr_width, qr_height);  
		    this.mCode.setImageBitmap(qrBitmap);  
		} catch (WriterException e) {  
		    e.printStackTrace();  
		}  
	}
}
