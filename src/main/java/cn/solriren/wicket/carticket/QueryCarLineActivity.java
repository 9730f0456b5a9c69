/*
 * Shows a paged list of bus routes between two cities, with pull-up to load more. The first fetch
 * uses the RouteStationRequest passed in the launching Intent, and each page comes from an async
 * RouteStationService call. initData sets the request's start/end point window and starts the
 * first fetch. Each successful page goes to the adapter and moves the window forward by the page
 * size until the server's total is reached. A location listener fills in each route's distance.
 * Three checkbox popups change the sort order, start station or end station; each resets the
 * window and reloads. Tapping a route opens QueryCarActivity for that station pair.
 */
package cn.solriren.wicket.carticket;

import Service.service.RouteStationService;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.MyActivityManager;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.adapter.QueryCarLineAdapter;
import cn.solriren.wicket.dao.BaseDataDao;
import cn.solriren.wicket.model.request.RouteRequest;
import cn.solriren.wicket.model.request.RouteStationRequest;
import cn.solriren.wicket.model.response.CityStations;
import cn.solriren.wicket.model.response.RouteStationResponse;
import cn.solriren.wicket.utils.MyLocationUtils;
import cn.solriren.wicket.view.SortPopupWindowLine;
import cn.solriren.wicket.view.StartStationPopupWindowLine;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 班线列表
 */
