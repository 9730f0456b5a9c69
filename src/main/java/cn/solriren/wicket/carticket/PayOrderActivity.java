/*
 * Shows a booked coach-ticket order, counts down its payment window and starts payment through one
 * of two providers. initComp reads the order model, route and selected date-time from the Intent
 * and binds the views. initData fills in the order and passenger details and starts a one-second
 * Timer, so it needs initComp to have run first. onClick either toggles detail panels or sends the
 * order to the backend. The backend's reply goes either to the Alipay object or to the WeChat SDK,
 * and both paths save the order id under "currentOrderId" in config. The timer shares mTime and
 * showTime with the UI through view.post and is cancelled in onDestroy.
 */
package cn.solriren.wicket.carticket;

import Service.UrlMgr;
import Service.request.AlipOrderInfoRequest;
import Service.request.WXPayOrderRequest;
import Service.response.AlipOrderInfoResponse;
import Service.response.WXPayOrderResponse;
import Service.service.AlipOrderInfoService;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.MyActivityManager;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.alipayapi.Alipay;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.model.response.CarOrderResponseModel;
import cn.solriren.wicket.model.response.RouteResponse;
import cn.solriren.wicket.utils.CommonUtils;
import cn.solriren.wicket.utils.StringUtils;
import cn.solriren.wicket.utils.TimeUtils;
import cn.solriren.wicket.wxapi.WXPay;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PayOrderActivity extends NActivity implements View.OnClickListener {

	private ImageButton orderDetailIb;
	private RelativeLayout orderDetailRl;
	private TextView openTv;
	private RelativeLayout parrengerRl;
	private LinearLayout getTicketLl;
	private LinearLayout passengerLL;
	private Button pay_btn;
	private RelativeLayout wikiRl, zhifubaoRl;
	private CheckBox zhifubaoPayCb, wikiPayCb;
	/**
	 * Resting Y of the order-detail panel plus one pixel, captured on the first click of the
	 * detail button so later slides always return to the same spot.
	 */
	private float moneyDetailRLY;
	/**
	 * True until moneyDetailRLY has been captured; it is read only once, so later layout changes
	 * do not move the anchor.
	 */
	private boolean initMoneyDetailRLY = true;
	private TextView getTicketPersonTv, telTv, total_price_tv, passenger_tv;
	private TextView moneyMsgTv, order_id_tv, order_info_tv;
	private CarOrderResponseModel orderModel;
	private RouteResponse.Routes routes;
	private DecimalFormat df;
	private Timer mTimer;
	private int minute = 0;
	private int second = 0;
	/**
	 * Remaining payment time in milliseconds; the timer subtracts 1000 per tick and stops when
	 * this reaches exactly zero.
	 */
	private long mTime = 10 * 60 * 1000;
	/**
	 * Countdown text shown in red inside order_info_tv; initData uses this starting value before
	 * the first tick rewrites it.
	 */
	private String showTime = "10:00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_pay_order);
	}

	@Override
	protected void initComp() {
		MyActivityManager.getInstance().pushOneActivity(this);
		setTitle("支付");
		// Splits mTime into minutes and seconds: 600000 ms gives minute 10 and second 0; the % 60
		// on minutes means a window of an hour or more would wrap.
		minute = (int) ((mTime / 1000 / 60) % 60);
		second = (int) (mTime / 1000 % 60);
		df = new DecimalFormat("#0.00");
		orderModel = (CarOrderResponseModel) getIntent().getSerializableExtra("CarOrderResponseModel");
		routes = (RouteResponse.Routes) getIntent().getSerializableExtra("Routes");
		String selectDateTime = getIntent().getStringExtra("selectDateTime");
		order_id_tv = (TextView) findViewById(R.id.order_id_tv);
		order_info_tv = (TextView) findViewById(R.id.order_info_tv);
		orderDetailIb = (ImageButton) findViewById(R.id.car_order_order_detail_ib);
		orderDetailRl = (RelativeLayout) findViewById(R.id.car_order_order_detail_rl);
		openTv = (TextView) findViewById(R.id.car_pay_order_open_tv);
		pay_btn = (Button) findViewById(R.id.pay_btn);
		wikiRl = (RelativeLayout) findViewById(R.id.bus_buy_ticket_wiki_rl);
		zhifubaoRl = (RelativeLayout) findViewById(R.id.bus_buy_ticket_zhifubao_rl);
		zhifubaoPayCb = (CheckBox) findViewById(R.id.bus_buy_ticket_zhifubao_cb);
		wikiPayCb = (CheckBox) findViewById(R.id.bus_buy_ticket_wiki_cb);
		parrengerRl = (RelativeLayout) findViewById(R.id.car_order_passenger_rl);
		getTicketLl = (LinearLayout) findViewById(R.id.car_order_get_ticket_ll);
		passengerLL = (LinearLayout) findViewById(R.id.car_order_passenger_ll);

		((TextView) findViewById(R.id.car_type_tv)).setText(routes.getCar().getType());
		((TextView) findViewById(R.id.time_tv)).setText(TimeUtils.getCurrentDate2(selectDateTime));
		((TextView) findViewById(R.id.from_city_tv)).setText(routes.getFromCity());
		((TextView) findViewById(R.id.from_station_tv)).setText(routes.getFromStationName());
		((TextView) findViewById(R.id.to_city_tv)).setText(routes.getToCity());
		((TextView) findViewById(R.id.to_station_tv)).setText(routes.getToStationName());
		((TextView) findViewById(R.id.strikePrice_tv)).setText("￥" + df.format(orderModel.singlePrices/100F));
		((TextView) findViewById(R.id.originalPrice_tv)).setText("全价:" + df.format(routes.getOriginalPrice()/100F));
		// Assumes the start time contains at least one colon, such as "08:30:00"; with no colon,
		// time[1] throws.
		String[] time = routes.getStartTime().split(":");
		// This local shadows the showTime field, so the countdown text is still "10:00" when
		// initData runs.
		String showTime = time[0] + ":" + time[1];
		((TextView) findViewById(R.id.start_time_tv)).setText(showTime);
		((TextView) findViewById(R.id.mileage_tv)).setText(formatMoney(Double.parseDouble(routes.getKm())) + "km");

		getTicketPersonTv = (TextView) findViewById(R.id.get_ticket_people_tv);
		telTv = (TextView) findViewById(R.id.tel_et);
		passenger_tv = (TextView) findViewById(R.id.passenger_tv);
		total_price_tv = (TextView) findViewById(R.id.total_price_tv);
		moneyMsgTv = (TextView) findViewById(R.id.car_order_ticket_money_message_tv);
		((TextView) findViewById(R.id.car_order_car_message_return_ticket_tv)).setOnClickListener(this);
	}

	@Override
	protected void initListener() {
		orderDetailIb.setOnClickListener(this);
		openTv.setOnClickListener(this);
		wikiRl.setOnClickListener(this);
		zhifubaoRl.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Passengers are rebuilt before the text fields are filled; an empty or null passenger
		// list leaves the container empty.
		refreshPassenger();
		getTicketPersonTv.setText(orderModel.fetchTicketName);
		telTv.setText(orderModel.fetchTicketPhoneNumber);
		moneyMsgTv.setText("￥ " + df.format(orderModel.singlePrices/100F) + " X " + orderModel.ticketsNumber + "份");
		total_price_tv.setText(df.format(orderModel.totalPrices/100F));

		passenger_tv.setText("乘车人(共" + orderModel.ticketsNumber + "人)");
		order_id_tv.setText(orderModel.orderID);
		order_info_tv.setText(Html
				.fromHtml("<font color=#9d9d9d>坐席已预订成功，请在</font><font color=#ff0000>" + showTime
						+ "</font><font color=#9d9d9d>之内完成支付，超时系统将自动取消订单。</font"));
		// Hands the order id and the current time in milliseconds to CommonUtils just before the
		// countdown starts.
		CommonUtils.addConfigInfoForPay(PayOrderActivity.this, orderModel.orderID, System.currentTimeMillis());
		setTimer();
	}

	/** Counts the payment window down once a second; disables the pay button when it runs out. */
	private void setTimer() {
		mTimer = new Timer();
		// TimerTask runs on a background thread, so every view change below is posted to the
		// view's UI thread.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTime = mTime - 1000;
				// First tick: mTime 599000 gives minute 9 and second 59, and the code below builds
				// "09:59" by zero-padding each part under 10.
				minute = (int) ((mTime / 1000 / 60) % 60);
				second = (int) (mTime / 1000 % 60);
				showTime = "";
				if (minute < 10) {
					showTime += "0" + minute;
				} else
					showTime += minute;
				if (second < 10) {
					showTime += ":0" + second;
				} else
					showTime += ":" + second;
				order_info_tv.post(new Runnable() {
					@Override
					public void run() {
						order_info_tv.setText(Html
								.fromHtml("<font color=#9d9d9d>坐席已预订成功，请在</font><font color=#ff0000>" + showTime
										+ "</font><font color=#9d9d9d>之内完成支付，超时系统将自动取消订单。</font"));

					}
				});
				// Exact equality works because mTime starts at a multiple of 1000 and falls by
				// 1000 per tick; the tick that reaches zero still posts "00:00" first.
				if (mTime == 0) {
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					// When time runs out the pay button is greyed out and disabled, so neither
					// payment path can start again on this screen.
					pay_btn.post(new Runnable() {
						
						@Override
						public void run() {
							pay_btn.setEnabled(false);
							pay_btn.setBackgroundColor(0xffd1cdcd);
						}
					});
				}
			}
		}, 1000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_order_car_message_return_ticket_tv:
			pushActivity(TicketExplainActivity.class);
			break;

		case R.id.car_order_order_detail_ib:
			if (initMoneyDetailRLY) {
				// Captured lazily on the first click, when layout has finished and getY returns
				// the panel's laid-out position.
				moneyDetailRLY = orderDetailRl.getY() + 1;
				initMoneyDetailRLY = false;
			}

			// The button's selected state records whether the panel is raised: it rotates 180
			// degrees and slides the panel 70dp up, then back on the next click.
			if (!orderDetailIb.isSelected()) {
				ObjectAnimator.ofFloat(orderDetailIb, "rotation", 180).setDuration(500).start();
				ObjectAnimator.ofFloat(orderDetailRl, "y", moneyDetailRLY - dip2px(70)).setDuration(500).start();
				orderDetailIb.setSelected(true);
			} else {
				ObjectAnimator.ofFloat(orderDetailIb, "rotation", 0).setDuration(500).start();
				ObjectAnimator.ofFloat(orderDetailRl, "y", moneyDetailRLY).setDuration(500).start();
				orderDetailIb.setSelected(false);
			}
			break;
		case R.id.car_pay_order_open_tv:
			// Expanding shows the passenger and pickup sections with no top margin; collapsing
			// hides them and pulls the toggle text up by 11dp.
			if (parrengerRl.getVisibility() == View.GONE) {
				parrengerRl.setVisibility(View.VISIBLE);
				getTicketLl.setVisibility(View.VISIBLE);
				passengerLL.setVisibility(View.VISIBLE);
				openTv.setText("收起");
				LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp0.setMargins(0, 0, 0, 0);
				lp0.gravity = Gravity.CENTER_HORIZONTAL;
				openTv.setLayoutParams(lp0);
			} else {
				parrengerRl.setVisibility(View.GONE);
				getTicketLl.setVisibility(View.GONE);
				passengerLL.setVisibility(View.GONE);
				openTv.setText("展开");
				LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp0.setMargins(0, dip2px(-11), 0, 0);
				lp0.gravity = Gravity.CENTER_HORIZONTAL;
				openTv.setLayoutParams(lp0);
			}
			break;
		case R.id.pay_btn:
			// If neither checkbox is checked, tapping pay does nothing.
			if (wikiPayCb.isChecked()) {
				 prePay();
			} else if (zhifubaoPayCb.isChecked()) {
				preZhiFuBaoPay();
			}
			break;
		case R.id.bus_buy_ticket_wiki_rl:
			// The two rows act as a radio pair: choosing one unchecks the other.
			zhifubaoPayCb.setChecked(false);
			wikiPayCb.setChecked(true);
			break;
		case R.id.bus_buy_ticket_zhifubao_rl:
			zhifubaoPayCb.setChecked(true);
			wikiPayCb.setChecked(false);
			break;
		default:
			break;
		}
	}

	private void preZhiFuBaoPay() {
		Alipay alipay = new Alipay(this);
		getAlipOrderInfo(alipay);
	}

	private void getAlipOrderInfo(final Alipay alipay) {
		AlipOrderInfoRequest req = new AlipOrderInfoRequest();
		req.subject = "汽车票";
		req.body = "汽车票001";
		// Sends the total as a decimal string in whole units, so 2500 becomes "25.0".
		req.price = String.valueOf(orderModel.totalPrices / 100.0);
		req.sessionID = InformationModel.getInstance().sessionID;
		req.orderID = orderModel.orderID;
		displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				// A null result is treated as a connection failure; otherwise isHttpSuccess
				// decides whether the returned order info is passed on.
				if (result == null) {
					toast("无法连接服务器,请检查网络");
				} else {
					AlipOrderInfoResponse res = (AlipOrderInfoResponse) result;
					if (isHttpSuccess(res.response.code, res.response.message)) {
						zhiFuBaoPay(alipay, orderModel.orderID, res.OrderInfo);
					}
				}
			}
		}, req, new AlipOrderInfoService());
	}

	private void zhiFuBaoPay(Alipay alipay, String OrderNumber, String orderInfo) {
		// The order id is saved before alipay.pay is called, so it is stored even though the pay
		// call's result is not checked here.
		payNotifi(OrderNumber);
		alipay.pay(orderInfo);
	}

	private void prePay() {
		final WXPayOrderRequest request = new WXPayOrderRequest();
		request.orderID = orderModel.orderID;
		// Unlike the Alipay path, the total is sent unconverted, in the same hundredths the view
		// divides by 100.
		request.totalFee = orderModel.totalPrices;
		displayProgressBar();
		gsonPostAsync(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (doResponseCode(result)) {
					WXPayOrderResponse response = (WXPayOrderResponse) result;
					// Payment starts only when doResponseCode accepts the reply and it carries a
					// non-empty prepay_id.
					if (!StringUtils.isEmpty(response.prepay_id)) {
						pay(request.orderID, response.prepay_id);
					}
				}
			}

		}, request, WXPayOrderResponse.class, UrlMgr.WXPrePayID);
	}

	private void pay(String orderId, String prepayId) {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(PayOrderActivity.this, null);
		// Registers WXPay.APP_ID before the install check; if WeChat is missing only a toast is
		// shown and no order id is saved.
		msgApi.registerApp(WXPay.APP_ID);
		if (msgApi.isWXAppInstalled()) {
			new WXPay().sendPayReq(msgApi, prepayId);
			// Saved only after sendPayReq, so the stored order is the one whose request was just
			// sent.
			CommonUtils.addConfigInfo(getBaseContext(), "currentOrderId", orderId);
			CommonUtils.addConfigInfo(getBaseContext(), "currentOrderType", "ticketOrder");
		} else {
			toast("未检测到微信客户端");
		}
	}

	private void payNotifi(String orderId) {
		CommonUtils.addConfigInfo(getBaseContext(), "currentOrderId", orderId);
		CommonUtils.addConfigInfo(getBaseContext(), "currentOrderType", "ticketOrder");
	}

	private void refreshPassenger() {
		// Clears old rows first so repeated calls never duplicate passengers.
		passengerLL.removeAllViews();
		if (orderModel == null || orderModel.passengers == null || orderModel.passengers.size() <= 0)
			return;
		List<CarOrderResponseModel.Passenger> passengers = orderModel.passengers;
		for (int x = 0; x < passengers.size(); x++) {
			CarOrderResponseModel.Passenger contacts = passengers.get(x);
			// One row per passenger is inflated from view_car_order_passenger_ticket, showing name
			// and ID card number.
			View view = View.inflate(getBaseContext(), R.layout.view_car_order_passenger_ticket, null);
			TextView name = (TextView) view.findViewById(R.id.car_order_passenger_message_name_tv);
			TextView cardId = (TextView) view.findViewById(R.id.car_order_passenger_message_carid_tv);
			name.setText(contacts.name);
			cardId.setText("身份证:   " + contacts.IDCardNo);
			passengerLL.addView(view);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its task no longer posts updates to this activity's views after
		// it is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}
}
