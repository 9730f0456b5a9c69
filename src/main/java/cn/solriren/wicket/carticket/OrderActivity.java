/*
 * An order-entry screen for a bus route. `initData` reads the route, the date and the city names
 * from the launching Intent and shows them. Passengers come back from `ContactsActivity` under
 * request code 30 as a JSON list, and the ticket collector comes back under code 31.
 * `refreshPassenger` rebuilds the passenger rows, the count and the totals from `passengerData`
 * every time that list changes. `commit` sends a `CarOrderRequest` built from `routes`, the form
 * fields and the passenger IDs, and on success opens `PayOrderActivity`. Route prices are divided
 * by 100 before every display and calculation.
 */
package cn.solriren.wicket.carticket;

import Service.response.ContactListResponse;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.MyActivityManager;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.home.LoginActivity;
import cn.solriren.wicket.mine.contacts.ContactsActivity;
import cn.solriren.wicket.model.request.CarOrderRequest;
import cn.solriren.wicket.model.response.CarOrderResponseModel;
import cn.solriren.wicket.model.response.RouteResponse;
import cn.solriren.wicket.utils.Constants;
import cn.solriren.wicket.utils.StringUtils;
import cn.solriren.wicket.utils.TimeUtils;
import cn.solriren.wicket.view.dialog.TicketAppDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单界面
 *
 */
public class OrderActivity extends NActivity implements View.OnClickListener {

	/**
	 * Formats with exactly two decimals; for example 1250 / 100f = 12.5 is shown as "12.50".
	 */
	private DecimalFormat df;

	// 乘车人数
	private List<ContactListResponse.ContactPersons> passengerData;
	// 乘车人
	private ImageButton passenger;
	private LinearLayout passengerLL;// 添加乘车人局部刷新
	private TextView passenger_tv;
	private EditText get_ticket_people_tv;// 取票人
	private EditText tel_et;// 电话号码
	private ImageButton getTicketIb;// 联系人
	private RelativeLayout orderDetailRl;
	private ImageButton orderDetailIb;
	// 提交按钮
	private Button commitBu;
	private RouteResponse.Routes routes;// 上个界面传递过来的路线数据
	private String mSelectDateTime; // 班车日期
	/**
	 * Stays true until the first tap on the detail button, when the panel's resting position is
	 * captured.
	 */
	private boolean initMoneyDetailRLY = true;
	/**
	 * The panel's resting y plus one pixel. The detail toggle animates between this value and 70dp
	 * above it.
	 */
	private float moneyDetailRLY;

	private TextView total_price_tv;
	private TextView moneyMsgTv;