public class QueryCarLineActivity extends NActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	private PullToRefreshListView query_car_lv;
	private QueryCarLineAdapter queryCarLineAdapter;
	private RouteStationRequest routeStationRequest;

	private SortPopupWindowLine sortPopupWindow;
	private StartStationPopupWindowLine startStationPopupWindow;

	/**
	 * Choices for the station popups: either the single preselected station, or the city's
	 * stations with a "不限" entry at index 0 whose id is empty.
	 */
	private List<CityStations> mStartStationList = new ArrayList<CityStations>();
	private List<CityStations> mEndStationList = new ArrayList<CityStations>();

	private BaseDataDao baseDataDao;

	// 排序类型 0:默认  1:距离最近
	public static int mSortType = 0;
	/**
	 * Id of the station filter now applied. A picked station is compared with it so reloads are
	 * skipped when nothing changed. onDestroy resets these statics to empty, which matches the
	 * "不限" entry's id.
	 */
	public static String mStartStationId = "";
	public static String mEndStationId = "";
	private String startTime,mStart_city,mEnd_city;

	/**
	 * The request window is inclusive start/end points: the first page is 1..15, the next 16..30.
	 */
	private int mPageSize = 15;//每页多少个数据

	private LinearLayout car_menu_panel_rg,errorLayout;
	private CheckBox car_sort_rb,start_station_rb,end_station_rb;
	private TextView reLoad_btn;
	private MyLocationUtils locationUtils;
	/**
	 * A latitude of 0 is read as "no location fix yet" when distances are labelled.
	 */
	private double mLongitude = 0;
	private double mLatitude = 0;
	/**
	 * Set to the "计算中..." placeholder when routes are labelled before a fix. The location listener
	 * clears it after asking the adapter to recompute.
	 */
	private String unknowDistance;
	private DecimalFormat df;
	/**
	 * True while the next fetch is a fresh first page: it shows the progress bar and a failure
	 * shows the error layout. It becomes false after a successful page and true again on each
	 * filter change.
	 */
	private boolean isRefresh = true;
	private View empty_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu map SDK is initialised before the layout, ahead of the later use of LatLng and
		// DistanceUtil.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_querycar_line);
	}

	@Override
	protected void initComp() {
		MyActivityManager.getInstance().pushOneActivity(this);
		df = new DecimalFormat("#0");

		// Location starts before the adapter exists. The listener only touches the adapter after
		// unknowDistance holds the placeholder, which is set inside a fetch callback.
		location();
		baseDataDao = new BaseDataDao(this);

		errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
		reLoad_btn = (TextView) findViewById(R.id.reLoad_btn);

		car_menu_panel_rg = (LinearLayout) findViewById(R.id.car_menu_panel_rg);
		query_car_lv = (PullToRefreshListView) findViewById(R.id.query_car_lv);
		car_sort_rb = (CheckBox) findViewById(R.id.car_sort_rb);
		start_station_rb = (CheckBox) findViewById(R.id.start_station_rb);
		end_station_rb = (CheckBox) findViewById(R.id.end_station_rb);
		// Only pull-up from the list end is enabled; it loads the next page and never refreshes
		// from the top.
		query_car_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		ILoadingLayout startLabels = query_car_lv.getLoadingLayoutProxy();
		startLabels.setPullLabel("上拉加载");// 刚上拉时，显示的提示
		startLabels.setReleaseLabel("放开以加载...");// 上拉达到一定距离时，显示的提示
		
		// Pull-ups fetch the next window with isRefresh already false, so there is no progress bar
		// and a failure only toasts.
		query_car_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getRouteStation();
			}
		});
	}

	@Override
	protected void initListener() {

		query_car_lv.setOnItemClickListener(this);
		car_sort_rb.setOnCheckedChangeListener(this);
		start_station_rb.setOnCheckedChangeListener(this);
		end_station_rb.setOnCheckedChangeListener(this);
		reLoad_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After a first-page failure isRefresh is still true, so the retry behaves as a
				// fresh load.
				errorLayout.setVisibility(View.GONE);
				empty_view.setVisibility(View.GONE);
				getRouteStation();
			}
		});
	}

	@Override
	protected void initData() {

		empty_view = LayoutInflater.from(this).inflate(R.layout.ticket_empty_view, null);

		// Whatever window the caller set is replaced by the first page, 1..mPageSize.
		routeStationRequest = (RouteStationRequest) getIntent().getSerializableExtra("routeStationRequest");
		routeStationRequest.setStartPoint(1);
		routeStationRequest.setEndPoint(mPageSize);
		startTime = routeStationRequest.getDate();
		mStart_city = getIntent().getStringExtra("start_city");
		mEnd_city = getIntent().getStringExtra("end_city");

		getRouteStation();

		setTitle(mStart_city + "--" + mEnd_city);

		// 列表
		queryCarLineAdapter = new QueryCarLineAdapter(this);
		query_car_lv.setAdapter(queryCarLineAdapter);
		query_car_lv.setEmptyView(empty_view);
		// Hidden until a successful response, so the empty message does not show while loading.
		empty_view.setVisibility(View.GONE);
		
		// A station chosen by the caller limits the popup to that one station. Otherwise every
		// station of the departure city is offered.
		if(routeStationRequest.getStartStation() != null && !"".equals(routeStationRequest.getStartStation())){
			CityStations startStations = new CityStations();
			startStations.setName(routeStationRequest.getStartStationName());
			startStations.setId(routeStationRequest.getStartStation());
			mStartStationList.add(startStations);

			mStartStationId = routeStationRequest.getStartStation();
		}else{
			// The DAO result replaces the field's list before "不限" is inserted at the top.
			mStartStationList = baseDataDao.getStationByCityId(routeStationRequest.getFromAddress());
			CityStations startStations = new CityStations();
			startStations.setName("不限");
			startStations.setId("");
			mStartStationList.add(0, startStations);
		}

		if(routeStationRequest.getStopStation() != null && !"".equals(routeStationRequest.getStopStation())){
			CityStations endStations = new CityStations();
			endStations.setName(routeStationRequest.getStopStationName());
			endStations.setId(routeStationRequest.getStopStation());
			mEndStationList.add(endStations);

			mEndStationId = routeStationRequest.getStopStation();
		}else{
			CityStations endStations = new CityStations();
			endStations.setName("不限");
			endStations.setId("");
			mEndStationList = baseDataDao.getStationByCityId(routeStationRequest.getToAddress());
			mEndStationList.add(0, endStations);
		}
	}

	/**
	 * 获取列表
	 */
	private void getRouteStation() {

		// Only first-page loads show the blocking progress bar.
		if(isRefresh){
			displayProgressBar();
		}
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				
				if(isRefresh){
					hiddenProgressBar();
				}

				// A null result is treated as a failed request.
				if(result != null){
					
					if(isRefresh){
						// Pull-up is turned back on because a previous list may have hit the end
						// and set the mode to DISABLED.
						query_car_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					
					// The list only shows this view when the adapter is empty.
					empty_view.setVisibility(View.VISIBLE);

					RouteStationResponse routeStationResponse = (RouteStationResponse) result;
					List<RouteStationResponse.Routes> routeList = routeStationResponse.getRoutes();
					int length = routeList.size();
					for(int i=0;i<length;i++){
						
						RouteStationResponse.Routes routes = routeList.get(i);
						Log.e("debug","mLatitude:"+mLatitude);

						// With no fix, the placeholder text is shown and the location listener
						// later recomputes the distances.
						if(mLatitude == 0){
							unknowDistance = "计算中...";
							routes.setKm(unknowDistance);
						}else{

							LatLng startLl = new LatLng(mLatitude,mLongitude);
							LatLng endLl = new LatLng(Double.parseDouble(routes.getFromStationLatitude()),Double.parseDouble(routes.getFromStationLongitude()));
					        // Straight-line distance in metres from the user to the route's
					        // departure station.
					        double distance = DistanceUtil.getDistance(startLl, endLl);
					        // df rounds to a whole number: 850.4 gives "850m", and 12345 gives
					        // 12.345 and then "12km".
					        if(distance < 1000){
					        	routes.setKm(df.format(distance) + "m");
					        }else{
					        	routes.setKm(df.format(distance / 1000) + "km");
					        }
						}
					}
					queryCarLineAdapter.addData(routeList,isRefresh);
					queryCarLineAdapter.notifyDataSetChanged();
					query_car_lv.onRefreshComplete();
					// Paging stops once the adapter holds the server's total. Otherwise the window
					// moves by 15, e.g. 1..15 becomes 16..30.
					if(routeStationResponse.getOverAllLength() == queryCarLineAdapter.getCount()){
						query_car_lv.setMode(PullToRefreshBase.Mode.DISABLED);
					}else{
						routeStationRequest.setStartPoint(routeStationRequest.getStartPoint()+mPageSize);
						routeStationRequest.setEndPoint(routeStationRequest.getEndPoint()+mPageSize);
					}
					isRefresh = false;
				}else{
					
					// A failed first page clears any old rows and shows the error layout. A failed
					// later page toasts and ends the pull animation; the window is unchanged, so
					// the next pull asks for the same page.
					if(isRefresh){
						
						if(queryCarLineAdapter.getCount() > 0){
							queryCarLineAdapter.clearData();
						}
						errorLayout.setVisibility(View.VISIBLE);
					}else{
						toast("获取数据失败!");
						query_car_lv.onRefreshComplete();
					}
				}
			}
		}, routeStationRequest, new RouteStationService());

	}

	/**
	 * 定位
	 */
	private void location(){
		locationUtils = new MyLocationUtils(this);
		locationUtils.setLocationListener(new MyLocationUtils.MyLocationListener(){

			@Override
			public void onReceiveLocation(double longitude, double latitude) {

				mLongitude = longitude;
				mLatitude = latitude;

				// Recomputes the distances only when placeholders were shown. Clearing the marker
				// stops repeat recomputes on later fixes.
				if("计算中...".equals(unknowDistance)){
					queryCarLineAdapter.updateData(mLatitude,mLongitude);
					unknowDistance = "";
				}
			}
		});
		locationUtils.startLoaction();
	}

	@Override
	protected void onPause() {
		// Location updates stop when the screen is paused, and start again when it resumes.
		locationUtils.stopLocation();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		locationUtils.startLoaction();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		// The position is shifted by one to skip the list's header row before indexing the
		// adapter.
		RouteStationResponse.Routes route = queryCarLineAdapter.getRoute(position-1);
		RouteRequest routeRequest = new RouteRequest();
		routeRequest.setFromStation(route.getFromStationID());
		routeRequest.setToStation(route.getToStationID());
		routeRequest.setDate(startTime);
		// The next screen always starts with sort type 0, whatever sort is chosen here.
		routeRequest.setSort(0);

		Intent intent = new Intent(this,QueryCarActivity.class);
		intent.putExtra("routeRequest", routeRequest);
		intent.putExtra("start_city", mStart_city);
		intent.putExtra("end_city", mEnd_city);
		pushActivity(intent);
	}

	@Override
	protected void onDestroy() {

		// The statics outlive this instance, so they are reset for the next screen to start
		// unfiltered and in default order.
		mSortType = 0;
		mStartStationId = "";
		mEndStationId = "";
		locationUtils.stopLocation();
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.car_sort_rb:

			if(isChecked){

				// A new popup is built each time the box is checked. Dismissing it unchecks the
				// box so it can be checked again.
				sortPopupWindow = new SortPopupWindowLine(this);
				sortPopupWindow.showWindow();
				sortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

					@Override
					public void onDismiss() {
						buttonView.setChecked(false);
					}

				});
				sortPopupWindow.setOnSortClickListener(new SortPopupWindowLine.onSortClickListener() {

					@Override
					public void onItemClick(int sortType) {
						// Only a changed sort type reloads. Sort 1 sends the current coordinates,
						// which are 0 if no fix has arrived.
						if(sortType != mSortType){

							routeStationRequest.setSort(sortType);
							if(sortType == 1){
								Log.e("debug",mLongitude+","+mLatitude);
								routeStationRequest.setSelfLongitude(String.valueOf(mLongitude));
								routeStationRequest.setSelfLatitude(String.valueOf(mLatitude));
							}

							// Any filter change restarts at page one and sets isRefresh so the new
							// results are loaded as a fresh first page.
							routeStationRequest.setStartPoint(1);
							routeStationRequest.setEndPoint(mPageSize);

							isRefresh = true;
							getRouteStation();
							mSortType = sortType;
						}
					}
				});
				// The y offset equals the menu panel's height, so the popup sits just above that
				// bottom panel.
				sortPopupWindow.showAtLocation(findViewById(R.id.query_car_lv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, car_menu_panel_rg.getHeight());
			}
			break;
		case R.id.start_station_rb:

			if(isChecked){

				// The last argument is 0 for the start-station list and 1 for the end-station
				// list.
				startStationPopupWindow = new StartStationPopupWindowLine(this,mStartStationList,0);
				startStationPopupWindow.showWindow();
				startStationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

					@Override
					public void onDismiss() {
						buttonView.setChecked(false);
					}

				});
				startStationPopupWindow.setOnStationClickListener(new StartStationPopupWindowLine.onStationClickListener(){

					@Override
					public void onItemClick(CityStations station) {
						if(!mStartStationId.equals(station.getId())){

							routeStationRequest.setStartStation(station.getId());
							routeStationRequest.setStartPoint(1);
							routeStationRequest.setEndPoint(mPageSize);

							isRefresh = true;
							getRouteStation();
							// The new id is stored after the fetch starts, so picking the same
							// station again does nothing.
							mStartStationId = station.getId();
						}
					}
				});
				startStationPopupWindow.showAtLocation(findViewById(R.id.query_car_lv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, car_menu_panel_rg.getHeight());
			}
			break;
		case R.id.end_station_rb:

			if(isChecked){

				// The end-station popup reuses the startStationPopupWindow field with the end
				// list.
				startStationPopupWindow = new StartStationPopupWindowLine(this,mEndStationList,1);
				startStationPopupWindow.showWindow();
				startStationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

					@Override
					public void onDismiss() {
						buttonView.setChecked(false);
					}

				});
				startStationPopupWindow.setOnStationClickListener(new StartStationPopupWindowLine.onStationClickListener(){

					@Override
					public void onItemClick(CityStations station) {
						if(!mEndStationId.equals(station.getId())){

							routeStationRequest.setStopStation(station.getId());
							routeStationRequest.setStartPoint(1);
							routeStationRequest.setEndPoint(mPageSize);

							isRefresh = true;
							getRouteStation();
							mEndStationId = station.getId();
						}
					}
				});
				startStationPopupWindow.showAtLocation(findViewById(R.id.query_car_lv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, car_menu_panel_rg.getHeight());
			}
			break;
		}
	}

}
