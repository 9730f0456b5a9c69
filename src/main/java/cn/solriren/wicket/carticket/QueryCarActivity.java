/*
 * Shows the ticket routes between two cities on a chosen date as a list that loads one page at a
 * time, each page fetched through an asynchronous RouteService call. The RouteRequest taken from
 * the intent is the shared state: the previous-day, next-day and date-picker actions change its
 * date, the sort popup changes its sort, and the time popup changes its time range. Each of these
 * sets isRefresh and calls getRoute, which resets the request to the first page. After a
 * successful response getRoute clears isRefresh, so each pull-up then asks for the next page.
 * Tapping a row opens the order screen if the user is logged in and the route still has tickets.
 */
package cn.solriren.wicket.carticket;

import Service.service.RouteService;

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
import cn.solriren.wicket.adapter.QueryCarAdapter;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.home.LoginActivity;
import cn.solriren.wicket.model.request.RouteRequest;
import cn.solriren.wicket.model.response.RouteResponse;
import cn.solriren.wicket.utils.TimeUtils;
import cn.solriren.wicket.view.SortPopupWindow;
import cn.solriren.wicket.view.StartTimePopupWindow;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description : 查询车票
 */
public class QueryCarActivity extends NActivity implements AdapterView.OnItemClickListener ,
		CompoundButton.OnCheckedChangeListener ,View.OnClickListener {

	private PullToRefreshListView query_car_lv;//车票ListView
	private CheckBox car_sort_rb;//排序
	private CheckBox start_time_rb;//时间段
	private TextView select_day_tv;//日期选择器
	private QueryCarAdapter queryCarAdapter;//车票Adapter
	private SortPopupWindow sortPopupWindow;//排序弹框
	private RouteRequest routeRequest;//发送请求类
	private String mStart_city, mEnd_city;//起点和终点站
	/**
	 * Page width: a first load asks for points 1 to 15, the next pull-up asks for 16 to 30, and so
	 * on.
	 */
	private int mPageSize = 15;//开始加载数量
	/**
	 * When true, getRoute shows the progress dialog and restarts from page one. Only a successful
	 * response clears it, so after a failed first load it stays true and the reload button retries
	 * from page one.
	 */
	private boolean isRefresh = true;//判断是否重新加载
	/**
	 * This and mMaxValue are the slider positions handed back to StartTimePopupWindow, so
	 * reopening it shows the last range that was chosen.
	 */
	private int mMinValue;//最小值
	private int mMaxValue = 48;//最大值
	private View empty_view;  //自定义空视图,因为下拉刷新中,默认空视图无效
	private LinearLayout car_menu_panel_rg,errorLayout;//没网络显示
	private String mMinValue_str = "00:00";//自定义最小时间
	private String mMaxValue_str = "24:00";//自定义最大时间
	private StartTimePopupWindow startTimePopupWindow;//时间段弹出窗
	private TextView yesterday_tv,tomorrow_tv;//前日和次日
	/**
	 * Being static, this value is shared by every instance, which is why onDestroy resets it to 0.
	 */
	public static int mSortType = 0;//车票排序值
	private TextView reLoad_btn;//重新加载按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_querycar);
	}

	@Override
	protected void initComp() {
		// Registers this screen with the shared activity manager.
		MyActivityManager.getInstance().pushOneActivity(this);
		errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
		reLoad_btn = (TextView) findViewById(R.id.reLoad_btn);//重新加载
		yesterday_tv = (TextView) findViewById(R.id.yesterday_tv);//前日
		tomorrow_tv = (TextView) findViewById(R.id.tomorrow_tv);//明日
		car_menu_panel_rg = (LinearLayout) findViewById(R.id.car_menu_panel_rg);
		query_car_lv = (PullToRefreshListView) findViewById(R.id.query_car_lv);
		car_sort_rb = (CheckBox) findViewById(R.id.car_sort_rb);//排序
		start_time_rb = (CheckBox) findViewById(R.id.start_time_rb);//时间段
		select_day_tv = (TextView) findViewById(R.id.select_day_tv);
		// Only pulling up from the end is allowed. The refresh listener calls getRoute while
		// isRefresh is false, so it loads the next page instead of reloading.
		query_car_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//选择模式为上拉加载
		ILoadingLayout iLoadingLayout = query_car_lv.getLoadingLayoutProxy();
		iLoadingLayout.setPullLabel("上拉加载");
		iLoadingLayout.setReleaseLabel("放开以加载...");
		query_car_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getRoute();
			}
		});
	}

	@Override
	protected void initListener() {
		yesterday_tv.setOnClickListener(this);//前日
		tomorrow_tv.setOnClickListener(this);//次日
		query_car_lv.setOnItemClickListener(this);//车票点击
		car_sort_rb.setOnCheckedChangeListener(this);//车票排序
		start_time_rb.setOnCheckedChangeListener(this);//时间段
		select_day_tv.setOnClickListener(this);//车票日期

		//重新加载车票
		reLoad_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both views are hidden before retrying, so neither shows while the new request
				// runs.
				errorLayout.setVisibility(View.GONE);
				empty_view.setVisibility(View.GONE);
				getRoute();
			}
		});
	}

	private Date mCurrentTime;//当前查询时间
	private Date mSelectTime;//选择时间
	@Override
	protected void initData() {
		// Inflated without a parent and later given to the list as its empty view.
		empty_view = LayoutInflater.from(this).inflate(R.layout.ticket_empty_view,
				null);
		
		//接收入参
		routeRequest = (RouteRequest) getIntent().getSerializableExtra("routeRequest");
		
		//设置为1,页面开始
		routeRequest.setStartPoint(1);
		//结束点
		routeRequest.setEndPoint(mPageSize);
		
		//获取当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		// Formatting today's date and parsing it again drops the time of day, so the later
		// compareTo matches on the calendar day only.
		String currentTime = sdf.format(new Date());//当前时间字符串

		try {
			//转换成date
			mCurrentTime = sdf.parse(currentTime);
			mSelectTime = sdf.parse(routeRequest.getDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		mStart_city = getIntent().getStringExtra("start_city");
		mEnd_city = getIntent().getStringExtra("end_city");
		// The title, the date label and the adapter are set after the first request has been
		// started.
		getRoute();
		setTitle(mStart_city + "--" + mEnd_city);//标题
		select_day_tv.setText(TimeUtils.getCurrentDate(routeRequest.getDate()));
		queryCarAdapter = new QueryCarAdapter(this);
		//填充adapter
		query_car_lv.setAdapter(queryCarAdapter);
		query_car_lv.setEmptyView(empty_view);//空视图
		empty_view.setVisibility(View.GONE);//默认隐藏
		
		//如果为当前日期,则把前日设置为不可选
		if(mCurrentTime.compareTo(mSelectTime)==0){
			yesterday_tv.setEnabled(false);
		}
	}

	/**
	 * Sends routeRequest through RouteService. The callback either shows the failure or passes the
	 * page to the adapter and moves the request window forward.
	 */
	private void getRoute() {
		//重新加载时,弹出进度对话框
		if (isRefresh)
			displayProgressBar();

		//重新加载时从第一页开始
		if (isRefresh) {
			// Restores the first window, undoing any shifts made by earlier pages.
			routeRequest.setStartPoint(1);
			routeRequest.setEndPoint(mPageSize);
		}

		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				//隐藏
				if (isRefresh)
					hiddenProgressBar();
				//车票返回对象
				if (result == null) {
					// A failed first load clears old rows and shows the error layout with its
					// reload button. A failed pull-up only shows a toast and ends the pull
					// animation.
					if(isRefresh){//初始化加载
						//如果有数据则先清除已加载完毕的
						if(queryCarAdapter.getCount() > 0){
							queryCarAdapter.clearData();
						}
						errorLayout.setVisibility(View.VISIBLE);
					}else{
						toast("获取数据失败!");
						//刷新结束,复位刷新视图
						query_car_lv.onRefreshComplete();
					}
				} else {
					// A previous load that reached the last page disabled pulling, so a fresh load
					// turns it back on.
					if (isRefresh) // 重新加载时恢复上拉加载
						query_car_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					 //重新显示空视图
					empty_view.setVisibility(View.VISIBLE);
					
					RouteResponse routeResponse = (RouteResponse) result;
					// 根据返回的请求判断是否为下拉刷新
					queryCarAdapter.addData(routeResponse, isRefresh);
					//刷新列表
					queryCarAdapter.notifyDataSetChanged();

					//刷新成功,头部刷新的View,刷新成功后复位!
					query_car_lv.onRefreshComplete();
					
					// 判断总数和当前数量,全部加载完则禁止上拉加载
					if (routeResponse.getOverAllLength() == queryCarAdapter.getCount()) {
						query_car_lv.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						// 起止位置各后移一页
						routeRequest.setStartPoint(routeRequest.getStartPoint() + mPageSize);
						routeRequest.setEndPoint(routeRequest.getEndPoint() + mPageSize);
					}
					// Any later pull-up now appends to the list until an action sets this back to
					// true.
					isRefresh = false;
				}
			}

		}, routeRequest, new RouteService());
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (InformationModel.getInstance().isLogin) {
			// 判断当前车次是否还有票,有则下单,无则toast提示
			if (queryCarAdapter.getRoutes(position-1).getRemainingTicketNumber() > 0) {
				Intent intent = new Intent(this,OrderActivity.class);
				//选择日期
				intent.putExtra("selectDateTime", select_day_tv.getText().toString().split(" ")[0]);
				//选择车次
				intent.putExtra("routes", (queryCarAdapter.getRoutes(position-1)));
				// 起点
				intent.putExtra("fromCity", mStart_city);
				// 终点
				intent.putExtra("toCity", mEnd_city);
				pushActivity(intent);
			} else {
				toast("当前班次已没有余票,换个班次看看吧!");
			}
		} else {
			// A user who isn't logged in is sent to login instead of ordering.
			pushActivity(LoginActivity.class);
		}
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.car_sort_rb:// 排序
			// Unchecking does nothing here; closing the popup unchecks the box through the dismiss
			// listener.
			if (isChecked) {// 显示
				sortPopupWindow = new SortPopupWindow(this);
				sortPopupWindow.showWindow();
				//弹框关闭时取消选中
				sortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						buttonView.setChecked(false);
					}
				});
				//确定按钮
				sortPopupWindow
						.setOnSortClickListener(new SortPopupWindow.onSortClickListener() {

							@Override
							public void onItemClick(int sortType) {
								// 判断两次选择车次排序是否重复
								if (sortType != mSortType) {
									// 重置排序值
									routeRequest.setSort(sortType);
									isRefresh = true;
									getRoute();
									//保存
									mSortType = sortType;
								}
							}
						});

				// Opens the popup anchored to the date bar, offset by the menu panel's height.
				sortPopupWindow.showAtLocation(findViewById(R.id.date_top_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, car_menu_panel_rg.getHeight());
			}
			break;
		case R.id.start_time_rb:// 时间段
			if(isChecked){
				// The last slider values and time labels are passed in, so the popup reopens on
				// the previous range.
				startTimePopupWindow = new StartTimePopupWindow(this, mMinValue, mMaxValue,
						mMinValue_str, mMaxValue_str);
				startTimePopupWindow.showWindow();
				//弹框关闭时取消选中
				startTimePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						buttonView.setChecked(false);
					}
				});
				//确定
				startTimePopupWindow.setOnRangeTimeListener(new StartTimePopupWindow.OnRangeTimeListener() {
					
					@Override
					public void onRangeVale(int minValue, int maxValue) {
						Log.e("debug",""+minValue+","+maxValue);
						mMinValue = minValue;
						mMaxValue = maxValue;
					}
					
					@Override
					public void onRangeTimeVale(String timeValue) {
						//保存结束时间
						if(timeValue.split(",")[1].equals("24:00")){//结束时间为24:00
							routeRequest.setEndTime("23:59:59");
						}else{
							routeRequest.setEndTime(timeValue.split(",")[1]+":00");
						}
						//保存开始时间
						routeRequest.setStartTime(timeValue.split(",")[0]+":00");
						// The labels are kept so the next popup starts from this range.
						mMinValue_str = timeValue.split(",")[0];
						mMaxValue_str = timeValue.split(",")[1];
						isRefresh = true;
						getRoute();
					}
				});
				
				startTimePopupWindow.showAtLocation(findViewById(R.id.date_top_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, car_menu_panel_rg.getHeight());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the date picker started in onClick, and only result code 0 with
		// data is applied.
		if (requestCode == 0) {
			if (resultCode == 0) {
				if (data != null) {
					String date = data.getStringExtra("date");
					String day = data.getStringExtra("day");
					// The label is the date followed by " 周" and the day, so splitting on a space
					// gives back the date.
					select_day_tv.setText(date + " 周" + day);
					// Checks again whether the previous-day button should be enabled for the new
					// date.
					checkClick();
					routeRequest.setDate(select_day_tv.getText().toString().split(" ")[0]);
					isRefresh = true;
					getRoute();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yesterday_tv://前日
			// The date part of the label is moved back one day through TimeUtils. The request date
			// is then read back from the updated label.
			select_day_tv.setText(TimeUtils.prevDate(select_day_tv.getText()
					.toString().split(" ")[0]));
			//判断
			checkClick();
			
			//设置发车日期
			routeRequest.setDate(select_day_tv.getText()
					.toString().split(" ")[0]);
			isRefresh = true;
			getRoute();
			break;
		case R.id.select_day_tv:// 选择日期
			// The current date is sent to the picker; its reply arrives in onActivityResult with
			// request code 0.
			pushActivityForResult(new Intent(this, SelectDateActivity.class)
					.putExtra("select_time", select_day_tv.getText()
							.toString().split(" ")[0]), 0);
			break;
		case R.id.tomorrow_tv://次日
			select_day_tv.setText(TimeUtils.nextDate(select_day_tv.getText()
					.toString().split(" ")[0]));
			//判断
			checkClick();
			
			//设置发车日期
			routeRequest.setDate(select_day_tv.getText()
					.toString().split(" ")[0]);
			isRefresh = true;
			getRoute();
			break;
		}
	}

	/**
	 * 控制前日是否可选
	 */
	private void checkClick(){
		// Parses the date part of the label and compares it with today. The previous-day button is
		// disabled only when they are equal.
		Date selectTime = null;//选中的日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		try {
			//转换成date类型
			selectTime = sdf.parse(select_day_tv.getText()
					.toString().split(" ")[0]);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		//如果为当前日期,则把前日设置为不可选
		if(mCurrentTime.compareTo(selectTime)==0){
			yesterday_tv.setEnabled(false);
		}else{
			yesterday_tv.setEnabled(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Resets the shared sort value so the next time this screen opens, it starts from sort 0.
		mSortType = 0;
		super.onDestroy();
	}
	
}
