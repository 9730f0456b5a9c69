/*
 * Shows one electronic ticket. It reads the current ticket detail from the TicketModel singleton,
 * draws its code string twice (once as a QR image, once as a CODE_128 barcode) and fills text
 * views with the order number, departure date and time, stations, distance and vehicle type.
 * initData writes into the views that initComp looks up, so initComp must run first. Each
 * generated bitmap is kept in a field so it can be recycled before it is replaced and again in
 * onDestroy.
 */
package cn.solriren.wicket.mine.ticket;

import Service.response.TicketResponse;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.android_mobile.toolkit.Lg;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.view.TextViewTime;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class ShowTicketActivity extends NActivity {
	/**
	 * QR size in dp; createQRImage passes it through dip2px before encoding, so the pixel size
	 * depends on the device.
	 */
	private static final int QR_WIDTH = 160;
	private static final int QR_HEIGHT = 160;

	/**
	 * Barcode size in dp, a 3:1 strip that suits a one-dimensional code.
	 */
	private static final int MT_WIDTH = 240;
	private static final int MT_HEIGHT = 80;

	private TextView mNum;
	private TextViewTime mTime;
	private TextView mStartStation;
	private TextView mEndStation;
	private ImageView mZxing;
	private ImageView mMTImage;
	private TextView mDescri;

	/**
	 * twobitmap holds the QR image and onebitmap the barcode. Each field owns its bitmap until it
	 * is recycled.
	 */
	private Bitmap twobitmap;
	private Bitmap onebitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_showticket);
		this.setTitle("电子票");
	}

	@Override
	protected void initComp() {
		mNum = (TextView) this.findViewById(R.id.act_show_ticket_order_num);
		mTime = (TextViewTime) this.findViewById(R.id.act_show_ticket_time);
		mStartStation = (TextView) this
				.findViewById(R.id.act_show_ticket_start_station);
		mEndStation = (TextView) this
				.findViewById(R.id.act_show_ticket_end_station);
		mZxing = (ImageView) this.findViewById(R.id.act_show_ticket_zxing);
		mMTImage = (ImageView) this.findViewById(R.id.act_show_ticket_onecode);
		mDescri = (TextView) this.findViewById(R.id.act_show_ticket_descri);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		// The cast assumes eTicket.detail holds a CarDetail; any other type throws
		// ClassCastException, and a null code means neither image is drawn.
		TicketResponse.CarDetail carDetail = (TicketResponse.CarDetail) TicketModel.getInstance().eTicket.detail;
		String url = carDetail.code;
		createQRImage(url);
		createOneImage(url);

		mNum.setText(carDetail.orderID); // 订单号
		// Drops everything from the last colon in startTime, so "08:30:00" becomes "08:30" after
		// the date and a space. A startTime with no colon gives lastIndexOf -1, and substring then
		// throws.
		mTime.setText(carDetail.route.startDate
				+ " " // 出发时间
				+ carDetail.route.startTime.substring(0,
						carDetail.route.startTime.lastIndexOf(":")));
		mStartStation.setText(carDetail.route.fromStationName); // 始发车站
		mEndStation.setText(carDetail.route.toStationName); // 终点车站
		// Joins km, "km", two spaces and the car type; a km of "120" gives "120km  " followed by
		// the type.
		mDescri.setText(carDetail.route.km + "km" + "  " + carDetail.route.car.type);
	}

	@Override
	protected void onDestroy() {
		// Frees the native pixel memory of both images. Either field can still be null if its
		// create method returned early or failed.
		if (twobitmap != null) {
			twobitmap.recycle();
		}
		if (onebitmap != null) {
			onebitmap.recycle();
		}
		super.onDestroy();
	}

	// 生成二维码
	private void createQRImage(String url) {
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			int qrWidth = dip2px(QR_WIDTH);
			int qrHeight = dip2px(QR_HEIGHT);
			Lg.print("fwd_test", qrWidth);
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// Encode the content as UTF-8 so that non-ASCII characters in the code survive.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
			// One ARGB int per pixel in row-major order: the pixel at x=3, y=2 in a 160-wide image
			// sits at index 2*160+3 = 323.
			int[] pixels = new int[qrWidth * qrHeight];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < qrHeight; y++) {
				for (int x = 0; x < qrWidth; x++) {
					// Set modules become opaque black and every other pixel is written as opaque
					// white, so the QR gets a solid background.
					if (bitMatrix.get(x, y))
						pixels[y * qrWidth + x] = 0xff000000;
					else
						pixels[y * qrWidth + x] = 0xffffffff;
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			if (twobitmap != null) {
				twobitmap.recycle();
			}
			twobitmap = Bitmap.createBitmap(qrWidth, qrHeight,
					Bitmap.Config.ARGB_8888);
			// The stride equals qrWidth, which matches the row-major index used to fill the array.
			twobitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
			mZxing.setImageBitmap(twobitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	// 生成一维码
	private void createOneImage(String url) {
		try {
			// As for the QR code, a ticket without a code gets no image.
			if (url == null || "".equals(url)) {
				return;
			}
			int mtWidth = dip2px(MT_WIDTH);
			int mtHeight = dip2px(MT_HEIGHT);
			Lg.print("fwd_test", mtWidth);

			// MultiFormatWriter picks the encoder for the requested format, here CODE_128.
			MultiFormatWriter writer = new MultiFormatWriter();
			// No hints are passed, so the encoder's default character handling applies to
			// CODE_128. A character it cannot encode throws IllegalArgumentException, caught below.
			BitMatrix matrix = writer.encode(url, BarcodeFormat.CODE_128,
					mtWidth, mtHeight);
			int[] pixels = new int[mtWidth * mtHeight];
			// Only bar pixels are written. The rest keep the array's default 0, which is fully
			// transparent, so the view's background shows between the bars, unlike the
			// white-filled QR.
			for (int y = 0; y < mtHeight; y++) {
				for (int x = 0; x < mtWidth; x++) {
					if (matrix.get(x, y))
						pixels[y * mtWidth + x] = 0xff000000;
				}
			}
			// Recycle the previous barcode bitmap before the field is replaced.
			if (onebitmap != null) {
				onebitmap.recycle();
			}
			onebitmap = Bitmap.createBitmap(mtWidth, mtHeight,
					Bitmap.Config.ARGB_8888);
			onebitmap.setPixels(pixels, 0, mtWidth, 0, 0, mtWidth, mtHeight);
			mMTImage.setImageBitmap(onebitmap);
		} catch (WriterException | IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
