/*
 * Shows the user's own routes in a pull-to-refresh list that loads ten entries per page from
 * MyRouteService. A refresh resets paging and replaces the list, while scrolling to the end
 * requests the next ten only when the last page came back full. A failed load rolls pageNum back
 * to the pages actually held. Until the first successful load, a failure shows a reload layout;
 * after that, failures only toast. Tapping a route opens either the sign-up details or a line
 * search, depending on its status.
 */
package cn.solriren.wicket.mine.line;

import Service.request.LineListRequest;
import Service.request.MyRouteRequest;
import Service.response.LineListModel;
import Service.response.MyRouteResponse;
import Service.service.MyRouteService;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.android_mobile.core.BasicActivity;
import cn.android_mobile.core.base.BaseComponent;
import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.core.ui.comp.ListViewComponent;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.citybus.LineListActivity;
import cn.solriren.wicket.citybus.LineModel;
import cn.solriren.wicket.citybus.SignUpDetailActivity;
import cn.solriren.wicket.home.InformationModel;

import java.util.ArrayList;

public class CustomLineComponent extends BaseComponent {

	private ListViewComponent mlist;
	/**
	 * The same list object backs the adapter, so changes made here are what the rows display.
	 */
	private ArrayList<MyRouteResponse.Routes> data;
	private CustomLineAdapter adapter;
	/**
	 * 页面数量 从1开始
	 */
	private int pageNum;
	/**
	 * These are 1-based inclusive bounds sent with the request, so page 2 asks for entries 11 to
	 * 20.
	 */
	private int startPoint;
	private int endPoint;
	private View failedLayout;
	private TextView loadAgain;
	/**
	 * Cleared on first use, so loadDataFirst triggers the automatic first refresh only once.
	 */
	private boolean isfirstload;
	/**
	 * 标记此页面是否是 首次从网络加载 数据 如果加载失败 loadFailed显示 如果不是首次 toast 提示
	 */
	private boolean httpLoadFirst;

	public CustomLineComponent(BasicActivity activity, View v) {
		super(activity, v);
	}

	public CustomLineComponent(BasicActivity activity, int id) {
		super(activity, id);
	}

	public CustomLineComponent(BasicActivity activity) {
		super(activity);
	}

	@Override
	public int onCreate() {
		return R.layout.component_customline;
	}

	@Override
	public void initComp() {
		failedLayout = findViewById(R.id.custom_line_load_failed_layout);
		loadAgain = (TextView) findViewById(R.id.reLoad_btn);
		mlist = new ListViewComponent(activity,
				findViewById(R.id.comp_custom_line_list));
		data = new ArrayList<MyRouteResponse.Routes>();
		adapter = new CustomLineAdapter(activity, data);
		mlist.setAdapter(adapter);
		mlist.listview.setDivider(null);
		mlist.removeFooterView();
		isfirstload = true;
		httpLoadFirst = true;
	}

