/*
 * Shows one bus order fetched by its ID and lets the user cancel it, pay for it through Alipay or
 * WeChat, ask for a refund, or rebook the same route. initData reads the order ID and status from
 * the intent, sets up the bottom bar, and calls getOrderDetail. On success that call stores the
 * server reply in res, which every later step reads: the route and price fields, two calendar
 * pages of ticket dates, and a payment countdown for unpaid orders. Each action posts an async
 * request, and on success updates the labels and writes the new status and a refresh flag into the
 * shared OrderModel. Both payment paths save the current order ID and type to config before
 * handing off to the payment SDK and closing the screen.
 */
package cn.solriren.wicket.mine.order.detail;

import Service.UrlMgr;
import Service.request.AlipOrderInfoRequest;
import Service.request.BusOrderDetailRequest;
import Service.request.CancelOrderRequest;
import Service.request.WXPayOrderRequest;
import Service.request.WXRefundRequest;
import Service.response.AlipOrderInfoResponse;
import Service.response.BaseResponse;
import Service.response.BusOrderDetailResponse;
import Service.response.BusOrderDetailResponse.Stations;
import Service.response.BusOrderDetailResponse.Tickets;
import Service.response.CancelOrderResponse;
import Service.response.LineListModel;
import Service.response.LineListModel.Routes;
import Service.response.LineListModel.Station;
import Service.response.WXPayOrderResponse;
import Service.service.AlipOrderInfoService;
import Service.service.BusOrderDetailService;
import Service.service.CancelOrderService;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.Lg;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.alipayapi.Alipay;
import cn.solriren.wicket.citybus.LineDetailActivity;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.mine.order.OrderModel;
import cn.solriren.wicket.mine.order.detail.widget.BusOrderCalendar;
import cn.solriren.wicket.mine.order.detail.widget.BusOrderCalendarAdapter;
import cn.solriren.wicket.utils.CommonUtils;
import cn.solriren.wicket.utils.StringUtils;
import cn.solriren.wicket.view.TextViewTime;
import cn.solriren.wicket.view.dialog.TicketAppDialog;
import cn.solriren.wicket.view.dialog.TicketAppDialog.TicketAppDialogButtonOnClickListener;
import cn.solriren.wicket.wxapi.WXPay;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BusOrderDetailActivity extends NActivity implements OnClickListener {
	/**
	 * Length of the payment window in seconds (600, ten minutes), measured from the order's
	 * creation time.
	 */
	private static final int COUNT_TIME = 10 * 60;
	private TextView mDate;
	private ViewPager mCalendar;
	private List<BusOrderCalendar> viewPagerData;
	private BusOrderCalendar currentCalendar;
	private BusOrderCalendar nextCalendar;
	private BusOrderCalendarAdapter calAdapter;
	private View payLayout;
	private TextViewTime mStartTime;
	private TextView mDescri;
	private TextView mStartStation;
	private TextView mEndStation;
	private TextView mPrice;
	private TextView mTotalMoney;
	private TextView mPaiedMoney;
	private TextView mNum;
	private TextView mTime;
	/**
	 * Server reply for this order. It stays null until getOrderDetail succeeds, and the rebook,
	 * pay and month-label code all read from it.
	 */
	private BusOrderDetailResponse res;
	private TextView mOrderStatus;
	private Button mCancelButton;
	private Button mPayButton;
	private Button mRebookButton;
	/**
	 * One list shared by both calendar pages: each gets the same reference, so tickets added here
	 * show on both.
	 */
	private List<Tickets> ticketDates;
	private LinearLayout bottomLayout;
	private RelativeLayout bottomRelayout;
	private TextView countTime;
	private String orderID;
	/**
	 * Set only when an unpaid order still has time left. onDestroy cancels it.
	 */
	private CountDownTimer downTimer;
	/**
	 * Status passed in by the caller. getOrderDetail compares it with the server's status to
	 * decide whether OrderModel must be refreshed.
	 */
	private String orderStatus;
	private RelativeLayout aliPay;
	private RelativeLayout wxPay;
	private CheckBox aliCheckBox;
	private CheckBox wxCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busorderdetail);
		setTitle("订单详情(巴士)");
	}

	@Override
	protected void initComp() {
		mCancelButton = (Button) findViewById(R.id.act_bus_order_detail_button1);
		mPayButton = (Button) findViewById(R.id.act_bus_order_detail_button2);
		mRebookButton = (Button) findViewById(R.id.act_bus_order_detail_button3);
		bottomLayout = (LinearLayout) findViewById(R.id.act_bus_order_detail_bottom_layout);
		bottomRelayout = (RelativeLayout) findViewById(R.id.act_bus_order_detail_bottom_relayout);
		mCalendar = (ViewPager) findViewById(R.id.act_orderdetail_calendar);
		mTotalMoney = (TextView) findViewById(R.id.act_orderdetail_total_money);
		mPaiedMoney = (TextView) findViewById(R.id.act_orderdetail_payed_money);
		mNum = (TextView) findViewById(R.id.act_orderdetail_order_num);
		mTime = (TextView) findViewById(R.id.act_orderdetail_order_time);
		mStartTime = (TextViewTime) findViewById(R.id.bus_line_detail_time_tv);
		mDescri = (TextView) findViewById(R.id.bus_line_detail_bus_message_tv);
		mStartStation = (TextView) findViewById(R.id.bus_line_detail_start_tv);
		mEndStation = (TextView) findViewById(R.id.bus_line_detail_end_tv);
		mPrice = (TextView) findViewById(R.id.bus_line_detail_money_tv);
		mDate = (TextView) findViewById(R.id.act_bus_orderdetail_date);
		mOrderStatus = (TextView) findViewById(R.id.act_orderdetail_order_status);
		payLayout = findViewById(R.id.act_bus_order_detail_pay_layout);
		aliPay = (RelativeLayout) findViewById(R.id.bus_buy_ticket_zhifubao_rl);
		wxPay = (RelativeLayout) findViewById(R.id.bus_buy_ticket_wiki_rl);
		aliCheckBox = (CheckBox) findViewById(R.id.bus_buy_ticket_zhifubao_cb);
		wxCheckBox = (CheckBox) findViewById(R.id.bus_buy_ticket_wiki_cb);
		countTime = (TextView) findViewById(R.id.act_bus_order_detail_count_time);
		ticketDates = new ArrayList<Tickets>();
		viewPagerData = new ArrayList<BusOrderCalendar>();
		// The two pages, current month and next month, are created empty here. getOrderDetail adds
		// them to viewPagerData once tickets arrive.
		currentCalendar = new BusOrderCalendar(getBaseContext());
		currentCalendar.setList(ticketDates);
		nextCalendar = new BusOrderCalendar(getBaseContext());
		nextCalendar.setList(ticketDates);
		calAdapter = new BusOrderCalendarAdapter(this, viewPagerData);
	}

	@Override
	protected void initListener() {
		mCalendar.setOnPageChangeListener(new OnPageChangeListener() {
			// Page 0 is the creation month and page 1 is the month after, so the page index
			// becomes the month offset for the date label.
			public void onPageSelected(int position) {
				getYearAndMonth(position);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		mCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAppDialog();
			}
		});

		mPayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two rows act as radio buttons (see onClick). With neither box checked, the
				// pay button does nothing.
				if (aliCheckBox.isChecked()) {
					preZhiFuBaoPay();
				} else if (wxCheckBox.isChecked()) {
					prePay(orderID);
				}
			}
		});

		mRebookButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the ordered route into a LineListModel.Routes for LineDetailActivity. km
				// and timeLength arrive as strings and are parsed here, so a non-numeric value
				// throws NumberFormatException.
				LineListModel model = new LineListModel();
				Routes route = model.new Routes();
				route.endTime = res.orders.route.endTime;
				route.car = model.new Car();
				route.getOffStation = res.orders.route.getOffStation;
				route.getOffStationID = res.orders.route.getOffStationID;
				// Default indexes of 0 (off) and 1 (on). The loop below replaces each one with the
				// index of the station whose name matches exactly.
				route.getOffStationIndex = 0;
				route.getOnStation = res.orders.route.getOnStation;
				route.getOnStationID = res.orders.route.getOnStationID;
				route.getOnStationIndex = 1;
				route.km = Double.parseDouble(res.orders.route.km);
				route.price = res.orders.route.price;
				route.routeID = res.orders.route.routeID;
				route.routeName = res.orders.route.routeName;
				route.shiftID = res.orders.route.shiftID;
				route.startTime = res.orders.route.startTime;
				route.timeLength = Integer.parseInt(res.orders.route.timeLength);
				route.stations = new ArrayList<LineListModel.Station>();
				if (res.orders.route.stations != null) {
					for (Stations station : res.orders.route.stations) {
						Station sta = model.new Station();
						sta.ID = station.ID;
						sta.index = Integer.parseInt(station.index);
						// The name match is case-sensitive. If no station matches, the default
						// index stays.
						if (route.getOnStation.equals(station.name)) {
							route.getOnStationIndex = sta.index;
						}
						if (route.getOffStation.equals(station.name)) {
							route.getOffStationIndex = sta.index;
						}
						sta.km = Double.parseDouble(station.km);
						sta.latitude = Double.parseDouble(station.latitude);
						sta.longitude = Double.parseDouble(station.longitude);
						sta.name = station.name;
						sta.timeLength = station.timeLength;
						route.stations.add(sta);
					}
				}
				Intent intent = new Intent(BusOrderDetailActivity.this, LineDetailActivity.class);
				intent.putExtra("Routes", route);
				pushActivity(intent);
			}
		});
		aliPay.setOnClickListener(this);
		wxPay.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The intent status shapes the bar before the network reply arrives. getOrderDetail
		// applies the server's status again afterwards.
		orderID = getIntent().getStringExtra("orderID");
		orderStatus = getIntent().getStringExtra("orderStatus");
		if (!StringUtils.isEmpty(orderStatus)) {
			changePageWithStatus(orderStatus);
		}
		// Shows the full 10:00 window as a placeholder until initDetail starts the real countdown
		// or shows 00:00.
		countTime.setText(Html.fromHtml("坐席已预订成功,请在<font color='red'>10分00秒</font>之内完成支付,超时系统将自动取消订单!"));
		getOrderDetail();
	}

	/**
	 * Throws NumberFormatException on non-numeric input. Status 2 shows only mRebookButton, 1 shows
	 * the payment choices and countdown, and 7 turns mCancelButton into the refund button. Any other
	 * status hides the bottom bar.
	 */
	private void changePageWithStatus(String orderStatus) {
		int status = Integer.parseInt(orderStatus);
		if (status == 2 || status == 1 || status == 7) {
			bottomRelayout.setVisibility(View.VISIBLE);
			if (status == 2) {
				mRebookButton.setVisibility(View.VISIBLE);
				payLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			} else if (status == 1) {
				mRebookButton.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				mPayButton.setText("立即支付");
				countTime.setVisibility(View.VISIBLE);
				payLayout.setVisibility(View.VISIBLE);
			} else {
				mRebookButton.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				mCancelButton.setText("退票");
				mPayButton.setVisibility(View.GONE);
			}
		} else {
			bottomRelayout.setVisibility(View.GONE);
		}
	}

	private void showAppDialog() {
		final TicketAppDialog dialog = new TicketAppDialog(BusOrderDetailActivity.this);
		dialog.setButtonClickListener(new TicketAppDialogButtonOnClickListener() {
			@Override
			public void onButton2Click(View v) {
				// The confirm action depends on mCancelButton's current label. Status 7 relabels it
				// "退票", which makes confirm request a refund. Any other label only dismisses the
				// dialog.
				if (mCancelButton.getText().toString().equals("取消")) {
					cancelOrder();
				} else if (mCancelButton.getText().toString().equals("退票")) {
					WXRefund();
				}
				dialog.dismiss();
			}

			@Override
			public void onButton1Click(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// The title and texts are set after show(), and every confirmation uses the same cancel
		// wording, refund included.
		dialog.setDialogTitle("取消订单?");
		dialog.setDialogDescri("取消订单后,该订单将作废");
		dialog.setButtonText("返回", "确认");
	}

	/**
	 * Sends a cancel request for orderID with the session ID. A null result means no server reply
	 * and only shows a toast.
	 */
	private void cancelOrder() {
		CancelOrderRequest req = new CancelOrderRequest();
		req.orderID = orderID;
		req.sessionID = InformationModel.getInstance().sessionID;
		displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("无法连接服务器");
				} else {
					CancelOrderResponse res = (CancelOrderResponse) result;
					if (isHttpSuccess(res.response.code, res.response.message)) {
						toast("取消订单成功");
						// Switches the bar to the cancelled layout: rebook shown, pay options and
						// countdown hidden. It also marks OrderModel as status 2 so other screens
						// reload.
						mRebookButton.setVisibility(View.VISIBLE);
						bottomLayout.setVisibility(View.GONE);
						mOrderStatus.setText("已取消");
						payLayout.setVisibility(View.GONE);
						countTime.setVisibility(View.GONE);
						OrderModel.getInstance().status = 2;
						OrderModel.getInstance().needRefresh = true;
					}
				}
			}
		}, req, new CancelOrderService());
	}

	/**
	 * Loads the order. With no result it shows a retry layout that calls this method again.
	 */
	private void getOrderDetail() {
		displayProgressBar();
		showLoadLayout();
		BusOrderDetailRequest req = new BusOrderDetailRequest();
		req.sessionID = InformationModel.getInstance().sessionID;
		req.setOrderID(orderID);
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					showLoadFailedLayout(new OnClickListener() {
						@Override
						public void onClick(View v) {
							getOrderDetail();
						}
					});
				} else {
					res = (BusOrderDetailResponse) result;
					if (isHttpSuccess(res.response.code, res.response.message)) {
						hiddenLoadLayout();
						// An order with an empty ticket list leaves the page untouched: no status
						// bar, calendar or detail fields.
						if (!isEmpty(res.orders.order.tickets)) {
							if (!StringUtils.isEmpty(res.orders.order.status)) {
								changePageWithStatus(res.orders.order.status);
							}
							// A server status that differs from the intent's, such as 1 passed in
							// but 2 returned, is written to OrderModel with needRefresh set.
							if (!res.orders.order.status.equals(orderStatus)) {
								OrderModel.getInstance().status = Integer.parseInt(res.orders.order.status);
								OrderModel.getInstance().needRefresh = true;
							}
							// The calendar is anchored on the creation time, and the label starts
							// at offset 0, the creation month.
							calAdapter.setDate(res.orders.order.createTime);
							getYearAndMonth(0);
							// Appends rather than replaces, so the tickets sit alongside whatever
							// the shared list already holds.
							ticketDates.addAll(res.orders.order.tickets);
							currentCalendar.setList(ticketDates);
							nextCalendar.setList(ticketDates);
							viewPagerData.add(currentCalendar);
							viewPagerData.add(nextCalendar);

							calAdapter.setData(viewPagerData);
							mCalendar.setAdapter(calAdapter);
							// initDetail runs last because it reads res for every field and starts
							// the countdown.
							mCalendar.setCurrentItem(0);
							initDetail();
						}
					} else {
						// Codes "4" and "1" leave the loading layout as it is, with no retry
						// option. Every other failure code offers a retry.
						if (!res.response.code.equals("4") && !res.response.code.equals("1")) {
							showLoadFailedLayout(new OnClickListener() {
								@Override
								public void onClick(View v) {
									getOrderDetail();
								}
							});
						}
					}
				}
			}
		}, req, new BusOrderDetailService());
	}

	/**
	 * Adds position months to the creation time and shows year and month. A December creation at
	 * position 1 shows the following year with month 1, because Calendar.add rolls the year over.
	 * A parse failure leaves the label unchanged.
	 */
	private void getYearAndMonth(int position) {
		try {
			long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(res.orders.order.createTime).getTime();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			cal.add(Calendar.MONTH, position);
			mDate.setText(cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void initDetail() {
		mStartTime
				.setText(res.orders.route.startTime.substring(res.orders.route.startTime.indexOf(" ") + 1, res.orders.route.startTime.lastIndexOf(":")));
		mDescri.setText(res.orders.route.km + "km 约" + res.orders.route.timeLength + "分钟");
		mStartStation.setText(res.orders.route.getOnStation);
		mEndStation.setText(res.orders.route.getOffStation);
		// Prices are divided by 100 before formatting, so a price of 1250 is passed to formatMoney
		// as 12.5.
		mPrice.setText("￥" + formatMoney(res.orders.route.price / 100.00));
		mTotalMoney.setText(formatMoney(res.orders.order.totalPrices / 100.0));
		// Statuses 7, 8 and 3 count as paid and show the full total. Every other status shows 0.00
		// paid.
		if (res.orders.order.status.equals("7") || res.orders.order.status.equals("8") || res.orders.order.status.equals("3")) {
			mPaiedMoney.setText(formatMoney(res.orders.order.totalPrices / 100.0));
		} else {
			mPaiedMoney.setText("0.00");
		}
		mNum.setText(res.orders.order.orderID);
		mTime.setText(res.orders.order.createTime);
		// Parses the status as an integer, so a non-numeric status throws here after the fields
		// above are already filled.
		mOrderStatus.setText(getStatus(Integer.parseInt(res.orders.order.status)));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// The creation time is read as device-local time, and the remaining window is measured
			// against the device clock.
			long ct = sdf.parse(res.orders.order.createTime).getTime();
			long time = System.currentTimeMillis();

			// seconds left of the payment window counted from the order's creation time
			long count = Math.min(COUNT_TIME - 1, (COUNT_TIME * 1000 + ct - time) / 1000);
			// count is the seconds left of the 600-second window, truncated toward zero and at
			// most 599. An order created 200 s ago gives 400 and a 400 s timer; a creation time at
			// or a little after the device clock gives 599. A lapsed window gives 0 or less and
			// takes the expired branch below, as does an order no longer awaiting payment.
			if (count > 0 && "1".equals(res.orders.order.status)) {
				Lg.print("fwd_test", count);
				// Ticks every second for count seconds. count is at most 599, so the first tick
				// shows at most 9 minutes.
				downTimer = new CountDownTimer(count * 1000, 1000) {
					public void onTick(long millisUntilFinished) {
						// Minutes are below 10 here, so the leading "0" gives two digits: 400000
						// ms left shows "06分40秒".
						String stime = "0" + (int) (millisUntilFinished / 1000 / 60) + "分"
								+ String.format("%02d", (millisUntilFinished / 1000 % 60)) + "秒";
						countTime.setText(Html.fromHtml("坐席已预订成功,请在<font color='red'>" + stime + "</font>之内完成支付,超时系统将自动取消订单!"));
					}

					// On timeout, pay is disabled and the order shown as cancelled locally. No
					// request is sent, and OrderModel is set to 2 with needRefresh.
					public void onFinish() {
						mPayButton.setClickable(false);
						mPayButton.setBackgroundResource(R.drawable.button_rounded_gray);
						mOrderStatus.setText("已取消");
						OrderModel.getInstance().status = 2;
						OrderModel.getInstance().needRefresh = true;
					}
				};
				downTimer.start();
			} else {
				// An expired window, or any order not awaiting payment, shows 00:00 and disables
				// the pay button.
				countTime.setText(Html.fromHtml("坐席已预订成功,请在<font color='red'>00分00秒</font>之内完成支付,超时系统将自动取消订单!"));
				mPayButton.setClickable(false);
				mPayButton.setBackgroundResource(R.drawable.button_rounded_gray);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so they don't update this screen's views after it is destroyed.
		if (downTimer != null) {
			downTimer.cancel();
		}
	}

	/**
	 * Maps a status code to its label. Codes without a case, such as 4 or 5, give an empty string.
	 */
	private String getStatus(int status) {
		String stats = "";
		switch (status) {
		case 1:
			stats = "待付款";
			break;
		case 2:
			stats = "已取消";
			break;
		case 3:
			stats = "已结束";
			break;
		case 6:
			stats = "支付确认中";
			break;
		case 7:
			stats = "已购票";
			break;
		case 8:
			stats = "退款处理中";
			break;
		case 9:
			stats = "已退款";
			break;
		default:
			break;
		}
		return stats;

	}

	/**
	 * WeChat payment first checks that the client is installed, then asks the server for a prepay
	 * ID for this order's total. Payment goes ahead only when that ID is non-empty.
	 */
	private void prePay(final String orderID) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp(WXPay.APP_ID);
		if (!msgApi.isWXAppInstalled()) {
			toast("未检测到微信客户端");
		} else {
			final WXPayOrderRequest request = new WXPayOrderRequest();
			request.orderID = orderID;
			// totalPrices is sent undivided, unlike the Alipay path, which divides it by 100.
			request.totalFee = res.orders.order.totalPrices;

			displayProgressBar();
			gsonPostAsync(new IBasicAsyncTask() {
				@Override
				public void callback(Object result) {
					hiddenProgressBar();
					if (doResponseCode(result)) {
						WXPayOrderResponse response = (WXPayOrderResponse) result;
						if (!StringUtils.isEmpty(response.prepay_id)) {
							pay(String.valueOf(request.orderID), response.prepay_id, msgApi);
						} else {
							toast("服务器错误");
						}
					}
				}

			}, request, WXPayOrderResponse.class, UrlMgr.WXPrePayID);
		}
	}

	/**
	 * Saves the current order ID and type to config before sending the pay request, then closes
	 * this screen.
	 */
	private void pay(String orderId, String prepayId, IWXAPI msgApi) {
		CommonUtils.addConfigInfo(getBaseContext(), "currentOrderId", orderId);
		CommonUtils.addConfigInfo(getBaseContext(), "currentOrderType", "busOrder");
		new WXPay().sendPayReq(msgApi, prepayId);
		popActivity();
	}

	private void preZhiFuBaoPay() {
		Alipay alipay = new Alipay(this);
		getAlipOrderInfo(alipay);
	}

	private void getAlipOrderInfo(final Alipay alipay) {
		AlipOrderInfoRequest req = new AlipOrderInfoRequest();
		req.subject = "巴士票";
		req.body = "巴士票001";
		// Alipay receives the price as a decimal string: a total of 1250 is sent as "12.5".
		req.price = String.valueOf((res.orders.order.totalPrices / 100.0));
		req.sessionID = InformationModel.getInstance().sessionID;
		req.orderID = res.orders.order.orderID;
		displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					toast("无法连接服务器,请检查网络");
				} else {
					AlipOrderInfoResponse resp = (AlipOrderInfoResponse) result;
					// When the request succeeds, the server's order string is handed to
					// zhiFuBaoPay with this order's ID.
					if (isHttpSuccess(resp.response.code, resp.response.message)) {
						zhiFuBaoPay(alipay, res.orders.order.orderID, resp.OrderInfo);
					}
				}
			}
		}, req, new AlipOrderInfoService());
	}

	private void zhiFuBaoPay(Alipay alipay, String orderID, String orderInfo) {
		// Records the order from res for the payment result handler, then starts Alipay and closes
		// the screen.
		CommonUtils.addConfigInfo(getBaseContext(), "currentOrderId", res.orders.order.orderID);
		CommonUtils.addConfigInfo(getBaseContext(), "currentOrderType", "busOrder");
		alipay.pay(orderInfo);
		popActivity();
	}

	/**
	 * Requests a WeChat refund for orderID.
	 */
	private void WXRefund() {
		final WXRefundRequest request = new WXRefundRequest();
		request.orderID = orderID;
		displayProgressBar();
		gsonPostAsync(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (doResponseCode(result)) {
					mOrderStatus.setText("退款处理中");
					// Status 8 is outside 1, 2 and 7, so changePageWithStatus hides the whole
					// bottom bar after the refund is accepted.
					changePageWithStatus("8");
					OrderModel.getInstance().status = 8;
					OrderModel.getInstance().needRefresh = true;
				} else {
					// Only a failure with code 36 shows the server's message in a dialog. Other
					// failures produce no UI here.
					if (result != null && (((BaseResponse) result).getResponse().getCode() == 36)) {
						showRemindDialog(((BaseResponse) result).getResponse().getMessage());
					}
				}
			}
		}, request, BaseResponse.class, UrlMgr.WXRefund);
	}

	private void showRemindDialog(String str) {
		final TicketAppDialog dialog = new TicketAppDialog(this);
		dialog.show();
		dialog.setButtonText("返回", "确认");
		dialog.setDialogDescri(str);
		dialog.setDialogTitle("提示信息");
		// The listener is attached after show(). Both buttons only dismiss the dialog.
		dialog.setButtonClickListener(new TicketAppDialog.TicketAppDialogButtonOnClickListener() {

			@Override
			public void onButton2Click(View v) {
				dialog.dismiss();
			}

			@Override
			public void onButton1Click(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Tapping either payment row checks its box and unchecks the other, so at most one method
		// is selected when pay is pressed.
		switch (v.getId()) {
		case R.id.bus_buy_ticket_wiki_rl:
			aliCheckBox.setChecked(false);
			wxCheckBox.setChecked(true);
			break;
		case R.id.bus_buy_ticket_zhifubao_rl:
			aliCheckBox.setChecked(true);
			wxCheckBox.setChecked(false);
			break;
		default:
			break;
		}
	}
}
