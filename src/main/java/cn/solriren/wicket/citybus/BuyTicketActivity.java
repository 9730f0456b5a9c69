/*
 * Shows one bus shift's details, lets the user pick travel days on a two-page month calendar, then
 * creates an order and pays for it through WeChat Pay or Alipay. initData reads the "Routes"
 * extra, fills two 31-slot ticket lists with placeholders and queries the server. Its callback
 * builds the two calendars and drops each returned ticket into the slot for its day. Calendar
 * cells and the month checkbox change ticket status in those shared lists, and onCellClick
 * recomputes the selection, count and totals from them. The pay button creates the order once and
 * keeps it in responseOrder for later presses; both payment paths broadcast START_PAY_ACTION,
 * store the order id and call popActivity.
 */
package cn.solriren.wicket.citybus;

import Service.UrlMgr;
import Service.request.AlipOrderInfoRequest;
import Service.request.BusTicketOrderRequest;
import Service.request.QueryTicketRequest;
import Service.request.WXPayOrderRequest;
import Service.response.AlipOrderInfoResponse;
import Service.response.BuyTicketOrderResponse;
import Service.response.LineListModel;
import Service.response.LineListModel.Routes;
import Service.response.QueryTicketModel;
import Service.response.QueryTicketModel.Ticket;
import Service.response.WXPayOrderResponse;
import Service.service.AlipOrderInfoService;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.adapter.BuyTicketCalendarAdapter;
import cn.solriren.wicket.alipayapi.Alipay;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.utils.CommonUtils;
import cn.solriren.wicket.utils.StringUtils;
import cn.solriren.wicket.view.TextViewTime;
import cn.solriren.wicket.view.calender.BusBuyTicketCalendar;
import cn.solriren.wicket.view.calender.BusBuyTicketCalendar.OnCellClickListener;
import cn.solriren.wicket.wxapi.WXPay;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BuyTicketActivity extends NActivity implements
		OnPageChangeListener, OnClickListener, OnCellClickListener {
	/**
	 * Intent action sent by payNotifi just before either payment SDK is invoked.
	 */
	public static final String START_PAY_ACTION = "cn.solriren.wicket.buyticket";
	private TextViewTime timeTv;
	private TextView busMessageTv;
	private TextView startStationTv;
	private TextView endStationTv;
	private TextView moneyTv;
	private LinearLayout noResultLl;
	private TextView noResultTv;

	/**
	 * Pages of calVp. initCalender appends the current-month calendar and then the next-month one,
	 * so page index 0 or 1 matches currentPage and the month offset used in onPageSelected.
	 */
	private List<BusBuyTicketCalendar> viewPagerData;
	private ViewPager calVp;
	private BuyTicketCalendarAdapter calAdapter;
	private TextView monthTv;
	private CheckBox monthCb;

	private BusBuyTicketCalendar currentCalendar;
	private BusBuyTicketCalendar nextCalendar;

	/**
	 * Thirty-one slots per month, indexed by day of month minus one; status 1 means selectable and
	 * 5 means selected.
	 */
	private List<Ticket> currentMonthCalData;
	private List<Ticket> nextMonthCalData;
	/**
	 * Rebuilt by onCellClick from both months' status-5 tickets; createOrder reads it.
	 */
	private List<Ticket> selectedCelData;
	private TextView selectNumberTv;
	private CheckBox wikiPayCb;
	private CheckBox zhifubaoPayCb;
	private RelativeLayout wikiRl;
	private RelativeLayout zhifubaoRl;
	private Button payBu;
	private ImageButton arrowIv;
	private RelativeLayout moneyDetailRL;
	/**
	 * The panel's resting y plus one, captured on the first arrow tap. The flag keeps later taps
	 * animating from that first position rather than from wherever the panel was moved to.
	 */
	private float moneyDetailRLY;
	private boolean initMoneyDetailRLY = true;
	private TextView totalMoneyTv;
	private TextView detailMoneyTv;
	private LineListModel.Routes routes;
	/**
	 * 0 is the current month and 1 is the next; it decides which list the month checkbox acts on.
	 */
	private int currentPage = 0;
	/**
	 * Null until an order has been created. While it is set, the pay button skips order creation
	 * and pays for this same order again.
	 */
	private BuyTicketOrderResponse responseOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_buyticket);
	}

	@Override
	protected void initComp() {
		setTitle("购票");
		noResultLl = (LinearLayout) findViewById(R.id.bus_buyticket_not_result);
		noResultTv = (TextView) findViewById(R.id.reLoad_btn);

		timeTv = (TextViewTime) findViewById(R.id.bus_line_detail_time_tv);
		busMessageTv = (TextView) findViewById(R.id.bus_line_detail_bus_message_tv);
		startStationTv = (TextView) findViewById(R.id.bus_line_detail_start_tv);
		endStationTv = (TextView) findViewById(R.id.bus_line_detail_end_tv);
		moneyTv = (TextView) findViewById(R.id.bus_line_detail_money_tv);

		viewPagerData = new ArrayList<BusBuyTicketCalendar>();
		calVp = (ViewPager) findViewById(R.id.bus_buy_ticket_calendar_vp);
		calAdapter = new BuyTicketCalendarAdapter(this, viewPagerData);
		calVp.setAdapter(calAdapter);
		monthTv = (TextView) findViewById(R.id.bus_buy_ticket_calendar_month_tv);
		monthCb = (CheckBox) findViewById(R.id.bus_buy_ticket_calendar_month_cb);

		selectNumberTv = (TextView) findViewById(R.id.bus_buy_ticket_select_number_tv);
		wikiRl = (RelativeLayout) findViewById(R.id.bus_buy_ticket_wiki_rl);
		zhifubaoRl = (RelativeLayout) findViewById(R.id.bus_buy_ticket_zhifubao_rl);
		zhifubaoPayCb = (CheckBox) findViewById(R.id.bus_buy_ticket_zhifubao_cb);
		wikiPayCb = (CheckBox) findViewById(R.id.bus_buy_ticket_wiki_cb);
		payBu = (Button) findViewById(R.id.bus_buyticket_pay_bu);

		arrowIv = (ImageButton) findViewById(R.id.bus_buy_ticket_arrow_ib);
		moneyDetailRL = (RelativeLayout) findViewById(R.id.bus_buy_ticket_arrow_detail_rl);
		// Sets the month label and currentPage. The onCellClick it triggers does nothing yet,
		// because selectedCelData stays null until initData runs.
		onPageSelected(0);

		totalMoneyTv = (TextView) findViewById(R.id.bus_buy_ticket_total_money_tv);
		detailMoneyTv = (TextView) findViewById(R.id.bus_buy_ticket_detail_money_tv);
	}

	@Override
	protected void initListener() {
		noResultTv.setOnClickListener(this);
		calVp.setOnPageChangeListener(this);
		wikiRl.setOnClickListener(this);
		zhifubaoRl.setOnClickListener(this);
		arrowIv.setOnClickListener(this);
		monthCb.setOnClickListener(this);
		payBu.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Hides the error panel, so a reload through reLoad_btn starts with it hidden.
		noResultLl.setVisibility(View.GONE);
		routes = (Routes) getIntent().getSerializableExtra("Routes");
		currentMonthCalData = new ArrayList<Ticket>();
		nextMonthCalData = new ArrayList<Ticket>();
		selectedCelData = new ArrayList<Ticket>();
		// 每月31天的默认占位数据
		for (int x = 0; x < 31; x++) {
			Ticket ticket = new QueryTicketModel().new Ticket();
			ticket.status = 4;
			ticket.ticketNumber = 0;
			currentMonthCalData.add(ticket);
			Ticket ticket2 = new QueryTicketModel().new Ticket();
			ticket2.status = 4;
			ticket2.ticketNumber = 0;
			nextMonthCalData.add(ticket2);
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		monthTv.setText((cal.get(Calendar.MONTH) + 1) + "月 "
				+ cal.get(Calendar.YEAR) + "年");

		if (routes != null) {
			String startTime = routes.startTime;
			// Keeps only the first five characters, e.g. "07:30:00" becomes "07:30"; a
			// five-character time is shown unchanged.
			if (startTime.length() >= 6) {
				startTime = startTime.substring(0, 5);
			}
			timeTv.setText(startTime);
			busMessageTv.setText(routes.km + "km 约"
					+ computeTime(routes.timeLength));
			startStationTv.setText(routes.getOnStation);
			endStationTv.setText(routes.getOffStation);
			moneyTv.setText("￥"
					+ String.format("%.2f", (double) routes.price / 100));
			QueryTicketRequest request = new QueryTicketRequest();
			request.shiftID = routes.shiftID;
			request.getOnStationID = routes.getOnStationID;
			request.getOffStationID = routes.getOffStationID;
			displayProgressBar();
			// On success the calendars are built before setData, because setData redraws both of
			// them. On failure the no-result panel with its reload button is shown.
			gsonPostAsync(new IBasicAsyncTask() {

				@Override
				public void callback(Object result) {
					hiddenProgressBar();
					if (doResponseCode(result)) {
						initCalender();// 绑定日历
						QueryTicketModel model = (QueryTicketModel) result;
						if (model != null) {
							List<Ticket> tickets = model.tickets;
							if (tickets != null) {
								setData(tickets);
							}
						}
					} else {
						noResultLl.setVisibility(View.VISIBLE);
					}
				}
			}, request, QueryTicketModel.class, UrlMgr.LOCALBUSTICKET);
		}
	}

	/**
	 * Turns minutes into text: 135 gives 2 hours 15 minutes, while 45 gives only minutes because
	 * the hour part is dropped when it is zero.
	 */
	private String computeTime(int time) {
		int h = time / 60;
		int m = time % 60;
		String ts;
		if (h > 0) {
			ts = h + "小时" + m + "分钟";
		} else {
			ts = m + "分钟";
		}
		return ts;
	}

	// 初始化日历
	private void initCalender() {
		// Both calendars report taps back through onCellClick. They are appended to viewPagerData
		// in order, current month first.
		currentCalendar = new BusBuyTicketCalendar(getBaseContext());
		currentCalendar.setCalData(currentMonthCalData);
		nextCalendar = new BusBuyTicketCalendar(getBaseContext());
		nextCalendar.setCalData(nextMonthCalData);
		currentCalendar.setOnCellClickListener(this);
		nextCalendar.setOnCellClickListener(this);
		viewPagerData.add(currentCalendar);
		viewPagerData.add(nextCalendar);
		calAdapter.setData(viewPagerData);
		calAdapter.notifyDataSetChanged();
	}

	/**
	 * Parses each ticket date as yyyy-MM-dd and files it by its month compared with today's: the
	 * same month goes to the current list and the following month to the next list. Anything else
	 * is dropped, as are null or unparseable dates. Example: today is in December (MONTH 11) and a
	 * ticket falls on January 2 (MONTH 0, which is 11 - 11), so it lands at index 1 of
	 * nextMonthCalData.
	 */
	protected void setData(List<Ticket> tickets) {
		Calendar currentCal = Calendar.getInstance();// 系统当前时间
		currentCal.setTimeInMillis(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		for (int x = 0; x < tickets.size(); x++) {
			Ticket ticket = tickets.get(x);
			String dateText = ticket.date;
			if (dateText != null) {
				Date date = null;
				try {
					date = format.parse(dateText);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (date != null) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					if (cal.get(Calendar.MONTH) == currentCal
							.get(Calendar.MONTH)) {
						currentMonthCalData.set(cal.get(Calendar.DATE) - 1,
								ticket);
					} else if (cal.get(Calendar.MONTH) == currentCal
							.get(Calendar.MONTH) + 1
							|| cal.get(Calendar.MONTH) == currentCal
									.get(Calendar.MONTH) - 11) {// 跨年：当前12月，下月为1月
						nextMonthCalData.set(cal.get(Calendar.DATE) - 1, ticket);
					}
				}
			}
		}
		// Both calendars are redrawn only after every ticket is placed.
		currentCalendar.initCalendar();
		currentCalendar.createBody();
		nextCalendar.initCalendar();
		nextCalendar.createBody();
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.MONTH, position);
		monthTv.setText((cal.get(Calendar.MONTH) + 1) + "月 "
				+ cal.get(Calendar.YEAR) + "年");
		onCellClick();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Works as select-all for the visible page. Checking turns every status 1 into 5, and
		// unchecking turns every 5 back into 1; other statuses are left as they are.
		case R.id.bus_buy_ticket_calendar_month_cb:
			// 状态 1: 可选, 5: 已选
			switch (currentPage) {
			case 0:
				if (monthCb.isChecked()) {
					for (Ticket ticket : currentMonthCalData) {
						if (ticket.status == 1) {
							ticket.status = 5;
						}
					}
				} else {
					for (Ticket ticket : currentMonthCalData) {
						if (ticket.status == 5) {
							ticket.status = 1;
						}
					}
				}
				// The calendars exist only once the tickets have loaded.
				if (currentCalendar != null) {
					currentCalendar.initCalendar();
					currentCalendar.createBody();
				}
				break;
			case 1:
				if (monthCb.isChecked()) {
					for (Ticket ticket : nextMonthCalData) {
						if (ticket.status == 1) {
							ticket.status = 5;
						}
					}
				} else {
					for (Ticket ticket : nextMonthCalData) {
						if (ticket.status == 5) {
							ticket.status = 1;
						}
					}
				}
				nextCalendar.initCalendar();
				nextCalendar.createBody();
				break;
			}
			// The recount may uncheck the box again. For example, if the page had no selectable
			// days, nothing became selected, so the box is cleared.
			onCellClick();
			break;
		case R.id.bus_buy_ticket_arrow_ib:
			if (initMoneyDetailRLY) {
				moneyDetailRLY = moneyDetailRL.getY() + 1;
				initMoneyDetailRLY = false;
			}
			// The arrow's selected state records whether the panel is raised. The first tap
			// rotates the arrow 180 degrees and lifts the panel 70dp over 500 ms; the next tap
			// reverses both.
			if (!arrowIv.isSelected()) {
				ObjectAnimator.ofFloat(arrowIv, "rotation", 180.0f)
						.setDuration(500).start();
				ObjectAnimator
						.ofFloat(moneyDetailRL, "y",
								moneyDetailRLY - dip2px(70))
						.setDuration(500).start();
				arrowIv.setSelected(true);
			} else {
				ObjectAnimator.ofFloat(arrowIv, "rotation", 0f)
						.setDuration(500).start();
				ObjectAnimator.ofFloat(moneyDetailRL, "y",
						moneyDetailRLY)
						.setDuration(500).start();
				arrowIv.setSelected(false);
			}
			break;
		case R.id.bus_buyticket_pay_bu:
			// If an order exists but neither payment box is checked, the tap does nothing.
			if (responseOrder == null) {
				createOrder();
			} else {
				if (wikiPayCb.isChecked()) {// 微信支付
					prePay(responseOrder.order.orderID + "",
							responseOrder.order.totalPrices);
				} else if (zhifubaoPayCb.isChecked()) {// 支付宝支付
					preZhiFuBaoPay(responseOrder.order.orderID + "");
				}
			}
			break;
		case R.id.bus_buy_ticket_wiki_rl:
			// The two payment rows act as a radio pair: choosing one clears the other.
			zhifubaoPayCb.setChecked(false);
			wikiPayCb.setChecked(true);
			break;
		case R.id.bus_buy_ticket_zhifubao_rl:
			zhifubaoPayCb.setChecked(true);
			wikiPayCb.setChecked(false);
			break;
		case R.id.reLoad_btn:
			// Reloading re-runs the whole of initData, including the ticket query.
			initData();
			break;
		}
	}

	private void createOrder() {
		// Selected dates are joined with "|", as in "d1|d2". The non-empty check guarantees at
		// least one trailing separator for deleteCharAt to remove.
		if (selectedCelData.size() != 0) {
			BusTicketOrderRequest request = new BusTicketOrderRequest();
			request.shiftID = routes.shiftID;
			request.getOnStationID = routes.getOnStationID;
			request.getOffStationID = routes.getOffStationID;
			StringBuffer sb = new StringBuffer();
			for (Ticket ticket : selectedCelData) {
				sb.append(ticket.date).append("|");
			}
			sb.deleteCharAt(sb.length() - 1);
			request.tickets = sb.toString();
			displayProgressBar();
			gsonPostAsync(new IBasicAsyncTask() {

				@Override
				public void callback(Object result) {
					hiddenProgressBar();
					if (doResponseCode(result)) {
						BuyTicketOrderResponse response = (BuyTicketOrderResponse) result;
						if (response.order != null) {
							// The order is stored before payment starts, so a later pay press
							// reuses it instead of creating a new order.
							BuyTicketActivity.this.responseOrder = response;
							// 生成订单
							if (wikiPayCb.isChecked()) {// 微信支付
								prePay(response.order.orderID + "",
										responseOrder.order.totalPrices);
							} else if (zhifubaoPayCb.isChecked()) {// 支付宝支付
								preZhiFuBaoPay(response.order.orderID + "");
							}
						}
					}
				}
			}, request, BuyTicketOrderResponse.class, UrlMgr.LOCALBUSORDER);
		} else {
			toast("您还没有选择");
		}
	}

	/**
	 * Creates the Alipay helper and hands it to the server request. The order id used downstream
	 * comes from responseOrder.
	 */
	protected void preZhiFuBaoPay(String orderID) {
		Alipay alipay = new Alipay(BuyTicketActivity.this);
		getAlipOrderInfo(alipay);
	}

	private void getAlipOrderInfo(final Alipay alipay) {
		AlipOrderInfoRequest req = new AlipOrderInfoRequest();
		req.subject = "巴士票";
		req.body = "巴士票001";
		// Cents become yuan as a double string: 1250 becomes "12.5".
		req.price = String.valueOf(responseOrder.order.totalPrices / 100.0);
		req.sessionID = InformationModel.getInstance().sessionID;
		req.orderID = String.valueOf(responseOrder.order.orderID);
		displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				// A null result means no response arrived. The SDK is only invoked after
				// isHttpSuccess accepts the code, using the server's OrderInfo string.
				if (result == null) {
					toast("无法连接服务器,请检查网络");
				} else {
					AlipOrderInfoResponse res = (AlipOrderInfoResponse) result;
					if (isHttpSuccess(res.response.code, res.response.message)) {
						zhiFuBaoPay(alipay,
								String.valueOf(responseOrder.order.orderID),
								res.OrderInfo);
					}
				}
			}
		}, req, new AlipOrderInfoService());
	}

	/**
	 * The order is recorded and broadcast before the Alipay SDK is called, and popActivity follows
	 * straight after.
	 */
	private void zhiFuBaoPay(Alipay alipay, String orderID, String orderInfo) {
		payNotifi(orderID);
		alipay.pay(orderInfo);
		popActivity();
	}

	private void prePay(String orderID, int totalPrices) {
		// The API is registered with WXPay.APP_ID and the WeChat app's presence is checked before
		// any request is made. The server is then asked for a prepay_id for the order and its
		// total in cents; an empty prepay_id shows a server-error toast.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp(WXPay.APP_ID);
		if (!msgApi.isWXAppInstalled()) {
			toast("未检测到微信客户端");
		} else {
			final WXPayOrderRequest request = new WXPayOrderRequest();
			request.orderID = orderID;
			request.totalFee = totalPrices;
			displayProgressBar();
			gsonPostAsync(new IBasicAsyncTask() {

				@Override
				public void callback(Object result) {
					hiddenProgressBar();
					if (doResponseCode(result)) {
						WXPayOrderResponse response = (WXPayOrderResponse) result;
						if (!StringUtils.isEmpty(response.prepay_id)) {
							pay(request.orderID + "", response.prepay_id,
									msgApi);
						} else {
							toast("服务器错误");
						}
					}
				}
			}, request, WXPayOrderResponse.class, UrlMgr.WXPrePayID);
		}
	}

	/**
	 * Same order of steps as zhiFuBaoPay: record the order, send the pay request, then
	 * popActivity.
	 */
	private void pay(String orderId, String prepayId, final IWXAPI msgApi) {
		payNotifi(orderId);
		WXPay wxPay = new WXPay();
		wxPay.sendPayReq(msgApi, prepayId);
		popActivity();
	}

	private void payNotifi(String orderId) {
		// The broadcast goes out first. The stored currentOrderId and currentOrderType "busOrder"
		// keep the order id available after this screen is popped.
		sendBroadcast(new Intent(START_PAY_ACTION));
		CommonUtils.addConfigInfo(getBaseContext(), "currentOrderId", orderId);
		CommonUtils.addConfigInfo(getBaseContext(), "currentOrderType",
				"busOrder");
	}

	@Override
	public void onCellClick() {
		if (selectedCelData != null) {
			monthCb.setChecked(true);
			selectedCelData.clear();
			boolean currentCalSelected = false;
			for (Ticket ticket : currentMonthCalData) {
				if (ticket.status == 5) {
					selectedCelData.add(ticket);
					currentCalSelected = true;
				}
				if (ticket.status == 1) {
					if (currentPage == 0) {
						monthCb.setChecked(false);
					}
				}
			}
			if (!currentCalSelected && currentPage == 0) {
				monthCb.setChecked(false);
			}
			boolean nextCalSelected = false;
			for (Ticket ticket : nextMonthCalData) {
				if (ticket.status == 5) {
					selectedCelData.add(ticket);
					nextCalSelected = true;
				}
				if (ticket.status == 1) {
					if (currentPage == 1) {
						monthCb.setChecked(false);
					}
				}
			}
			if (!nextCalSelected && currentPage == 1) {
				monthCb.setChecked(false);
			}
			// With 3 selected at a price of 1250, the total reads ￥37.50 and the detail reads "￥
			// 12.50 X 3".
			selectNumberTv.setText(selectedCelData.size() + "");
			totalMoneyTv.setText("￥"
					+ String.format("%.2f", (((double) selectedCelData.size())
							* routes.price / 100)));
			detailMoneyTv
					.setText("￥ "
							+ String.format("%.2f",
									(double) routes.price / 100) + " X "
							+ selectedCelData.size());
		}
	}
}