	@Override
	public void initListener() {
		mlist.setListener(new ListViewComponent.IListViewComponent() {

			@Override
			public void onRefersh() {
				pageNum = 1;
				startPoint = 1;
				endPoint = 10;
				getLineList(true);
			}

			@Override
			public void nextPage() {
				// A page shorter than ten means the end was reached. With pageNum at 1 and 7
				// routes loaded, 7 < 10, so no request is made.
				if (data.size() < pageNum * 10) {
					activity.toast("没有更多线路");
				} else {
					pageNum++;
					startPoint = (pageNum - 1) * 10 + 1;
					endPoint = pageNum * 10;
					// The footer shown here is removed again in the request callback, whether the
					// request succeeds or fails.
					mlist.addFooterView();
					getLineList(false);
				}
			}
		});
		mlist.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 根据线路状态跳转
				if (data.get(position).status == 1) {
					Intent intent = new Intent(activity,
							SignUpDetailActivity.class);
					intent.putExtra("type", 2);
					// Copies the route's fields into a registration object so the detail screen
					// can open with type 2 for this route.
					LineListModel.RegistrationRoutes registration = (new LineListModel()).new RegistrationRoutes();
					registration.getOffLatitude = data.get(position).getOffLatitude;
					registration.getOffLongitude = data.get(position).getOffLongitude;
					registration.getOffStation = data.get(position).getOffStation;
					registration.getOnLatitude = data.get(position).getOnLatitude;
					registration.getOnLongitude = data.get(position).getOnLongitude;
					registration.maxUpNumber = data.get(position).busMaxNum;
					registration.getOnStation = data.get(position).getOnStation;
					registration.km = data.get(position).km + "";
					registration.price = data.get(position).price;
					registration.registrationNumber = Integer.parseInt(data.get(position).registrationNumber);
					registration.routeID = data.get(position).routeID;
					registration.time = data.get(position).time;
					intent.putExtra("RegistrationRoutes", registration);
					activity.pushActivity(intent);
				} else if (data.get(position).status == 3) {
					LineListRequest req = new LineListRequest();
					req.fromLatitude = data.get(position).getOnLatitude;
					req.fromLongitude = data.get(position).getOnLongitude;
					req.toLatitude = data.get(position).getOffLatitude;
					req.toLongitude = data.get(position).getOffLongitude;
					Intent intent = new Intent(activity,
							LineListActivity.class);
					intent.putExtra("LineListRequest", req);
					activity.pushActivity(intent);
				} else {
					activity.toast("当前线路已关闭");
				}
			}
		});

		loadAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mlist.doRefersh();
			}
		});
	}

	@Override
	public void initData() {
	}

	/**
	 * 提前加载线路列表
	 */
	public void loadDataFirst() {
		// Only the first call with an empty list refreshes automatically. Later calls refresh only
		// when LineModel marks the list as changed, and the flag is cleared before refreshing so
		// that one change causes one reload.
		if (data.size() == 0 && isfirstload) {
			isfirstload = false;
			mlist.doRefersh();
		} else {
			// 如果创建线路成功 用户列表都会改变，都需要重新加载列表
			if (LineModel.getInstance().needRefresh) {
				LineModel.getInstance().needRefresh = false;
				mlist.doRefersh();
			}
		}
	}

	/**
	 * 获取我的线路列表
	 */
	private void getLineList(final boolean isclear) {
		// Hides the failure layout while a new request is in flight.
		failedLayout.setVisibility(View.GONE);
		MyRouteRequest req = new MyRouteRequest();
		req.endPoint = String.valueOf(endPoint);
		req.startPoint = String.valueOf(startPoint);
		req.sessionID = InformationModel.getInstance().sessionID;
		req.type = "1";// 1 代表获取当前发起的线路
		activity.async(new IBasicAsyncTask() {
			@Override
			public void callback(Object obj) {
				mlist.onComplete();
				mlist.removeFooterView();
				if (obj == null) {
					// Nothing was added: pageNum goes back to the pages shown, so the next scroll
					// asks again.
					pageNum = Math.max(1, (data.size() + 9) / 10);
					if (httpLoadFirst) {
						failedLayout.setVisibility(View.VISIBLE);
					} else {
						activity.toast("无法连接服务器");
					}
				} else {
					MyRouteResponse res = (MyRouteResponse) obj;
					if (((NActivity) activity).isHttpSuccess(res.response.code,
							res.response.message)) {
						// After the first success, later failures toast instead of showing the
						// reload layout.
						httpLoadFirst = false;
						failedLayout.setVisibility(View.GONE);
						if (isclear) {
							// Only a refresh clears the list, so a next-page result is appended
							// after the entries already shown.
							data.clear();
						}
						if (!activity.isEmpty(res.routes)) {
							data.addAll(res.routes);
						}
						if (data.size() == 0) {
							activity.toast("您还没有发起任何线路,赶紧发起一个吧!");
						}
						adapter.setList(data);
					} else {
						pageNum = Math.max(1, (data.size() + 9) / 10);
						// Codes "1" and "4" never show the reload layout, and neither does any
						// code after the first success.
						if (!res.response.code.equals("1")
								&& !res.response.code.equals("4")
								&& httpLoadFirst) {
							failedLayout.setVisibility(View.VISIBLE);
						}
					}

				}
			}
		}, req, new MyRouteService());
	}
}
