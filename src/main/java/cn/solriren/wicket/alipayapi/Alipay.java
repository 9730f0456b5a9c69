/*
 * Signs an order string with RSA, hands it to the Alipay SDK's PayTask on a background thread, and
 * passes the result string back to the main thread through a Handler. The handler turns the result
 * status into a toast and starts WXPayEntryActivity with an integer extra "SolriRenErrCode". The
 * Activity given to the constructor is used both by the handler and by PayTask, so build the
 * object before calling pay.
 */
package cn.solriren.wicket.alipayapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.solriren.wicket.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Alipay {
	
	//商户私钥
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	//支付宝公钥
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDI6d306Q8fIfCOaTXyiUeJHkrIvYISRcc73s3vF1ZT7XN8RNPwJxo8pWaJMmvyTn9N4HQ632qJBVHf8sxHi/fEsraprwCtzvzQETrNRwVxLO5jVmRGi60j8Ue1efIlzPXV9je9mkjzOmdssymZkh2QhUrCmZYI/FCEa3/cNMW0QIDAQAB";
	
	private String orderID = null;
	
	Activity act;
	
	public Alipay(Activity act){
		// Bound to the activity's main looper so that the toasts and startActivity run on the UI
		// thread, although the message is sent from the pay thread.
		mHandler = new Handler(act.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG:{
					Intent intent = new Intent(act, WXPayEntryActivity.class);
					PayResult payResult = new PayResult((String) msg.obj);
					payResult.getResult();
					
					String resultStatus = payResult.getResultStatus();
					// 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(act, "支付成功", Toast.LENGTH_SHORT).show();
						// The extra passed on is 0 for "9000", -3 for "8000", and -2 for any other
						// status, including a null one.
						intent.putExtra("SolriRenErrCode", 0);
					} else {
						// “8000"代表还在等待支付结果确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(act, "支付结果确认中", Toast.LENGTH_SHORT).show();
							intent.putExtra("SolriRenErrCode", -3);
						} else {
							// 其他值判断为支付失败
							Toast.makeText(act, "支付失败", Toast.LENGTH_SHORT).show();
							intent.putExtra("SolriRenErrCode", -2);
						}
					}
					act.startActivity(intent);
				} break;
				default:
					break;
				}
			};
		};
		this.act = act;
	}
	
	private static final int SDK_PAY_FLAG = 1;
	
	private Handler mHandler = null;
	
	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	public void pay(String orderInfo) {
		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		try {
			// 对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// PayTask.pay returns only when the payment flow ends, so it runs off the main thread;
		// SDK_PAY_FLAG tags the message so the handler picks the right case.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(act);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
