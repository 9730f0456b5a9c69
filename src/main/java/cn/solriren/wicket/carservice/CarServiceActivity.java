/*
 * Lets the user book a chartered vehicle: pick a vehicle type in a pager, choose start and end
 * addresses in SearchAddressActivity, set a departure time and an optional return time in
 * CarServiceTimeDialog, then submit. The chosen addresses live as AddressModel tags on the two
 * address views. Together with the time views' text and backTimeTv's selected flag, these tags are
 * the form state that commit reads. Each address result refreshes the estimated distance. commit
 * posts a CarServiceRequest through GsonService. On code 0 it resets the form and opens
 * CarServiceAppointmentActivity; on codes 1 or 4 it opens LoginActivity, whose success runs commit
 * again.
 */
package cn.solriren.wicket.carservice;

import Service.UrlMgr;
import Service.request.CarServiceRequest;
import Service.response.CarServiceModel;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.android_mobile.core.enums.CacheType;
import cn.android_mobile.core.enums.RequestType;
import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.NFragment;
import cn.solriren.wicket.R;
import cn.solriren.wicket.adapter.CarServiceCarAdapter;
import cn.solriren.wicket.citybus.SearchAddressActivity;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.home.LoginActivity;
import cn.solriren.wicket.model.AddressModel;
import cn.solriren.wicket.model.InitModel;
import cn.solriren.wicket.net.GsonService;
import cn.solriren.wicket.utils.TimeUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class CarServiceActivity extends NFragment implements View.OnClickListener {

	private ViewPager busTypeVp;
	private ImageButton busTypeLeftIb;
	private ImageButton busTypeRightIb;
	private TextView startAddressTv;
	private TextView endAddressTv;
	private TextView timeTv;
	private TextView backTimeTv;
	private TextView distanceTv;
	private Button appointmentOkBu;
	private RelativeLayout timeBackRL;
	private TextView goTv;
	private TextView goAndBackTv;
	private View goLineView;
	private View goAndBackLineView;
	private EditText postsriptEt;
	/**
	 * Epoch milliseconds from the time dialog, compared with the clock and with returnTime in
	 * commit; stays 0 until a time is picked.
	 */
	private long toTime;
	private long returnTime;

	private CarServiceCarAdapter adapter;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; RESULT_SEARCH_OK is
	 * the only result code treated as success.
	 */
	public static final int REQUEST_SEARCH_CITY_START_ADDRESS = 40;
	public static final int REQUEST_SEARCH_CITY_END_ADDRESS = 41;
	public static final int REQUEST_LOGIN_ACTIVITY = 42;
	public static final int RESULT_SEARCH_OK = 1;

	@Override
	protected int create() {
		return R.layout.activity_car_service;
	}

	@Override
	protected void initComp() {
		busTypeVp = (ViewPager) findViewById(R.id.carservice_appointment_bus_type_vp);
		busTypeLeftIb = (ImageButton) findViewById(R.id.carservice_appointment_bus_left_ib);
		busTypeRightIb = (ImageButton) findViewById(R.id.carservice_appointment_bus_right_ib);
		startAddressTv = (TextView) findViewById(R.id.bus_start_to_end_start_tv);
		endAddressTv = (TextView) findViewById(R.id.bus_start_to_end_end_tv);

		appointmentOkBu = (Button) findViewById(R.id.carservice_appointment_ok_bu);

		timeTv = (TextView) findViewById(R.id.car_service_time_tv);
		backTimeTv = (TextView) findViewById(R.id.car_service_time_back_tv);
		distanceTv = (TextView) findViewById(R.id.car_service_distance_tv);
		timeBackRL = (RelativeLayout) findViewById(R.id.car_service_time_back_ll);

		goTv = (TextView) findViewById(R.id.bus_line_list_title_go_tv);
		goLineView = findViewById(R.id.bus_line_list_title_go_line);
		goAndBackTv = (TextView) findViewById(R.id.bus_line_list_title_back_tv);
		goAndBackLineView = findViewById(R.id.bus_line_list_title_back_line);

		postsriptEt = (EditText) findViewById(R.id.carservice_appointment_postscript_et);
	}

	@Override
	protected void initListener() {
		busTypeLeftIb.setOnClickListener(this);
		busTypeRightIb.setOnClickListener(this);
		appointmentOkBu.setOnClickListener(this);
		startAddressTv.setOnClickListener(this);
		endAddressTv.setOnClickListener(this);
		timeTv.setOnClickListener(this);
		backTimeTv.setOnClickListener(this);
		goTv.setOnClickListener(this);
		goAndBackTv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Also called after a successful booking to clear the form; commit treats null tags and
		// the "年/月/日" placeholder as unset fields.
		adapter = new CarServiceCarAdapter(this);
		busTypeVp.setAdapter(adapter);

		startAddressTv.setText("请选择出发地");
		startAddressTv.setTextColor(0xff909090);
		startAddressTv.setTag(null);

		endAddressTv.setText("请选择目的地");
		endAddressTv.setTextColor(0xff909090);
		endAddressTv.setTag(null);

		timeTv.setText("年/月/日");
		timeTv.setTextColor(0xff909090);

		backTimeTv.setText("年/月/日");
		backTimeTv.setTextColor(0xff909090);

		distanceTv.setText("估计里程:");

		postsriptEt.setText(null);
	}

	@Override
	public void onClick(View v) {

		// Built on every click but used only by the two address cases.
		Intent intent = new Intent(activity, SearchAddressActivity.class);
		switch (v.getId()) {
		case R.id.bus_line_list_title_go_tv:
			goTv.setTextColor(0xfff9a300);
			goLineView.setVisibility(View.VISIBLE);
			goAndBackTv.setTextColor(0xff000000);
			goAndBackLineView.setVisibility(View.INVISIBLE);
			// One-way mode hides the return row and clears backTimeTv's selected flag, which
			// commit reads to send type 1 instead of 2.
			timeBackRL.setVisibility(View.GONE);
			backTimeTv.setSelected(false);
			break;
		case R.id.bus_line_list_title_back_tv:
			goTv.setTextColor(0xff000000);
			goLineView.setVisibility(View.INVISIBLE);
			goAndBackTv.setTextColor(0xfff9a300);
			goAndBackLineView.setVisibility(View.VISIBLE);
			timeBackRL.setVisibility(View.VISIBLE);
			backTimeTv.setSelected(true);
			break;
		case R.id.carservice_appointment_bus_left_ib:

			// Clamps at the first page: on page 0 the pager stays on 0.
			busTypeVp.setCurrentItem(busTypeVp.getCurrentItem() == 0 ? 0
					: (busTypeVp.getCurrentItem() - 1), true);
			break;
		case R.id.carservice_appointment_bus_right_ib:

			// Clamps at the last page: with 3 vehicle types, page 2 stays on 2.
			busTypeVp
					.setCurrentItem(busTypeVp.getCurrentItem() == adapter
							.getCount() - 1 ? (adapter.getCount() - 1)
							: (busTypeVp.getCurrentItem() + 1), true);
			break;

		case R.id.bus_start_to_end_start_tv:
			// Passes the current selection, null if none yet, to the search screen.
			intent.putExtra("AddressModel",
					(AddressModel) startAddressTv.getTag());
			startActivityForResult(intent, REQUEST_SEARCH_CITY_START_ADDRESS);
			break;

		case R.id.bus_start_to_end_end_tv:
			intent.putExtra("AddressModel",
					(AddressModel) endAddressTv.getTag());
			startActivityForResult(intent, REQUEST_SEARCH_CITY_END_ADDRESS);
			break;

		case R.id.car_service_time_tv:

			CarServiceTimeDialog dialog = new CarServiceTimeDialog(activity);
			dialog.show();
			dialog.setOnTimeDialogDismissListener(new CarServiceTimeDialog.OnTimeDialogDismissListener() {

				@Override
				public void OnTimeDialogDismiss(long time) {
					// Only the picked value is kept; the formatted text shown here is later sent
					// to the server as the date string.
					toTime = time;
					timeTv.setText(TimeUtils.getString(time));
					timeTv.setTextColor(0xff000000);
				}
			});
			break;

		case R.id.car_service_time_back_tv:
			CarServiceTimeDialog backDialog = new CarServiceTimeDialog(activity);
			backDialog.show();
			backDialog
					.setOnTimeDialogDismissListener(new CarServiceTimeDialog.OnTimeDialogDismissListener() {
						@Override
						public void OnTimeDialogDismiss(long time) {
							returnTime = time;
							backTimeTv.setText(TimeUtils.getString(time));
							backTimeTv.setTextColor(0xff000000);
						}
					});
			break;

		case R.id.carservice_appointment_ok_bu:
			commit();
			break;
		}

	}

	private void commit() {
		CarServiceRequest request = new CarServiceRequest();
		// Checks run in order and stop at the first missing or invalid field, showing one toast.
		if (startAddressTv.getTag() == null) {
			toast("起点地址不能为空");
		} else if (endAddressTv.getTag() == null) {
			toast("终点地址不能为空");
		} else if (timeTv.getText().toString().equals("年/月/日")) {
			toast("出发时间不能为空");
		} else if (toTime < System.currentTimeMillis()) {
			toast("出发时间不能早于当前时间");
		} else {
			if (backTimeTv.isSelected()) {
				if (backTimeTv.getText().toString().equals("年/月/日")) {
					toast("返程时间不能为空");
					return;
				}

				// Equal times pass; only a return strictly earlier than departure is refused.
				if (toTime > returnTime) {
					toast("返程时间不能早于出发时间");
					return;
				}
				// For a round trip, toDateTime carries the return time and type is "2". One way
				// sends the departure text with type "1". In both cases the shown text plus ":00"
				// is sent as is.
				request.toDateTime = backTimeTv.getText().toString()
						+ ":00";
				request.type = "2";
			} else {
				request.toDateTime = timeTv.getText().toString()
						+ ":00";
				request.type = "1";
			}
			request.postscript = postsriptEt.getText().toString();

			AddressModel start = (AddressModel) startAddressTv.getTag();
			request.fromLongitude = start.lng;// 经度
			request.fromLatitude = start.lat;// 纬度
			request.fromAdress = start.name;

			AddressModel end = (AddressModel) endAddressTv.getTag();
			request.toLongitude = end.lng;// 经度
			request.toLatitude = end.lat;// 纬度
			request.toAdress = end.name;

			request.fromDateTime = timeTv.getText().toString()
					+ ":00";

			// Strips the label prefix and unit written by setDistance, e.g. "估算里程: 12.34km"
			// becomes "12.34".
			request.km = distanceTv.getText().toString()
					.replace("估算里程: ", "").replace("km", "");
			request.sessionID = InformationModel.getInstance().sessionID;
			// Pager pages map to bus IDs starting at 1: page 0 sends 1.
			request.busID = busTypeVp.getCurrentItem() + 1;

			displayProgressBar();
			// A null result is reported as a connection failure; otherwise the response code of
			// the parsed model picks the branch, and a null response shows nothing.
			async(new IBasicAsyncTask() {

				@Override
				public void callback(Object result) {
					hiddenProgressBar();
					if (result == null) {
						toast("无法连接到服务器!");
					} else {
						CarServiceModel model = (CarServiceModel) result;

						InitModel initModel = model.getResponse();
						if (initModel != null) {
							switch (initModel.getCode()) {
							case 0:
								Intent i = new Intent(activity,
										CarServiceAppointmentActivity.class);
								i.putExtra("CarServiceModel", model);
								// Resets the form before leaving, so the user comes back to an
								// empty booking.
								initData();
								pushActivity(i);
								break;
							case 1:
							case 4:
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								// The login result arrives in onActivityResult, which resubmits on
								// success.
								startActivityForResult(intent,
										REQUEST_LOGIN_ACTIVITY);
								break;
							case -1:
								String message = initModel.getMessage();
								if (message == null
										|| message.trim().length() == 0) {
									toast("服务器错误!");
								} else {
									toast(message);
								}
								break;
							case 2:
								toast("请求参数错误!");
								break;
							default:
								toast("未知参数错误!");
								break;
							}
						}
					}
				}
			}, request, new GsonService(CarServiceModel.class,
					UrlMgr.CHARTEREDORDER, RequestType.POST),
					CacheType.DEFAULT_NET);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled address searches are ignored; a login that does not return RESULT_SEARCH_OK is
		// reported as failed.
		if (resultCode == RESULT_SEARCH_OK) {
			switch (requestCode) {
			case REQUEST_SEARCH_CITY_START_ADDRESS:
				AddressModel start = (AddressModel) data
						.getSerializableExtra("Address");
				onGetResult(start, REQUEST_SEARCH_CITY_START_ADDRESS);
				break;
			case REQUEST_SEARCH_CITY_END_ADDRESS:
				AddressModel end = (AddressModel) data
						.getSerializableExtra("Address");
				onGetResult(end, REQUEST_SEARCH_CITY_END_ADDRESS);
				break;
			case REQUEST_LOGIN_ACTIVITY:
				toast("登录成功!");
				// The form fields are untouched, so commit rebuilds the same request and reads
				// sessionID from InformationModel again.
				commit();
				break;
			}
		} else {
			if (requestCode == REQUEST_LOGIN_ACTIVITY) {
				toast("登录失败!");
			}
		}
	}

	public void onGetResult(AddressModel result, int requestCode) {
		switch (requestCode) {
		case REQUEST_SEARCH_CITY_START_ADDRESS:
			// The tag is what commit and setDistance read; the black text shows the field as
			// chosen.
			startAddressTv.setTag(result);
			startAddressTv.setText(result.name);
			startAddressTv.setTextColor(getResources().getColor(R.color.black));
			setDistance();
			break;

		case REQUEST_SEARCH_CITY_END_ADDRESS:
			endAddressTv.setTag(result);
			endAddressTv.setText(result.name);
			endAddressTv.setTextColor(getResources().getColor(R.color.black));
			setDistance();
			break;
		}
	}

	/**
	 * Straight-line distance from DistanceUtil in metres, divided by 1000 and shown with two
	 * decimals: 12345.6 m shows as "12.35km". It returns early until both ends are set, leaving
	 * the old label.
	 */
	private void setDistance() {
		AddressModel start = (AddressModel) startAddressTv.getTag();
		AddressModel end = (AddressModel) endAddressTv.getTag();
		if (end == null || start == null) {
			return;
		}
		double distance = DistanceUtil.getDistance(
				new LatLng(start.lat, start.lng), new LatLng(end.lat, end.lng)) / 1000;
		distanceTv.setText("估算里程: " + String.format("%.2f", distance) + "km");
	}
}