	/**
	 * These two request codes tell apart the two `ContactsActivity` launches in
	 * `onActivityResult`.
	 */
	private static final int CONTACTSACTIVITYREQUESTCODE = 30;
	private static final int BACK_GET_TICKET_PERSON_REQUEST_CODE = 31;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_order);
	}

	@Override
	protected void initComp() {
		MyActivityManager.getInstance().pushOneActivity(this);
		df = new DecimalFormat("#0.00");
		setTitle("填写订单");
		total_price_tv = (TextView) findViewById(R.id.total_price_tv);
		get_ticket_people_tv = (EditText) findViewById(R.id.get_ticket_people_tv);
		passenger_tv = (TextView) findViewById(R.id.passenger_tv);
		tel_et = (EditText) findViewById(R.id.tel_et);

		orderDetailIb = (ImageButton) findViewById(R.id.car_order_order_detail_ib);
		orderDetailRl = (RelativeLayout) findViewById(R.id.car_order_order_detail_rl);
		commitBu = (Button) findViewById(R.id.car_order_commit_bu);
		getTicketIb = (ImageButton) findViewById(R.id.car_order_get_ticket_ib);
		passenger = (ImageButton) findViewById(R.id.car_order_passenger_add_ib);
		passengerLL = (LinearLayout) findViewById(R.id.car_order_passenger_ll);

		moneyMsgTv = (TextView) findViewById(R.id.car_order_ticket_money_message_tv);
	}

	@Override
	protected void initListener() {
		orderDetailIb.setOnClickListener(this);
		commitBu.setOnClickListener(this);
		passenger.setOnClickListener(this);
		getTicketIb.setOnClickListener(this);
		((TextView) findViewById(R.id.car_order_car_message_return_ticket_tv)).setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// 各种text赋值
		routes = (RouteResponse.Routes) getIntent().getSerializableExtra("routes");
		mSelectDateTime = getIntent().getStringExtra("selectDateTime");

		String fromCity = getIntent().getStringExtra("fromCity");
		String toCity = getIntent().getStringExtra("toCity");

		routes.setFromCity(fromCity);
		routes.setToCity(toCity);

		((TextView) findViewById(R.id.car_type_tv)).setText(routes.getCar().getType());
		((TextView) findViewById(R.id.time_tv)).setText(TimeUtils.getCurrentDate2(mSelectDateTime));

		((TextView) findViewById(R.id.from_city_tv)).setText(fromCity);
		((TextView) findViewById(R.id.from_station_tv)).setText(routes.getFromStationName());
		((TextView) findViewById(R.id.to_city_tv)).setText(toCity);
		((TextView) findViewById(R.id.to_station_tv)).setText(routes.getToStationName());
		((TextView) findViewById(R.id.strikePrice_tv)).setText("￥" + df.format(routes.getStrikePrice() / 100f));
		((TextView) findViewById(R.id.originalPrice_tv)).setText("全价:" + df.format(routes.getOriginalPrice() / 100f));
		// Keeps only hour and minute, so "08:30:00" becomes "08:30"; the start time needs at least
		// one colon, or `time[1]` fails.
		String[] time = routes.getStartTime().split(":");
		String showTime = time[0] + ":" + time[1];
		((TextView) findViewById(R.id.start_time_tv)).setText(showTime);
		((TextView) findViewById(R.id.mileage_tv)).setText(formatMoney(Double.parseDouble(routes.getKm())) + "km");

		// Starts empty, so `commit` refuses to submit until passengers have been chosen.
		passengerData = new ArrayList<ContactListResponse.ContactPersons>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_order_car_message_return_ticket_tv://退票说明
			pushActivity(TicketExplainActivity.class);
			break;
		case R.id.car_order_passenger_add_ib:// 选择乘车人
			// Choosing passengers needs a login; otherwise a dialog offers to open the login
			// screen.
			if (InformationModel.getInstance().isLogin) {
				Intent intent = new Intent(getBaseContext(), ContactsActivity.class);
				intent.putExtra("backOrder", true);
				// The current selection is sent as JSON under "passengerData", so the contacts
				// screen receives what is already chosen.
				if (passengerData != null) {
					Gson gson = new Gson();
					Type type = new TypeToken<List<ContactListResponse.ContactPersons>>() {
					}.getType();
					String passengerDataJson = gson.toJson(passengerData, type);
					intent.putExtra("passengerData", passengerDataJson);
				}

				startActivityForResult(intent, CONTACTSACTIVITYREQUESTCODE);
			} else {
				showLoginDialog();
			}
			break;
		case R.id.car_order_get_ticket_ib:// 选择联系人
			// Picking the ticket collector has no login check and sends no current data.
			Intent intent = new Intent(getBaseContext(), ContactsActivity.class);
			intent.putExtra("backGetTicketPerson", true);
			startActivityForResult(intent, BACK_GET_TICKET_PERSON_REQUEST_CODE);
			break;
		case R.id.car_order_order_detail_ib:// 订单收回
			if (initMoneyDetailRLY) {
				// The position is measured on the first tap only, so later taps keep the same
				// anchor. For a panel at y = 1000, it moves between 1001 and 1001 − dip2px(70).
				moneyDetailRLY = orderDetailRl.getY() + 1;
				initMoneyDetailRLY = false;
			}

			// The button's selected state records whether the panel is raised, and it flips with
			// each tap.
			if (!orderDetailIb.isSelected()) {
				ObjectAnimator.ofFloat(orderDetailIb, "rotation", 180f).setDuration(500).start();
				ObjectAnimator.ofFloat(orderDetailRl, "y", moneyDetailRLY - dip2px(70)).setDuration(500).start();
				orderDetailIb.setSelected(true);
			} else {
				ObjectAnimator.ofFloat(orderDetailIb, "rotation", 0f).setDuration(500).start();
				ObjectAnimator.ofFloat(orderDetailRl, "y", moneyDetailRLY).setDuration(500).start();
				orderDetailIb.setSelected(false);
			}
			break;
		case R.id.car_order_commit_bu:// 提交
			commit();
			break;
		default:
			break;
		}

	}

	/** 提交 */
	private void commit() {
		// At least one passenger is required; with an empty list the user only sees a toast.
		if (passengerData.size() >= 1) {
			CarOrderRequest request = new CarOrderRequest();
			request.shiftID = routes.getShiftID();
			request.fetchTicketName = get_ticket_people_tv.getText().toString();
			request.fetchTicketPhoneNumber = tel_et.getText().toString();
			// The first passenger's ID card number is sent as the ticket collector's ID.
			request.fetchTicketIDCarNO = passengerData.get(0).IDCardNo;
			StringBuffer sb = new StringBuffer();
			// The IDs are joined with commas and the trailing comma is removed, so IDs 5 and 9
			// give "5,9".
			for (ContactListResponse.ContactPersons person : passengerData) {
				sb.append(person.contactPersonID);
				sb.append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			request.passengers = sb.toString();
			request.startStationID = routes.getFromStationID();
			request.endStationID = routes.getToStationID();
			request.date = mSelectDateTime;

			// The progress bar is hidden at the start of the callback, whatever the result.
			displayProgressBar();
			gsonPostAsync(new IBasicAsyncTask() {

				@Override
				public void callback(Object result) {
					hiddenProgressBar();
					// `PayOrderActivity` is opened only when `doResponseCode` accepts the result,
					// which is then cast to `CarOrderResponseModel`.
					if (doResponseCode(result)) {
						CarOrderResponseModel model = (CarOrderResponseModel) result;
						Intent intent = new Intent(getBaseContext(), PayOrderActivity.class);
						intent.putExtra("CarOrderResponseModel", model);
						intent.putExtra("Routes", routes);
						intent.putExtra("selectDateTime", mSelectDateTime);
						pushActivity(intent);
					}
				}
			}, request, CarOrderResponseModel.class, Constants.LONGDISTANCEBUSORDER);
		} else {
			toast("请至少添加一名乘车人!");
		}

	}

	/** activity返回 */
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Only result code 1 with data is acted on; cancelled or empty returns leave the form
		// unchanged.
		if (resultCode == 1 && data != null) {

			if (requestCode == CONTACTSACTIVITYREQUESTCODE) {
				String json = data.getStringExtra("checkedData");
				Type type = new TypeToken<List<ContactListResponse.ContactPersons>>() {
				}.getType();
				// The returned checked list replaces `passengerData` entirely; it is not merged
				// with the earlier selection.
				passengerData = g.fromJson(json, type);
				refreshPassenger();
			} else if (requestCode == BACK_GET_TICKET_PERSON_REQUEST_CODE) {
				ContactListResponse.ContactPersons person = (ContactListResponse.ContactPersons) data.getSerializableExtra("person");
				setGetTicketPerson(person);
			}
		}
	};

	/** 更新界面 */
	private void refreshPassenger() {
		// All rows are dropped and rebuilt from `passengerData`, so deleting a row simply calls
		// this method again.
		passengerLL.removeAllViews();
		for (int x = 0; x < passengerData.size(); x++) {
			final ContactListResponse.ContactPersons contacts = passengerData.get(x);

			View view = View.inflate(getBaseContext(), R.layout.view_car_order_passenger, null);
			TextView name = (TextView) view.findViewById(R.id.car_order_passenger_message_name_tv);
			TextView cardId = (TextView) view.findViewById(R.id.car_order_passenger_message_carid_tv);
			ImageButton deleteLeftIb = (ImageButton) view.findViewById(R.id.car_order_passenger_delete_left_ib);
			Button deleteRightBu = (Button) view.findViewById(R.id.car_order_passenger_delete_right_bu);
			final RelativeLayout messageRl = (RelativeLayout) view.findViewById(R.id.car_order_passenger_message_rl);
			name.setText(contacts.name);
			cardId.setText("身份证:  " + contacts.IDCardNo);

			deleteLeftIb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Slides the row's content 80dp left to reveal the delete button; tapping the
					// content slides it back to x = 0.
					ObjectAnimator animator = ObjectAnimator.ofFloat(messageRl, "x", -dip2px(80));
					animator.setDuration(500).start();
				}
			});
			messageRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ObjectAnimator animator = ObjectAnimator.ofFloat(messageRl, "x", 0);
					animator.setDuration(500).start();
				}
			});
			deleteRightBu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes this row's own contact object, then rebuilds the rows, count and
					// totals.
					passengerData.remove(contacts);
					refreshPassenger();
				}
			});
			passengerLL.addView(view);
		}
		passenger_tv.setText("乘车人(共" + passengerData.size() + "人)");

		// Total = passenger count × strike price / 100; for example 3 × 2550 gives "76.50".
		total_price_tv.setText(df.format(passengerData.size() * (routes.getStrikePrice() / 100f)));

		// 取票人默认值
		if (passengerData.size() > 0) {
			// The first passenger fills in the collector's name and phone only when the name field
			// is empty, so a name the user typed is kept.
			if ("".equals(get_ticket_people_tv.getText().toString())) {
				get_ticket_people_tv.setText(passengerData.get(0).name);
				tel_et.setText(passengerData.get(0).phoneNumber);
			}
		}

		moneyMsgTv.setText("￥ " + df.format(routes.getStrikePrice() / 100f) + " X " + passengerData.size() + "份");

		// 取票信息默认值
		if (passengerData.size() > 0 && StringUtils.isEmpty(get_ticket_people_tv.getText().toString())
				&& StringUtils.isEmpty(tel_et.getText().toString())) {
			this.setGetTicketPerson(passengerData.get(0));
		}

	}

	/** 设置取票联系人信息 */
	private void setGetTicketPerson(ContactListResponse.ContactPersons person) {
		// A null person leaves both collector fields unchanged.
		if (person != null) {
			get_ticket_people_tv.setText(person.name);
			tel_et.setText(person.phoneNumber);
		}
	}

	/** 提示登录对话框 */
	private void showLoginDialog() {
		// In this dialog, button 2 opens the login screen and button 1 only closes the dialog.
		final TicketAppDialog dialog = new TicketAppDialog(this);
		dialog.setButtonClickListener(new TicketAppDialog.TicketAppDialogButtonOnClickListener() {

			@Override
			public void onButton2Click(View v) {
				pushActivity(LoginActivity.class);
				dialog.dismiss();
			}

			@Override
			public void onButton1Click(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setDialogTitle("当前尚未登录");
		dialog.setDialogDescri("是否登录?");
		dialog.setButtonText("取消", "登录");

	}

}
