/*
 * Shows one bus run's details, taken from the launching intent, and lets the user either register
 * for it or invite friends, depending on the "type" extra. The views and the route search are
 * created in initComp, wired in initListener and filled in initData, which also asks the route
 * search for a driving route between the boarding and alighting points that the listener then
 * draws on the map. A successful registration sets signUpResult to 1 and opens SignUpDialog, whose
 * dismissal calls setBottomButton to turn the button into a sharing button. Leaving with back
 * hands signUpResult to the caller as the activity result.
 */
package cn.solriren.wicket.citybus;

import Service.UrlMgr;
import Service.request.SignUpRequest;
import Service.response.LineListModel;
import Service.response.SignUpModel;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.view.TextViewTime;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

public class SignUpDetailActivity extends NActivity implements View.OnClickListener {

	/**
	 * 活动状态的返回值 1:有报名发生 0:无报名发生
	 */
	private int signUpResult = 0;

	/**
	 * 立即报名
	 */
	public static final int SIGNUP = 1;
	/**
	 * 邀请好友一起坐车
	 */
	public static final int SHARE = 2;

	/**
	 * 车次详情对象
	 */
	private LineListModel.RegistrationRoutes routes;

	/**
	 * 1：立即报名 2：邀请好友一起坐车
	 */
	private int type;

	private Button buBuyTicket;

	private TextViewTime timeTv;

	private TextView maxNum;
	private TextView busMessageTv;

	private TextView startStationTv;

	private TextView endStationTv;

	private TextView moneyTv;

	private TextView numberTv;

	private MapView mapView;

	private BaiduMap baiduMap;

	private RoutePlanSearch mSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised before setContentView because the layout holds the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_bus_sign_up_detail);
	}

	@Override
	protected void initComp() {
		setTitle("班次详情");
		buBuyTicket = (Button) findViewById(R.id.bus_line_detail_buy);
		maxNum = (TextView) findViewById(R.id.bus_line_detail_register_maxnum);
		// A missing "type" extra defaults to sign-up; any value other than SIGNUP or SHARE keeps
		// the layout's button text and makes clicks do nothing.
		type = getIntent().getIntExtra("type", SIGNUP);
		routes = (LineListModel.RegistrationRoutes) getIntent().getSerializableExtra(
				"RegistrationRoutes");
		switch (type) {
		case SIGNUP:
			buBuyTicket.setText("立即报名");
			break;
		case SHARE:
			buBuyTicket.setText("邀请好友一起坐车");
			break;
		default:
			break;
		}
		timeTv = (TextViewTime) findViewById(R.id.bus_line_detail_time_tv);
		busMessageTv = (TextView) findViewById(R.id.bus_line_detail_bus_message_tv);
		startStationTv = (TextView) findViewById(R.id.bus_line_detail_start_tv);
		endStationTv = (TextView) findViewById(R.id.bus_line_detail_end_tv);
		moneyTv = (TextView) findViewById(R.id.bus_line_detail_money_tv);
		numberTv = (TextView) findViewById(R.id.bus_sign_up_number_tv);
		mapView = (MapView) findViewById(R.id.bus_line_detail_map);
		baiduMap = mapView.getMap();
		// Fixed starting centre, shown until a driving route arrives and zoomToSpan reframes the
		// map.
		LatLng latLng = new LatLng(22.551558, 114.065800);
		MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLng(latLng);
		baiduMap.animateMapStatus(mapUpdate);
		mSearch = RoutePlanSearch.newInstance();
	}

	@Override
	protected void initListener() {
		buBuyTicket.setOnClickListener(this);
		// Only driving results are handled; the search is started in initData, so this listener
		// has to be attached before that call.
		OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {

			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

			}

			@Override
			public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

			}

			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
				// On any error nothing is drawn and the map keeps its starting centre; otherwise
				// only the first route line is drawn, with custom start and end markers.
				if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
					DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap) {
						@Override
						public BitmapDescriptor getStartMarker() {
							return BitmapDescriptorFactory.fromResource(R.drawable.bus_line_detail_start);
						}

						@Override
						public BitmapDescriptor getTerminalMarker() {
							return BitmapDescriptorFactory.fromResource(R.drawable.bus_line_detail_end);
						}

						@Override
						public boolean onRouteNodeClick(int index) {
							// Returning true consumes taps on route nodes.
							return true;
						}
					};
					baiduMap.setOnMarkerClickListener(overlay);
					overlay.setData(drivingRouteResult.getRouteLines().get(0));
					overlay.addToMap();
					overlay.zoomToSpan();
				}
			}
		};
		mSearch.setOnGetRoutePlanResultListener(listener);
	}

	@Override
	protected void initData() {
		String startTime = routes.time;
		// Keeps the first five characters, e.g. "07:30:00" becomes "07:30"; null or shorter values
		// are shown as they are.
		if(null != startTime && startTime.length() >= 6){
			startTime = startTime.substring(0, 5);
		}
		maxNum.setText(routes.maxUpNumber+"");
		timeTv.setText(startTime);
		startStationTv.setText(routes.getOnStation);
		endStationTv.setText(routes.getOffStation);
		// price is in hundredths, e.g. 350 becomes "￥3.50".
		moneyTv.setText("￥" + String.format("%.2f", routes.price / 100.00));
		numberTv.setText(routes.registrationNumber + "");
		PlanNode stNode = PlanNode.withLocation(new LatLng(routes.getOnLatitude, routes.getOnLongitude));
		PlanNode enNode = PlanNode.withLocation(new LatLng(routes.getOffLatitude, routes.getOffLongitude));
		// The result arrives in the listener set in initListener.
		mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_line_detail_buy:
			// type is read at click time, so after setBottomButton the same button invites friends
			// instead of signing up again.
			switch (type) {
			case SIGNUP:
				signUP();
				break;
			case SHARE:
				displayShareView();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 执行报名
	 */
	private void signUP() {
		SignUpRequest request = new SignUpRequest();
		request.routeID = routes.routeID;
		// The progress bar is hidden at the start of the callback; the result flag and the dialog
		// follow only when doResponseCode accepts the response.
		displayProgressBar();
		gsonPostAsync(new IBasicAsyncTask() {

			@Override
			public void callback(final Object result) {
				hiddenProgressBar();
				if (doResponseCode(result)) {
					signUpResult = 1;
					SignUpDialog dialog = new SignUpDialog(SignUpDetailActivity.this);
					dialog.show(routes.maxUpNumber);
				}
			}
		}, request, SignUpModel.class, UrlMgr.LOCALBUSREGISTRATIONROUTE);
	}

	@Override
	protected void onResume() {
		// The MapView follows the activity's resume, pause and destroy.
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The route search and the map are released before the activity is torn down.
		mSearch.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 设置底部按钮为分享
	 */
	public void setBottomButton() {
		buBuyTicket.setText("邀请好友一起坐车");
		// Shows the stored count plus one for the user's own sign-up, e.g. 7 becomes 8; routes
		// itself is not changed.
		numberTv.setText((routes.registrationNumber+1) + "");
		type = SHARE;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// The back key goes through onBackPressed so the result code is set before
				// leaving.
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// 1 if a sign-up succeeded during this visit, otherwise 0.
		setResult(signUpResult);
		popActivity();
	}
}
