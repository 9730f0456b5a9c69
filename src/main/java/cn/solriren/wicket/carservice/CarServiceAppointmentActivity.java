/*
 * Shows the confirmation screen after a chartered-car booking. initComp looks up the views.
 * initData fills them from today's date and from the CarServiceModel in the intent extra
 * "CarServiceModel". The one button closes the screen. initData writes to fields that initComp
 * sets, so initComp has to run first. The route, car and order sections are each filled only when
 * present, and the status component is set only when a model arrived.
 */
package cn.solriren.wicket.carservice;

import Service.response.CarServiceModel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.mine.order.detail.PrivateOrderStatusComponent;
import cn.solriren.wicket.view.TextViewTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 包车预约成功页面
 */
public class CarServiceAppointmentActivity extends NActivity implements
		View.OnClickListener {

	private Button mBt;
	private TextView orderDate, startCity, endCity, datetype, date, cartype,
			price, descri, distance;
	private TextViewTime toTime, fromTime;
	private ImageView fromImage;

	private PrivateOrderStatusComponent posc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_service_pay);
		setTitle("预约成功");
	}

	@Override
	protected void initComp() {
		orderDate = (TextView) findViewById(R.id.act_charter_success_dateweek);
		startCity = (TextView) findViewById(R.id.act_charter_success_start_city);
		endCity = (TextView) findViewById(R.id.act_charter_success_end_city);
		datetype = (TextView) findViewById(R.id.act_charter_success_datetype);
		date = (TextView) findViewById(R.id.act_charter_success_date);
		cartype = (TextView) findViewById(R.id.act_charter_success_cartype);
		price = (TextView) findViewById(R.id.act_charter_success_totalprice);
		descri = (TextView) findViewById(R.id.act_charter_success_append);
		distance = (TextView) findViewById(R.id.act_charter_success_distance);
		toTime = (TextViewTime) findViewById(R.id.act_charter_success_totime);

		fromImage = (ImageView) findViewById(R.id.act_charter_success_returnimg);
		fromTime = (TextViewTime) findViewById(R.id.act_charter_success_fromtime);
		mBt = (Button) findViewById(R.id.act_charter_success_bt);

		posc = new PrivateOrderStatusComponent(this, findViewById(R.id.act_charter_success_layout));
	}

	@Override
	protected void initListener() {
		mBt.setOnClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void initData() {
		String week = null;
		// The weekday comes from the device clock, not from the order, so the header shows the day
		// the screen is opened.
		switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			week = "星期日";
			break;
		case Calendar.MONDAY:
			week = "星期一";
			break;
		case Calendar.TUESDAY:
			week = "星期二";
			break;
		case Calendar.WEDNESDAY:
			week = "星期三";
			break;
		case Calendar.THURSDAY:
			week = "星期四";
			break;
		case Calendar.FRIDAY:
			week = "星期五";
			break;
		case Calendar.SATURDAY:
			week = "星期六";
			break;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(new Date());
		orderDate.setText(today + " " + week);
		CarServiceModel carmodel = (CarServiceModel) getIntent().getSerializableExtra("CarServiceModel");
		if (carmodel != null) {
			if (carmodel.route != null) {
				startCity.setText(carmodel.route.fromCity);
				endCity.setText(carmodel.route.toCity);
				// fromDate is cut between its first space and its last colon, so a time part of
				// 08:30:00 shows as 08:30. With no colon, lastIndexOf returns -1 and substring
				// throws StringIndexOutOfBoundsException.
				toTime.setText(carmodel.route.fromDate.substring(carmodel.route.fromDate.indexOf(" ") + 1, carmodel.route.fromDate.lastIndexOf(":")));
				// Type 1 shows a single departure date and hides the return arrow and return time.
				// Type 2 joins both date parts with a dash and fills the return time. Any other
				// type leaves these views as the layout defines them.
				if (carmodel.route.type == 1) {
					datetype.setText("出发日期:");
					fromImage.setVisibility(View.GONE);
					fromTime.setVisibility(View.GONE);
					date.setText(carmodel.route.fromDate.substring(0, carmodel.route.fromDate.indexOf(" ")));
				} else if (carmodel.route.type == 2) {
					datetype.setText("往返日期:");
					date.setText(carmodel.route.fromDate.substring(0, carmodel.route.fromDate.indexOf(" ")) + "—" + carmodel.route.toDate.substring(0, carmodel.route.toDate.indexOf(" ")));
					fromTime.setText(carmodel.route.toDate.substring(carmodel.route.toDate.indexOf(" ") + 1, carmodel.route.toDate.lastIndexOf(":")));
				}

				// km must parse as a number: 12.345 is shown as "12.35km". Null or non-numeric
				// text throws before the car and order sections are filled.
				distance.setText(String.format("%.2f", Double.parseDouble(carmodel.route.km)) + "km");
			}

			if (carmodel.car != null) {
				cartype.setText(String.valueOf(carmodel.car.carType));
			}
			
			if (carmodel.order != null) {
				// The price never comes from the model; it reads "待报价" (awaiting quote) whenever
				// an order is present. Concatenating "" turns a null postscript into the text
				// "null".
				price.setText("待报价");
				descri.setText(carmodel.order.postscript + "");
			}
			
			posc.setCurrentStatus(2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_charter_success_bt:
			popActivity();
			break;
		}
	}
}
