/*
 * Shows one coach-ticket order fetched by the orderID extra through CarOrderDetailService and
 * offers the follow-up actions its status allows: pay by Alipay or WeChat, cancel, refund, or
 * rebook the same route. The latest detail response is kept in res, and the pay, rebook and Alipay
 * paths read it, so they rely on a successful load first. changePageStatus turns a numeric status
 * into the visible bottom controls. It runs once with the status passed by the previous page and
 * again with the server's status. Whenever the status changes here, the OrderModel singleton gets
 * the new code and its needRefresh flag is set. Both payment paths store the current order id and
 * type in config, hand off to the payment SDK and close the page without waiting for a result.
 */
package cn.solriren.wicket.mine.order.detail;

import Service.UrlMgr;
import Service.request.AlipOrderInfoRequest;
import Service.request.CancelOrderRequest;
import Service.request.CarOrderDetailRequest;
import Service.request.WXPayOrderRequest;
import Service.request.WXRefundRequest;
import Service.response.AlipOrderInfoResponse;
import Service.response.BaseResponse;
import Service.response.CancelOrderResponse;
import Service.response.CarOrderDetailResponse;
import Service.response.CarOrderDetailResponse.Passengers;
import Service.response.WXPayOrderResponse;
import Service.service.AlipOrderInfoService;
import Service.service.CancelOrderService;
import Service.service.CarOrderDetailService;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.Lg;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.alipayapi.Alipay;
import cn.solriren.wicket.carticket.QueryCarActivity;
import cn.solriren.wicket.carticket.TicketExplainActivity;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.mine.order.OrderModel;
import cn.solriren.wicket.model.request.RouteRequest;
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

/**
 * This page shows one coach-ticket order from the orderID extra, and lets the user pay, cancel,
 * refund or rebook depending on the order's status.
 */
public class CarOrderDetailActivity extends NActivity implements OnClickListener {
	/**
	 * mCancelButton serves as both cancel and refund; its current label decides which request the
	 * confirm dialog sends.
	 */
	private Button mCancelButton, mPayButton, mRebookButton;
	// 按钮
	private LinearLayout bottomLayout;
	private RelativeLayout bottomRelayout;
	private TextView mType, mDate, mFromcity, mFromstation, mTocity, mTostation,
			mDistance;
	private TextViewTime mTime;
	private TextView mIntroduce;
	private TextView mPresentPrice, mOriginalPrice, mNum, mName, mPhone,
			mOrderId, mOrderStatus, mCreateTime, countTime;
	private LinearLayout personLayout;
	private ListView mList;
	private CarOrderPassengerAdapter adapter;
	private ArrayList<Passengers> data;
	private String orderID;
	/**
	 * Detail response from the last successful load; it stays null until then.
	 */
	private CarOrderDetailResponse res;
	private CheckBox aliCheckBox, wxCheckBox;
	private View payLayout;
	/**
	 * Status passed in by the previous page; it is compared with the server status to decide
	 * whether that page must refresh.
	 */
	private String orderStatus;
	private RelativeLayout aliPay, wxPay;
	/**
	 * Created only for a pending-payment order with time left; onDestroy cancels it.
	 */
	private CountDownTimer downTimer;
	private TextView textMore;
	private LinearLayout mMore;
	private ImageView imageMore;
	/**
	 * Starts false, so the first tap on mMore expands the passenger section.
	 */
	private boolean isUnfold;//是否展开
	
