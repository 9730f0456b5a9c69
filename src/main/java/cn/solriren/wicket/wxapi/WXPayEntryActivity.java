/*
 * Shows the result of a payment, either a WeChat Pay result delivered through the WeChat SDK or an
 * Alipay result passed in as an int extra. Both paths end in onResp: the Alipay path wraps its
 * code in a BaseResp of type 5 so that onResp's type check accepts it. A success code sets the
 * success view and notifies the server at the URL for the payment channel, and onDestroy then
 * opens the order detail screen chosen by the order type saved under currentOrderType.
 */
package cn.solriren.wicket.wxapi;

import Service.UrlMgr;
import Service.request.WXPayNotifiRequest;
import Service.response.BaseResponse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.Lg;
import cn.solriren.wicket.MyActivityManager;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.mine.order.detail.BusOrderDetailActivity;
import cn.solriren.wicket.mine.order.detail.CarOrderDetailActivity;
import cn.solriren.wicket.mine.order.detail.PrivateOrderDetailActivity;
import cn.solriren.wicket.utils.CommonUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends NActivity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI wxapi;

	private TextView stateTv;
	private ImageView stateIv;
	private TextView stateDetailTv;

	private TextView backTv;

	/**
	 * Chooses the notification URL in notifiService; each path sets it before onResp runs.
	 */
	private boolean isAliPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wxpay_entry);
		setTitle("支付结果");

		stateTv = (TextView) findViewById(R.id.wxpay_state_tv);
		stateIv = (ImageView) findViewById(R.id.wxpay_state_ivv);
		stateDetailTv = (TextView) findViewById(R.id.wxpay_state_detail_tv);

		backTv = (TextView) findViewById(R.id.wxpay_back_tv);

		backTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// The same check is repeated in onNewIntent, which reuses the wxapi created here.
		if (isWxPayCallBack(getIntent())) {
			isAliPay = false;
			wxapi = WXAPIFactory.createWXAPI(this, APP_ID);
			wxapi.handleIntent(getIntent(), this);
		} else {
			zhifubaoHandlerIntent(getIntent());
		}
	}

	/**
	 * 是否是微信支付回调
	 * 
	 * @return false 为支付宝回调
	 */
	private boolean isWxPayCallBack(Intent intent) {
		// The default of 1 means an intent without the extra counts as WeChat; for example an
		// extra of 0 goes to the Alipay path, while an extra of 1 goes to WeChat.
		int errCode = intent.getIntExtra("SolriRenErrCode", 1);

		return errCode == 1;

	}

	private void zhifubaoHandlerIntent(Intent intent) {
		// Reached only when the extra is present and not 1, so the -1 default is not used by the
		// callers here.
		int errCode = intent.getIntExtra("SolriRenErrCode", -1);
		BaseResp resp = new BaseResp() {

			@Override
			public int getType() {
				// Matches the type that onResp checks, so the Alipay code is handled like a WeChat
				// payment result.
				return 5;
			}

			@Override
			public boolean checkArgs() {
				return false;
			}
		};
		resp.errCode = errCode;

		isAliPay = true;
		onResp(resp);

	}

	@Override
	protected void initComp() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see this callback.
		setIntent(intent);

		if (isWxPayCallBack(intent)) {
			wxapi.handleIntent(intent, this);
		} else {
			zhifubaoHandlerIntent(intent);
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Lg.print("error_code", resp.errCode + "   " + resp.errStr);

		// 5: 支付结果
		if (resp.getType() == 5) {
			// Codes other than these four leave the layout's initial text and image in place.
			switch (resp.errCode) {
			case -3:
				stateTv.setText("支付确认中");
				stateIv.setImageResource(R.drawable.pay_entry_failed);
				stateDetailTv.setText("我们将尽快的为您安排车辆");
				break;

			case -2:
				stateTv.setText("支付失败");
				stateIv.setImageResource(R.drawable.pay_entry_failed);
				stateDetailTv.setText("交易处理失败，请稍后重试");
				break;

			case -1:
				stateTv.setText("支付失败");
				stateIv.setImageResource(R.drawable.pay_entry_failed);
				stateDetailTv.setText("交易处理失败，请稍后重试");
				break;

			case 0:
				stateTv.setText("支付成功");
				stateIv.setImageResource(R.drawable.pay_entry_success);
				stateDetailTv.setText("我们将尽快的为您安排车辆");
				// Only the success code notifies the server.
				notifiService(isAliPay);
				break;
			}
		}

	}

	private void notifiService(boolean isAlipay) {

		WXPayNotifiRequest request = new WXPayNotifiRequest();
		// Reads the order id saved under currentOrderId, the same key onDestroy uses.
		request.orderID = CommonUtils.getStringByKey(getBaseContext(),
				"currentOrderId");
		// The server reply is not used; the call is fire-and-forget.
		IBasicAsyncTask callback = new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {

			}
		};
		String url = isAlipay ? UrlMgr.AliNotifi : UrlMgr.WXPayNotifi;
		gsonGetAsync(callback, request, BaseResponse.class, url);
	}

	@Override
	public void onDestroy() {

		String orderId = CommonUtils.getStringByKey(getBaseContext(),
				"currentOrderId");

		String orderType = CommonUtils.getStringByKey(getBaseContext(),
				"currentOrderType");
		// Any other type, or none saved, opens no screen.
		if ("busOrder".equals(orderType)) {

			Intent intent = new Intent(getBaseContext(),
					BusOrderDetailActivity.class);
			intent.putExtra("orderID", orderId);

			startActivity(intent);
		} else if ("carServiceOrder".equals(orderType)) {

			Intent intent = new Intent(getBaseContext(),
					PrivateOrderDetailActivity.class);
			intent.putExtra("orderID", orderId);
			startActivity(intent);
		} else if ("ticketOrder".equals(orderType)) {

			Intent intent = new Intent(getBaseContext(),
					CarOrderDetailActivity.class);
			intent.putExtra("orderID", orderId);
			startActivity(intent);

			// Only the ticketOrder branch clears the other activities through MyActivityManager
			// after starting the detail screen.
			MyActivityManager.getInstance().finishAllActivity();
		}
		super.onDestroy();

	}
}
