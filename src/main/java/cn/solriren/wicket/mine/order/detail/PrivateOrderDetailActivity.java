/*
 * Shows one charter-bus order, lets the user pay its deposit or balance through WeChat Pay or
 * Alipay, and lets them cancel it or ask for a refund. initData applies the status passed in the
 * intent so the buttons show at once, then getOrderDetail fetches the order into res. Its callback
 * fills the views through initDetail and getStatus and applies the server's status through
 * setOption. Every button handler reads res.order, so the detail request must succeed first.
 * Cancel, refund and payment results write the new status and a refresh flag into the shared
 * OrderModel singleton.
 */
package cn.solriren.wicket.mine.order.detail;

import Service.UrlMgr;
import Service.request.AlipOrderInfoRequest;
import Service.request.CancelOrderRequest;
import Service.request.PrivateOrderDetailRequest;
import Service.request.WXPayOrderRequest;
import Service.request.WXRefundRequest;
import Service.response.AlipOrderInfoResponse;
import Service.response.BaseResponse;
import Service.response.CancelOrderResponse;
import Service.response.PrivateOrderDetailResponse;
import Service.response.WXPayOrderResponse;
import Service.service.AlipOrderInfoService;
import Service.service.CancelOrderService;
import Service.service.PrivateOrderDetailService;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.Lg;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.alipayapi.Alipay;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.mine.order.OrderModel;
import cn.solriren.wicket.utils.CommonUtils;
import cn.solriren.wicket.utils.StringUtils;
import cn.solriren.wicket.view.TextViewTime;
import cn.solriren.wicket.view.dialog.TicketAppDialog;
import cn.solriren.wicket.wxapi.WXPay;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PrivateOrderDetailActivity extends NActivity implements
		View.OnClickListener {
	/**
	 * Last successful detail response, set only in the getOrderDetail callback; the payment,
	 * refund and cancel paths all read its order.
	 */
	private PrivateOrderDetailResponse res;
	private String orderID;
	private Button mCancelButton;
	private Button mPayButton;

	private PrivateOrderStatusComponent statusComponent;
	private ImageView mReturnImage;
	private TextView mStatus;
	private TextView mNum;
	private TextViewTime mTime;
	private TextView mDistance;
	private TextView mFromCity;
	private TextView mToCity;
	private TextView mDate;
	private TextView mDateType;
	private TextViewTime mReturnTime;
	private TextView mType;
	private TextView mTotalprice;
	private TextView mPrice;
	private TextView mAppend;
	private TextView mTotalMoney;
	private TextView mPaiedMoney;
	private TextView mOrderID;
	private TextView mCreateTime;

	private RelativeLayout aliPay;
	private RelativeLayout wxPay;
	private CheckBox aliCheckBox;
	private CheckBox wxCheckBox;
	private View payLayout;
	private LinearLayout mLayout;
	/**
	 * Status code passed in the intent; it is compared with the server's status to decide whether
	 * OrderModel must be told to refresh.
	 */
	private String orderStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privateorderdetail);
		setTitle("订单详情(包车)");
	}

	@Override
	protected void initComp() {
		mLayout = (LinearLayout) findViewById(R.id.act_private_orderdetail_bottom_layout);
		mCancelButton = (Button) findViewById(R.id.act_private_order_detail_cancel);
		mPayButton = (Button) findViewById(R.id.act_private_order_detail_pay);
		mStatus = (TextView) findViewById(R.id.act_private_orderdetail_order_status);

		mNum = (TextView) findViewById(R.id.act_private_order_num);
		mTime = (TextViewTime) findViewById(R.id.act_privateorder_time);
		mDistance = (TextView) findViewById(R.id.act_privateorder_distance);

		mFromCity = (TextView) findViewById(R.id.act_privateorder_start_city);
		mToCity = (TextView) findViewById(R.id.act_privateorder_end_city);

		mDate = (TextView) findViewById(R.id.act_private_order_date);

		mType = (TextView) findViewById(R.id.act_private_order_bus_type);

		mTotalprice = (TextView) findViewById(R.id.act_private_order_totalprice);
		mPrice = (TextView) findViewById(R.id.act_private_order_price);

		mAppend = (TextView) findViewById(R.id.act_privateorder_append);
		mTotalMoney = (TextView) findViewById(R.id.act_private_orderdetail_total_money);
		mPaiedMoney = (TextView) findViewById(R.id.act_private_orderdetail_payed_money);
		mOrderID = (TextView) findViewById(R.id.act_private_orderdetail_order_num);
		mCreateTime = (TextView) findViewById(R.id.act_private_orderdetail_order_time);

		mReturnImage = (ImageView) findViewById(R.id.act_privateorder_returnimg);
		mReturnTime = (TextViewTime) findViewById(R.id.act_privateorder_returntime);
		mDateType = (TextView) findViewById(R.id.act_private_order_datetype);

		payLayout = findViewById(R.id.act_private_order_detail_pay_layout);

		aliPay = (RelativeLayout) findViewById(R.id.bus_buy_ticket_zhifubao_rl);
		wxPay = (RelativeLayout) findViewById(R.id.bus_buy_ticket_wiki_rl);
		aliCheckBox = (CheckBox) findViewById(R.id.bus_buy_ticket_zhifubao_cb);
		wxCheckBox = (CheckBox) findViewById(R.id.bus_buy_ticket_wiki_cb);
		statusComponent = new PrivateOrderStatusComponent(this, findViewById(R.id.act_private_order_detail_layout));
	}

	@Override
	protected void initListener() {
		// Status "10" or "1" offers a plain cancel (dialog type 1); "4", "7" and "11" offer a
		// refund (type 2); any other status opens no dialog.
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (res.order.status.equals("10")
						|| res.order.status.equals("1")) {
					showAppDialog("取消订单后,该订单将作废", "取消订单?", 1);
				} else if (res.order.status.equals("4")
						|| res.order.status.equals("7")
						|| res.order.status.equals("11")) {
					showAppDialog("退款后,该订单将作废", "申请退款?", 2);
				}
			}
		});
		mPayButton.setOnClickListener(this);
		aliPay.setOnClickListener(this);
		wxPay.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		orderID = getIntent().getStringExtra("orderID");
		orderStatus = getIntent().getStringExtra("orderStatus");

		// Applying the intent's status before the request returns shows the right buttons early;
		// getOrderDetail applies the server's status again once it answers.
		if (!isEmpty(orderStatus)) {
			int status = Integer.parseInt(orderStatus);
			setOption(status);
		}
		getOrderDetail();

	}

	/**
	 * type selects the action run by the confirm button: 1 cancels the order and 2 requests a
	 * refund.
	 */
	private void showAppDialog(String description, String title, final int type) {
		final TicketAppDialog dialog = new TicketAppDialog(this);
		dialog.setButtonClickListener(new TicketAppDialog.TicketAppDialogButtonOnClickListener() {
			@Override
			public void onButton2Click(View v) {
				// The type is honoured only while the cancel button still reads 取消; once setOption
				// has relabelled it (退定金 or 退尾款), confirming always requests a refund.
				if (mCancelButton.getText().toString().equals("取消")) {
					if (type == 1) {
						cancelOrder();
					} else if (type == 2) {
						WXRefund();
					}
				} else {
					WXRefund();
				}

				dialog.dismiss();
			}

			@Override
			public void onButton1Click(View v) {
				dialog.dismiss();
			}
		});
		// Title, text and button labels are set after show(), so the dialog's views have to exist
		// by then.
		dialog.show();
		dialog.setDialogTitle(title);
		dialog.setDialogDescri(description);
		dialog.setButtonText("返回", "确认");
	}

	private void cancelOrder() {
		CancelOrderRequest req = new CancelOrderRequest();
		req.orderID = orderID;
		req.sessionID = InformationModel.getInstance().sessionID;
		this.displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("无法连接服务器");
				} else {
					CancelOrderResponse res = (CancelOrderResponse) result;
					if (isHttpSuccess(res.response.code,
							res.response.message)) {
						toast("取消订单成功");
						// After cancelling, the order can no longer be paid or refunded, so both
						// bottom areas are hidden and the progress indicator is reset to step 0.
						mLayout.setVisibility(View.GONE);
						payLayout.setVisibility(View.GONE);
						mStatus.setText("已取消");
						statusComponent.setCurrentStatus(0);
						OrderModel orderModel = OrderModel.getInstance();
						// Status 2 matches the cancelled code in getStatus; needRefresh marks
						// OrderModel's order data as stale.
						orderModel.needRefresh = true;
						orderModel.status = 2;
					}
				}
			}
		}, req, new CancelOrderService());
	}

	/**
	 * Amounts arrive in cents and are divided by 100.0. Codes 3, 7 and 8 count the full price as
	 * paid, while 4, 5, 6, 9 and 11 count only the deposit. Codes 1, 2, 10, 12 and any unknown
	 * code give "0.0". For example, code 11 with earnestMoney 30000 passes 300.0 to formatMoney.
	 */
	private String computePayedMoney(int status) {
		String money = "0.0";
		switch (status) {
		case 1:
			money = "0.0";
			break;
		case 2:
			money = "0.0";
			break;
		case 3:
			money = formatMoney(res.order.totalPrices / 100.0);
			break;
		case 4:
			money = formatMoney(res.order.earnestMoney / 100.0);
			break;
		case 5:
			money = formatMoney(res.order.earnestMoney / 100.0);
			break;
		case 6:
			money = formatMoney(res.order.earnestMoney / 100.0);
			break;
		case 7:
			money = formatMoney(res.order.totalPrices / 100.0);
			break;
		case 8:
			money = formatMoney(res.order.totalPrices / 100.0);
			break;
		case 9:
			money = formatMoney(res.order.earnestMoney / 100.0);
			break;
		case 10:
			money = "0.0";
			break;
		case 11:
			money = formatMoney(res.order.earnestMoney / 100.0);
			break;
		case 12:
			money = "0.0";
			break;
		default:
			break;
		}
		return money;

	}

	/**
	 * Only codes 1, 4, 7, 10 and 11 keep the bottom bar visible. Every other code hides both the
	 * bar and the payment-method area, including 5 and 8, which WXRefund sets.
	 */
	private void setOption(int status) {
		switch (status) {
		case 1:
			mLayout.setVisibility(View.VISIBLE);
			mPayButton.setVisibility(View.VISIBLE);
			payLayout.setVisibility(View.VISIBLE);
			mPayButton.setText("支付定金");
			break;
		case 4:
			mLayout.setVisibility(View.VISIBLE);
			mPayButton.setVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);
			// The relabelled button is what makes showAppDialog choose the refund path.
			mCancelButton.setText("退定金");
			break;
		case 7:
			mLayout.setVisibility(View.VISIBLE);
			mPayButton.setVisibility(View.GONE);
			mCancelButton.setText("退尾款");
			payLayout.setVisibility(View.GONE);
			break;
		case 10:
			mLayout.setVisibility(View.VISIBLE);
			mPayButton.setVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);
			break;
		case 11:
			mLayout.setVisibility(View.VISIBLE);
			mCancelButton.setText("退定金");
			// Code 11 keeps the pay button and the method choice visible so the balance can be
			// paid.
			mPayButton.setText("支付尾款");
			payLayout.setVisibility(View.VISIBLE);
			break;
		default:
			mLayout.setVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);
			break;
		}
	}

	private void getOrderDetail() {
		PrivateOrderDetailRequest req = new PrivateOrderDetailRequest();
		req.sessionID = InformationModel.getInstance().sessionID;
		req.setOrderID(orderID);
		this.displayProgressBar();
		// Shows the loading layout; it is replaced by the content on success or by a retry layout
		// on failure.
		showLoadLayout();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					// A null result means no response; the retry layout calls getOrderDetail again
					// with the same orderID.
					showLoadFailedLayout(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getOrderDetail();
						}
					});
				} else {

					res = (PrivateOrderDetailResponse) result;

					// initDetail runs before the status check below, so views and the progress
					// component are filled even if the status string is empty.
					if (isHttpSuccess(res.response.code, res.response.message)) {
						hiddenLoadLayout();
						initDetail();
						if (!isEmpty(res.order.status)) {
							// A status that differs from the one the list passed in is written to
							// OrderModel with needRefresh set.
							if (!res.order.status.equals(orderStatus)) {
								OrderModel orderModel = OrderModel
										.getInstance();
								orderModel.status = Integer
										.parseInt(res.order.status);
								orderModel.needRefresh = true;
							}
							int status = Integer.parseInt(res.order.status);
							setOption(status);
						}
					} else {
						// Error codes "4" and "1" leave the loading layout in place without
						// offering a retry; other codes show the retry layout.
						if (res.response.code.equals("4")
								|| res.response.code.equals("1")) {

						} else {
							showLoadFailedLayout(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									getOrderDetail();
								}
							});
						}
					}
				}
			}
		}, req, new PrivateOrderDetailService());
	}

	private void initDetail() {
		// Route type "1" is one-way and hides the return image and time. Any other type keeps them
		// and labels the date as a round-trip range.
		if (res.order.route.type.equals("1")) {
			mReturnImage.setVisibility(View.GONE);
			mReturnTime.setVisibility(View.GONE);
			mDateType.setText("出发日期:");
		} else {
			mDateType.setText("往返日期:");
		}
		mNum.setText(res.order.orderID);
		mStatus.setText(getStatus(Integer.parseInt(res.order.status)));
		mDistance.setText(formatMoney(res.order.route.km) + "km");
		mFromCity.setText(res.order.route.fromCity);
		mToCity.setText(res.order.route.toCity);
		// For a value shaped like yyyy-MM-dd HH:mm:ss, the text after the space up to the last
		// colon gives HH:mm. A value without a space is shown unchanged.
		if (res.order.route.fromDate.contains(" ")) {
			mTime.setText(res.order.route.fromDate.substring(
					res.order.route.fromDate.indexOf(" ") + 1,
					res.order.route.fromDate.lastIndexOf(":")));
		} else {
			mTime.setText(res.order.route.fromDate);
		}
		// Only type "2" shows a from–to date range and a return time; every other type shows the
		// departure date alone.
		if (res.order.route.type.equals("2")) {

			// Both dates must contain a space to be split; otherwise both raw strings are shown as
			// they are.
			if (res.order.route.fromDate.contains(" ")
					&& res.order.route.toDate.contains(" ")) {
				mDate.setText(res.order.route.fromDate.substring(0,
						res.order.route.fromDate.indexOf(" "))
						+ "—"
						+ res.order.route.toDate.substring(0,
								res.order.route.toDate.indexOf(" ")));
				mReturnTime.setText(res.order.route.toDate.substring(
						res.order.route.toDate.indexOf(" ") + 1,
						res.order.route.toDate.lastIndexOf(":")));

			} else {
				mDate.setText(res.order.route.fromDate + "—"
						+ res.order.route.toDate);
				mReturnTime.setText(res.order.route.toDate);
			}
		} else {
			if (res.order.route.fromDate.contains(" ")) {
				mDate.setText(res.order.route.fromDate.substring(0,
						res.order.route.fromDate.indexOf(" ")));
			} else {
				mDate.setText(res.order.route.fromDate);
			}
		}
		mType.setText(res.order.car.carType);
		// Prices are stored in cents; 150000 is shown as formatMoney(1500.0) followed by 元.
		mTotalprice.setText(formatMoney(res.order.totalPrices / 100.0) + "元");
		mPrice.setText(formatMoney(res.order.earnestMoney / 100.0) + "元");
		mAppend.setText(res.order.postscript);
		mTotalMoney.setText(formatMoney(res.order.totalPrices / 100.0));
		mPaiedMoney.setText(computePayedMoney(Integer
				.parseInt(res.order.status)));
		mOrderID.setText(res.order.orderID);
		mCreateTime.setText(res.order.createTime);
	}

	/**
	 * Turns a status code into its label and moves statusComponent to the matching step (0 for
	 * cancelled or refund states, up to 6 when finished). Unknown codes give an empty label and
	 * step 1.
	 */
	private String getStatus(int status) {

		String stats = "";
		int currentstatus = 1;
		switch (status) {
		case 1:
			stats = "已报价";
			currentstatus = 3;
			break;
		case 2:
			stats = "已取消";
			currentstatus = 0;
			break;
		case 3:
			stats = "已完成";
			currentstatus = 6;
			break;
		case 4:
			stats = "待安排车辆";
			currentstatus = 4;
			break;
		case 5:
			stats = "退款处理中";
			currentstatus = 0;
			break;
		case 6:
			stats = "支付确认中";
			currentstatus = 5;
			break;
		case 7:
			stats = "支付完成";
			currentstatus = 6;
			break;
		case 8:
			stats = "退款处理中";
			currentstatus = 0;
			break;
		case 9:
			stats = "已退款";
			currentstatus = 0;
			break;
		case 10:
			stats = "待报价";
			currentstatus = 2;
			break;
		case 11:
			stats = "已安排车辆";
			currentstatus = 5;
			break;
		case 12:
			stats = "支付确认中";
			currentstatus = 3;
			break;
		}
		statusComponent.setCurrentStatus(currentstatus);
		return stats;
	}

	/**
	 * Checks that the WeChat client is installed, asks the server for a prepay id and then hands
	 * that id to WeChat. The fee stays in cents: status "1" sends the deposit and "11" the
	 * balance. For example, totalPrices 150000 and earnestMoney 30000 send 120000.
	 */
	private void prePay(final String orderID) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		// 将该app注册到微信
		msgApi.registerApp(WXPay.APP_ID);
		if (!msgApi.isWXAppInstalled()) {
			toast("未检测到微信客户端");
		} else {
			final WXPayOrderRequest request = new WXPayOrderRequest();
			request.orderID = orderID;
			// 如果是定金，其他都是尾款
			if (res.order.status.equals("1")) {
				// 定金
				request.totalFee = res.order.earnestMoney;
			} else if (res.order.status.equals("11")) {
				// 尾款
				request.totalFee = res.order.totalPrices
						- res.order.earnestMoney;
			}
			displayProgressBar();
			gsonPostAsync(new IBasicAsyncTask() {
				@Override
				public void callback(Object result) {
					hiddenProgressBar();
					// doResponseCode decides whether the result is usable; only then is it cast
					// and its prepay_id checked.
					if (doResponseCode(result)) {
						WXPayOrderResponse response = (WXPayOrderResponse) result;
						if (!StringUtils.isEmpty(response.prepay_id)) {
							Lg.print("wxpid", response.prepay_id);
							pay(request.orderID + "", response.prepay_id,
									msgApi);
						} else {
							PrivateOrderDetailActivity.this.toast("服务器错误");
						}
					}
				}
			}, request, WXPayOrderResponse.class, UrlMgr.WXPrePayID);
		}
	}

	/**
	 * Stores the current order id and the order type "carServiceOrder" in config, sends the pay
	 * request to WeChat, then closes this screen.
	 */
	private void pay(String orderId, String prepayId, IWXAPI msgApi) {
		CommonUtils.addConfigInfo(getBaseContext(), "currentOrderId", orderId);
		CommonUtils.addConfigInfo(getBaseContext(), "currentOrderType",
				"carServiceOrder");
		new WXPay().sendPayReq(msgApi, prepayId);
		popActivity();
	}

	private void preZhiFuBaoPay() {
		Alipay alipay = new Alipay(this);
		getAlipOrderInfo(alipay);
	}

	/**
	 * Unlike the WeChat path, Alipay's price is a yuan string: the balance of 150000 − 30000 cents
	 * becomes "1200.0". Statuses other than "1" and "11" leave price unset.
	 */
	private void getAlipOrderInfo(final Alipay alipay) {
		AlipOrderInfoRequest req = new AlipOrderInfoRequest();
		req.subject = "包车";
		req.body = "包车001";
		// 如果是定金，其他都是尾款
		if (res.order.status.equals("1")) {
			req.price = String.valueOf(res.order.earnestMoney / 100.0);
		} else if (res.order.status.equals("11")) {
			req.price = String.valueOf((res.order.totalPrices - res.order.earnestMoney) / 100.0);
		}
		req.sessionID = InformationModel.getInstance().sessionID;
		req.orderID = res.order.orderID;
		displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("无法连接服务器,请检查网络");
				} else {
					AlipOrderInfoResponse resp = (AlipOrderInfoResponse) result;
					if (isHttpSuccess(resp.response.code, resp.response.message)) {
						Lg.print("alip_order2", resp.OrderInfo);
						// OrderInfo comes from the server and is passed to the Alipay SDK
						// unchanged.
						zhiFuBaoPay(alipay, res.order.orderID, resp.OrderInfo);
					}
				}
			}
		}, req, new AlipOrderInfoService());
	}

	/**
	 * Records the same config keys as the WeChat path, starts the Alipay payment and then closes
	 * this screen.
	 */
	private void zhiFuBaoPay(Alipay alipay, String orderID, String orderInfo) {
		CommonUtils.addConfigInfo(getBaseContext(), "currentOrderId",
				res.order.orderID);
		CommonUtils.addConfigInfo(getBaseContext(), "currentOrderType",
				"carServiceOrder");
		alipay.pay(orderInfo);
		popActivity();
	}

	/**
	 * Sends one refund request for orderID; on success the new code depends on the status at that
	 * moment.
	 */
	private void WXRefund() {
		WXRefundRequest request = new WXRefundRequest();
		request.orderID = orderID;
		displayProgressBar();
		gsonPostAsync(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (doResponseCode(result)) {
					OrderModel orderModel = OrderModel.getInstance();
					orderModel.needRefresh = true;
					int status = Integer.parseInt(res.order.status);
					// 退定金
					if (status == 4 || status == 11) {
						orderModel.status = 5;
						setOption(5);
					}
					// 退尾款
					else if (status == 7) {
						orderModel.status = 8;
						setOption(8);
					}
					// This text is set for any status, even one that matched neither branch.
					mStatus.setText("退款处理中");
				}
			}
		}, request, BaseResponse.class, UrlMgr.WXRefund);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two method rows behave like radio buttons: selecting one unticks the other.
		case R.id.bus_buy_ticket_wiki_rl:
			// 微信支付
			aliCheckBox.setChecked(false);
			wxCheckBox.setChecked(true);
			break;
		case R.id.bus_buy_ticket_zhifubao_rl:// 支付宝交易
			aliCheckBox.setChecked(true);
			wxCheckBox.setChecked(false);
			break;
		case R.id.act_private_order_detail_pay:
			// 如果是微信支付
			if (wxCheckBox.isChecked()) {
				prePay(orderID);
			} else if (aliCheckBox.isChecked()) {

				preZhiFuBaoPay();
			}
			break;
		}
	}
}