	// 时间
	private final static int COUNT_TIME = 600;// 600s

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_carorderdetail);
		this.setTitle("订单详情(汽车)");

	}

	@Override
	protected void initComp() {
		mCancelButton = (Button) findViewById(R.id.act_car_order_detail_button1);
		mPayButton = (Button) findViewById(R.id.act_car_order_detail_button2);
		mRebookButton = (Button) findViewById(R.id.act_car_order_detail_button3);
		bottomLayout = (LinearLayout) findViewById(R.id.act_car_order_teail_bottom_layout);
		bottomRelayout = (RelativeLayout) findViewById(R.id.act_car_order_detail_bottom_relayout);
		mType = (TextView) findViewById(R.id.act_car_order_detail_seat_type);
		mDate = (TextView) findViewById(R.id.act_car_order_detail_date);
		mTime = (TextViewTime) findViewById(R.id.act_car_order_detail_time);
		mDistance = (TextView) findViewById(R.id.act_car_order_detail_distance);
		mFromcity = (TextView) findViewById(R.id.act_car_order_detail_fromcity);
		mFromstation = (TextView) findViewById(R.id.act_car_order_detail_fromstation);
		mTocity = (TextView) findViewById(R.id.act_car_order_detail_tocity);
		mTostation = (TextView) findViewById(R.id.act_car_order_detail_tostation);
		mIntroduce = (TextView) findViewById(R.id.act_car_order_detail_introduce);
		personLayout = (LinearLayout) findViewById(R.id.act_car_order_detail_person_layout);
		mPresentPrice = (TextView) findViewById(R.id.act_car_order_detail_present_price);
		mOriginalPrice = (TextView) findViewById(R.id.act_car_order_detail_original_price);
		mNum = (TextView) findViewById(R.id.act_car_order_detail_passenger_num);
		mList = (ListView) findViewById(R.id.act_car_order_detail_passenger_list);
		mName = (TextView) findViewById(R.id.act_car_order_detail_ticket_name);
		mPhone = (TextView) findViewById(R.id.act_car_order_detail_ticket_phone);
		mOrderId = (TextView) findViewById(R.id.act_car_order_detail_orderID);
		mOrderStatus = (TextView) findViewById(R.id.act_car_order_detail_order_status);
		mCreateTime = (TextView) findViewById(R.id.act_car_order_detail_create_time);
		payLayout = findViewById(R.id.act_car_order_detail_pay_layout);
		aliPay = (RelativeLayout) findViewById(R.id.bus_buy_ticket_zhifubao_rl);
		wxPay = (RelativeLayout) findViewById(R.id.bus_buy_ticket_wiki_rl);
		aliCheckBox = (CheckBox) findViewById(R.id.bus_buy_ticket_zhifubao_cb);
		wxCheckBox = (CheckBox) findViewById(R.id.bus_buy_ticket_wiki_cb);
		countTime = (TextView) findViewById(R.id.act_car_order_detail_count_time);
		textMore = (TextView) findViewById(R.id.act_car_order_detail_show_switch);
		imageMore = (ImageView) findViewById(R.id.act_car_order_detail_show_iv);
		mMore = (LinearLayout) findViewById(R.id.act_car_order_detail_show_more);
		// The adapter is built on this same list, and initDetail appends passengers to it before
		// calling setList.
		data = new ArrayList<Passengers>();
		adapter = new CarOrderPassengerAdapter(CarOrderDetailActivity.this,data);
		mList.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		mCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//弹出框
				showAppDialog();
			}
		});
		// Payment is chosen by whichever box is checked. If neither is checked, the tap does
		// nothing. The WeChat path passes res.order.orderID, while cancel and refund use the
		// orderID extra.
		mPayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (aliCheckBox.isChecked()) {
					preZhiFuBaoPay();
				} else if(wxCheckBox.isChecked()){
					prePay(res.order.orderID);
				}
			}
		});
		mRebookButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a search for the same from and to stations, dated today by the device
				// clock in yyyy-MM-dd form with sort 0, and opens QueryCarActivity with the city
				// names.
				RouteRequest req = new RouteRequest();
				req.setFromStation(res.route.fromStationID);// 订单返回中取得
				req.setSort(0);
				req.setToStation(res.route.toStationID);// 订单返回中取得
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				req.setDate(sdf.format(Calendar.getInstance().getTime()));
				Intent intent = new Intent(CarOrderDetailActivity.this,QueryCarActivity.class);
				intent.putExtra("routeRequest", req);
				intent.putExtra("start_city", res.route.fromCity);
				intent.putExtra("end_city", res.route.toCity);
				pushActivity(intent);
			}
		});
		aliPay.setOnClickListener(this);
		wxPay.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mIntroduce.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// orderStatus may be absent; when present, the page is laid out at once and laid out again
		// once the server status arrives.
		orderID = getIntent().getStringExtra("orderID");
		orderStatus = getIntent().getStringExtra("orderStatus");
		// 刷新订单状态
		if (!isEmpty(orderStatus)) {
			changePageStatus(orderStatus);
		}
		// Shows the full ten minutes until initDetail replaces it with the live countdown or the
		// expired text.
		countTime
				.setText(Html
						.fromHtml("坐席已预订成功,请在<font color='red'>10分00秒</font>之内完成支付,超时系统将自动取消订单!"));
		// 获取订单详情
		getOrderDetail();
	}

	private void changePageStatus(String orderStatus) {
		// A non-numeric status makes parseInt throw NumberFormatException.
		int status = Integer.parseInt(orderStatus);
		// Only codes 1, 2 and 7 show the bottom area; any other code hides it. Code 2 shows rebook
		// alone. Code 1 shows pay and cancel with the payment options and the countdown. Code 7
		// relabels cancel as a refund button and hides pay.
		if (status == 2 || status == 1||status==7) {
			bottomRelayout.setVisibility(View.VISIBLE);
			if (status == 2) {//交易取消
				mRebookButton.setVisibility(View.VISIBLE);
				payLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			} else if (status == 1) {
				mRebookButton.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				countTime.setVisibility(View.VISIBLE);
				mPayButton.setText("立即支付");
				payLayout.setVisibility(View.VISIBLE);
			} else {//已购票
				mRebookButton.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				mCancelButton.setText("退票");
				mPayButton.setVisibility(View.GONE);
			}
		} else {
			bottomRelayout.setVisibility(View.GONE);
		}

	}

	// 获取订单详情
	private void getOrderDetail() {
		CarOrderDetailRequest req = new CarOrderDetailRequest();
		// The session id comes from the InformationModel singleton and is set before the request
		// is sent.
		req.sessionID = InformationModel.getInstance().sessionID;
		req.setOrderId(orderID);
		displayProgressBar();
		showLoadLayout();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				// A null result means no response arrived; the failure layout's retry simply calls
				// getOrderDetail again.
				if (result == null) {
					showLoadFailedLayout(new OnClickListener() {
						@Override
						public void onClick(View v) {
							getOrderDetail();
						}
					});
				} else {
					res = (CarOrderDetailResponse) result;
					if (isHttpSuccess(res.response.code, res.response.message)) {
						hiddenLoadLayout();
						initDetail();
						// When the server status differs from the one passed in, OrderModel
						// records the new code and flags needRefresh. The page is then laid out
						// with the server status, which overrides what initData showed.
						if (!isEmpty(res.order.status)) {
							// 若当前订单状态与上一页面订单状态不一致，则刷新上一页面
							if (!res.order.status.equals(orderStatus)) {
								OrderModel.getInstance().status = Integer
										.parseInt(res.order.status);
								OrderModel.getInstance().needRefresh = true;
							}
							changePageStatus(res.order.status);
						}
					} else {
						// For codes "4" and "1" the loading layout stays up with no retry overlay;
						// any other failing code shows the retry layout.
						if (res.response.code.equals("4")
								|| res.response.code.equals("1")) {
							// 这两种返回码不显示加载失败页面
						}
						else {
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
		}, req, new CarOrderDetailService());
	}

	// 显示取消车票弹框
	private void showAppDialog() {
		// The dialog is shown before its title, text and button labels are set. Button 1 only
		// closes it, and button 2 confirms.
		final TicketAppDialog dialog = new TicketAppDialog(this);
		dialog.setButtonClickListener(new TicketAppDialogButtonOnClickListener() {
			@Override
			public void onButton2Click(View v) {
				// The action depends on mCancelButton's label. "退票" is set by changePageStatus for
				// status 7. Any label other than "取消" or "退票" only closes the dialog.
				if (mCancelButton.getText().toString().equals("取消"))
					cancelOrder();
				else if(mCancelButton.getText().toString().equals("退票")){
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
		dialog.setDialogTitle("取消订单?");
		dialog.setDialogDescri("取消订单后,该订单将作废");
		dialog.setButtonText("返回", "确认");
	}

	// 取消订单
	private void cancelOrder() {
		// Cancels the order from the orderID extra. On success the views are switched to the
		// cancelled state directly, with no reload, matching what changePageStatus shows for code
		// 2. OrderModel gets code 2 and needRefresh. Responses that are not successful change
		// nothing here.
		CancelOrderRequest req = new CancelOrderRequest();
		req.orderID = orderID;
		req.sessionID = InformationModel.getInstance().sessionID;
		displayProgressBar();
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				if (result == null) {
					CarOrderDetailActivity.this.toast("无法连接服务器");
				} else {
					CancelOrderResponse res = (CancelOrderResponse) result;
					if (isHttpSuccess(res.response.code, res.response.message)) {
						CarOrderDetailActivity.this.toast("取消订单成功");
						mRebookButton.setVisibility(View.VISIBLE);
						bottomLayout.setVisibility(View.GONE);
						countTime.setVisibility(View.GONE);
						payLayout.setVisibility(View.GONE);
						mOrderStatus.setText("已取消");
						OrderModel.getInstance().status = 2;
						OrderModel.getInstance().needRefresh = true;
					}
				}
			}
		}, req, new CancelOrderService());
	}
	
	//后台预订微信支付
	private void prePay(String orderID){
		// If the WeChat client is missing, only a toast is shown and no request is sent.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp(WXPay.APP_ID);
		if(!msgApi.isWXAppInstalled()){
			toast("未检测到微信客户端");
		}
		else{
			final WXPayOrderRequest request = new WXPayOrderRequest();
			request.orderID = orderID;
			// totalPrices is sent unconverted, in the same units that initDetail divides by 100
			// for display.
			request.totalFee = res.order.totalPrices;
			displayProgressBar();
			gsonPostAsync(new IBasicAsyncTask() {
				
				@Override
				public void callback(Object result) {
					hiddenProgressBar();
					// The result is cast only after doResponseCode accepts it. A missing prepay_id
					// then shows a server-error toast instead of paying.
					if(doResponseCode(result)){
						WXPayOrderResponse response =  (WXPayOrderResponse) result;
						if(!StringUtils.isEmpty(response.prepay_id)){
							pay(request.orderID+"", response.prepay_id, msgApi);
						}
						else{
							toast("服务器错误");
						}
					}
				}
			}, request, WXPayOrderResponse.class, UrlMgr.WXPrePayID);
		}
	}
	
	// 运行预定信息接口微信支付
		private void pay(String orderId, String prepayId,IWXAPI msgApi) {
			// The order id and type are saved before the WeChat request goes out; the page is then
			// popped without waiting for the payment result.
			CommonUtils.addConfigInfo(this.getBaseContext(), "currentOrderId",
					orderId);
			CommonUtils.addConfigInfo(this.getBaseContext(), "currentOrderType",
					"ticketOrder");
			new WXPay().sendPayReq(msgApi, prepayId);
			 popActivity();
		}

	// 支付宝后台预订
		private void preZhiFuBaoPay() {
			final Alipay alipay = new Alipay(this);
			getAlipOrderInfo(alipay);
		}

		// 获取支付宝订单支付信息
		private void getAlipOrderInfo(final Alipay alipay) {
			AlipOrderInfoRequest req = new AlipOrderInfoRequest();
			req.subject = "汽车票";
			req.body = "汽车票001";
			// Converts to the unit amount; for example, 2550 gives 25.5, which String.valueOf
			// renders as "25.5".
			req.price = String.valueOf(res.order.totalPrices / 100.0);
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
							// Payment starts only on a successful response, using the OrderInfo
							// string the server returned.
							zhiFuBaoPay(alipay, res.order.orderID,
									resp.OrderInfo);
						}
					}
				}
			}, req, new AlipOrderInfoService());
		}
		
		// 运行预定信息接口支付宝支付
		private void zhiFuBaoPay(Alipay alipay, String orderId, String orderInfo) {
			// Writes res.order.orderID to config, not the orderId parameter, then hands orderInfo
			// to Alipay and pops the page right away.
			CommonUtils.addConfigInfo(this.getBaseContext(), "currentOrderId",
					res.order.orderID);
			CommonUtils.addConfigInfo(this.getBaseContext(), "currentOrderType",
					"ticketOrder");
			alipay.pay(orderInfo);

			 popActivity();
		}

	private void WXRefund(){
		// Posts the orderID extra to the WXRefund URL, whichever way the order was paid.
		WXRefundRequest request = new WXRefundRequest();
		request.orderID = orderID;
		displayProgressBar();
		gsonPostAsync(new IBasicAsyncTask() {
			
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				// On success the page shows refund processing and OrderModel gets code 8.
				// changePageStatus("8") hides the bottom area, because 8 falls outside 1, 2 and 7.
				// A non-null result with code 36 shows the server's message in a reminder dialog
				// instead.
				if(doResponseCode(result)){
					mOrderStatus.setText("退款处理中");
					changePageStatus("8");
					OrderModel.getInstance().status = 8;
					OrderModel.getInstance().needRefresh = true;
				}
				else if(result!=null&&((BaseResponse)result).getResponse().getCode()==36){
					showRemindDialog(((BaseResponse)result).getResponse().getMessage());
				}
			}
		}, request, BaseResponse.class, UrlMgr.WXRefund);
	}
	
	private void initDetail() {
		mType.setText(res.route.car.type);
		mDate.setText(res.route.startDate + " "
				+ computeWeek(res.route.startDate));
		// Takes the text after the first space up to the last colon, so a date followed by
		// 08:30:00 becomes 08:30. If there is no colon, lastIndexOf returns -1 and substring
		// throws.
		mTime.setText(res.route.startTime.substring(
				res.route.startTime.indexOf(" ") + 1,
				res.route.startTime.lastIndexOf(":")));
		mDistance.setText(res.route.km + "km");
		mFromcity.setText(res.route.fromCity);
		mFromstation.setText(res.route.fromStationName);
		mTocity.setText(res.route.toCity);
		mTostation.setText(res.route.toStationName);
		// Prices arrive in hundredths; for example, a totalPrices of 2550 is formatted from 25.5.
		mPresentPrice.setText("￥"
				+ formatMoney(res.order.totalPrices / 100.0));
		mOriginalPrice.setText("全价:"
				+ formatMoney(res.order.fullPrice / 100.0));
		mNum.setText("乘车人" + "(共" + res.order.ticketsNumber + "人)");
		mName.setText(res.order.fetchTicketName);
		mPhone.setText(res.order.fetchTicketPhoneNumber);
		mOrderId.setText(res.order.orderID);
		// getStatus returns an empty label for codes it does not list.
		mOrderStatus.setText(getStatus(Integer.parseInt(res.order.status)));
		mCreateTime.setText(res.order.createTime);
		//showList
		if(!isEmpty(res.order.passengers)){
			data.addAll(res.order.passengers);
			adapter.setList(data);
		}
		
		//顶部提示
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");        
		long ct;
		// If createTime cannot be parsed, the whole countdown block is skipped, leaving the
		// initial ten-minute text and the pay button untouched.
		try {
			ct = sdf.parse(res.order.createTime).getTime();
			long time = System.currentTimeMillis();
			// The payment window is ten minutes from createTime, and count is the whole seconds
			// left. For example, created at 08:00:00 and now 08:03:30 gives count 390, a 390000 ms
			// timer. count is at most 599, so a createTime a little ahead of the device clock gives
			// 599. A lapsed window, or an order no longer awaiting payment, falls to the expired
			// branch.
			long count = Math.min(COUNT_TIME - 1, (ct+COUNT_TIME*1000-time)/1000);
			if(count>0&&"1".equals(res.order.status)){
				Lg.print("fwd_test", count);
				// Ticks once per second. Because count is at most 599, minutes stay within 0 to 9,
				// and the single leading zero gives two digits; for example, t of 390000 ms shows
				// 06分30秒.
				downTimer = new CountDownTimer(count*1000, 1000) {
					
					@Override
					public void onTick(long t) {
						String stime = "0"+(int)(t/1000/60)+"分"+String.format("%02d", t/1000%60)+"秒";
						countTime.setText(Html.fromHtml("坐席已预订成功,请在<font color='red'>"+stime+"</font>之内完成支付,超时系统将自动取消订单!"));
					}
					
					@Override
					public void onFinish() {
						//支付按钮失效
						mPayButton.setClickable(false);
						mPayButton.setBackgroundResource(R.drawable.button_rounded_gray);
						// 订单状态改变
						mOrderStatus.setText("已取消");
						OrderModel.getInstance().status = 2;
						OrderModel.getInstance().needRefresh = true;
					}
				};
				downTimer.start();
			}
			else{
				countTime.setText(Html.fromHtml("坐席已预订成功,请在<font color='red'>00分00秒</font>之内完成支付,超时系统将自动取消订单!"));
				//支付按钮失效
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
		// Cancelling stops ticks from updating views after the page is destroyed.
		if(downTimer!=null){
			downTimer.cancel();
		}
	}

	// 根据状态码获得状态
	private String getStatus(int status) {
		// Maps each code to its display label: 1 is awaiting payment, 2 cancelled, 3 finished, 6
		// payment confirming, 7 purchased, 8 refund processing and 9 refunded.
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
		}
		return stats;
	}

	
	/**
	 * A notice dialog in which both buttons only dismiss it; str is shown as its description.
	 */
	private void showRemindDialog(String str) {
		final TicketAppDialog dialog = new TicketAppDialog(this);
		dialog.show();
		dialog.setButtonText("返回", "确认");
		dialog.setDialogDescri(str);
		dialog.setDialogTitle("提示信息");
		dialog
				.setButtonClickListener(new TicketAppDialogButtonOnClickListener() {

					@Override
					public void onButton1Click(View v) {
						dialog.dismiss();
					}

					@Override
					public void onButton2Click(View v) {
						dialog.dismiss();
					}

				});

	}

	// 日期变星期
	private String computeWeek(String date) {
		// This placeholder is returned when the date cannot be parsed.
		String week = "星期-";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(date));
			int day = calendar.get(Calendar.DAY_OF_WEEK);// 计算所选时间是星期几
			// Calendar.DAY_OF_WEEK counts from Sunday as 1 through Saturday as 7.
			switch (day) {
			case 1:
				week = "星期天";
				break;
			case 2:
				week = "星期一";
				break;
			case 3:
				week = "星期二";
				break;
			case 4:
				week = "星期三";
				break;
			case 5:
				week = "星期四";
				break;
			case 6:
				week = "星期五";
				break;
			case 7:
				week = "星期六";
				break;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return week;
	}

	@Override
	public void onClick(View v) {
		// Handles the four views registered with this listener in initListener; other ids fall
		// through.
		switch(v.getId()){
		case R.id.act_car_order_detail_introduce:
			pushActivity(TicketExplainActivity.class);
			break;
		case R.id.act_car_order_detail_show_more:
			// Toggles the passenger section and flips the arrow, keeping isUnfold, the label and
			// the visibility in step.
			if(isUnfold){
				isUnfold = false;
				personLayout.setVisibility(View.GONE);
				textMore.setText("展开");
				showAnimation(imageMore, false);
			}
			else{
				isUnfold = true;
				textMore.setText("收起");
				showAnimation(imageMore, true);
				personLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.bus_buy_ticket_wiki_rl:
			// Checking one payment row unchecks the other, so at most one method is selected when
			// pay is tapped.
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

	private void showAnimation(View view, boolean unfold) {
		// Rotates about the view's centre. fillAfter keeps the arrow at its end angle until the
		// next tap turns it back over 500 ms.
		float centerX = view.getWidth() / 2f;
		float centerY = view.getHeight() / 2f;
		RotateAnimation rotateAnimation = null;
		if (unfold) {
			rotateAnimation = new RotateAnimation(0, 180, centerX, centerY);
		} else {
			rotateAnimation = new RotateAnimation(180, 0, centerX, centerY);
		}
		// 设置动画的持续时间
		rotateAnimation.setDuration(500);
		// 动画结束后保持结束状态，不还原
		rotateAnimation.setFillAfter(true);
		view.startAnimation(rotateAnimation);
	}
}
