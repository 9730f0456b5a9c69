/*
 * Shows the routes that leave the station held in StationQueryModule. A header lists the
 * destination stations and collapses to five lines, and a pull-to-refresh list holds the routes.
 * stationRouteShow fetches the routes asynchronously and fills both. Tapping a route builds a
 * RouteRequest for today and opens QueryCarActivity. The expand control drives a Handler that
 * grows or shrinks the header one line every 25 ms, using a line count that a pre-draw listener
 * measures once. stationContent must already be set, since each of these steps reads it.
 */
package cn.solriren.wicket.carticket;

import Service.request.StationRouteRequest;
import Service.response.StationRouteResponse;
import Service.service.StationRouteService;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.Lg;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.adapter.CarRouteItemShowAdapter;
import cn.solriren.wicket.model.StationQueryModule;
import cn.solriren.wicket.model.request.RouteRequest;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CarRouteShowActivity extends NActivity {

	private TextView mTitle;
	private TextView mEndStations;
	private TextView textMore;
	private ImageView imageMore;
	private LinearLayout mMore;
	private PullToRefreshListView listview;

	private CarRouteItemShowAdapter adapter;
	/**
	 * The adapter shares this list. Each successful response holds all the station's routes and
	 * refills it in place.
	 */
	private List<StationRouteResponse.RouteContent> list = new ArrayList<StationRouteResponse.RouteContent>();

	private boolean hasMeasure;
	/**
	 * maxLine is the header's full line count; currentLine is the number of lines now shown, which
	 * starts at DEFAULT_LINE.
	 */
	private int maxLine;
	private int currentLine;
	private boolean isUnfold;
	/**
	 * isfirst stays true until the first successful response. While true, full-page loading and
	 * failure layouts are used instead of toasts.
	 */
	private boolean isfirst = true;

	private static final int DEFAULT_LINE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_route_show);
	}

	@Override
	protected void initComp() {
		navigationBar.setTitle(StationQueryModule.getInstance().stationContent.stationName);
		mTitle = (TextView) findViewById(R.id.station_route_title);
		mEndStations = (TextView) findViewById(R.id.station_route_content);

		textMore = (TextView) findViewById(R.id.get_all_bt);
		imageMore = (ImageView) findViewById(R.id.get_all_iv);
		mMore = (LinearLayout) findViewById(R.id.activity_car_route_show_more);
		listview = (PullToRefreshListView) findViewById(R.id.act_car_route_show_list);
		adapter = new CarRouteItemShowAdapter(this, list);
		listview.setAdapter(adapter);
		ILoadingLayout iLoadingLayout = listview.getLoadingLayoutProxy();
		iLoadingLayout.setPullLabel("上拉加载");
		iLoadingLayout.setReleaseLabel("放开以加载...");
		currentLine = DEFAULT_LINE;
	}

	@Override
	protected void initListener() {
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				stationRouteShow();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				RouteRequest req = new RouteRequest();
				req.setFromStation(StationQueryModule.getInstance().stationContent.stationID);
				req.setSort(0);
				// position counts one leading row ahead of the data, so position - 1 indexes list.
				req.setToStation(list.get(position - 1).toStationID);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				req.setDate(sdf.format(Calendar.getInstance().getTime()));
				Intent intent = new Intent(CarRouteShowActivity.this, QueryCarActivity.class);
				intent.putExtra("routeRequest", req);
				intent.putExtra("start_city", StationQueryModule.getInstance().stationContent.cityName);
				intent.putExtra("end_city", list.get(position - 1).toCity);
				pushActivity(intent);
			}
		});

		mEndStations.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				// Reads the line count while the text is still unlimited, then caps it at
				// DEFAULT_LINE. With fewer than five lines the expand control is hidden. Returning
				// true lets each draw proceed.
				if (!hasMeasure) {
					maxLine = mEndStations.getLineCount();
					if (maxLine < DEFAULT_LINE) {
						mMore.setVisibility(View.GONE);
					}
					mEndStations.setMaxLines(DEFAULT_LINE);
					hasMeasure = true;
				}

				return true;
			}
		});

		mMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The flag flips at once, so a second tap reverses the direction. The first step
				// is posted after 25 ms.
				if (isUnfold) {
					isUnfold = false;
					handelr.sendMessageDelayed(handelr.obtainMessage(10256), 25);
				} else {
					isUnfold = true;
					handelr.sendMessageDelayed(handelr.obtainMessage(10255), 25);
				}
			}
		});
	}

	@Override
	protected void initData() {
		mTitle.setText(StationQueryModule.getInstance().stationContent.stationName + "-发车线路");
		stationRouteShow();
	}

	private Handler handelr = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10255:
				// Each 10255 message adds one line and posts the next until currentLine reaches
				// maxLine. With maxLine 8 the lines go 6, 7, 8 over about 75 ms, and the last step
				// sets the label to "收起" (collapse) and turns the arrow. Nothing happens when the
				// text fits in DEFAULT_LINE lines.
				if (DEFAULT_LINE < maxLine && currentLine < maxLine) {
					currentLine++;
					mEndStations.setMaxLines(currentLine);
					mEndStations.postInvalidate();
					if (currentLine == maxLine) {
						textMore.setText("收起");
						mEndStations.setSingleLine(false);
						isUnfold = true;
						showAnimation(imageMore, true);
					}
					handelr.sendMessageDelayed(handelr.obtainMessage(10255), 25);
				}
				break;
			case 10256:
				// The mirror of 10255: it removes one line per 25 ms down to DEFAULT_LINE, then
				// restores "展开" (expand) and turns the arrow back.
				if (DEFAULT_LINE < maxLine && currentLine > DEFAULT_LINE) {
					currentLine--;
					mEndStations.setMaxLines(currentLine);
					mEndStations.postInvalidate();
					if (currentLine == DEFAULT_LINE) {
						textMore.setText("展开");
						mEndStations.setLines(DEFAULT_LINE);
						isUnfold = false;
						showAnimation(imageMore, false);
					}
					handelr.sendMessageDelayed(handelr.obtainMessage(10256), 25);
				}
				break;
			}
		}
	};

	private void showAnimation(View mView, boolean unfold) {
		RotateAnimation rotateAnimation;
		float centerX = mView.getWidth() / 2f;
		float centerY = mView.getHeight() / 2f;
		if (unfold) {
			rotateAnimation = new RotateAnimation(0f, 180f, centerX, centerY);
		} else {
			rotateAnimation = new RotateAnimation(180f, 0f, centerX, centerY);
		}
		rotateAnimation.setDuration(500);
		// fillAfter keeps the arrow at its final angle once the 500 ms rotation about its center
		// ends.
		rotateAnimation.setFillAfter(true);

		mView.startAnimation(rotateAnimation);
	}

	private void stationRouteShow() {
		StationRouteRequest req = new StationRouteRequest();
		req.stationID = StationQueryModule.getInstance().stationContent.stationID;
		Lg.print("stationID", req.stationID);
		// Only the first load covers the screen; later calls come from pull-to-refresh, which has
		// its own indicator.
		if (isfirst) {
			displayProgressBar();
			showLoadLayout();
		}
		
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				listview.onRefreshComplete();
				// A null result means no response. The first load shows a retry layout whose
				// button calls this method again; later loads only toast "无法连接网络" (cannot connect
				// to network).
				if (result == null) {
					if (isfirst) {
						showLoadFailedLayout(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								stationRouteShow();
							}
						});
						return;
					}
					CarRouteShowActivity.this.toast("无法连接网络");
				} else {
					StationRouteResponse resp = (StationRouteResponse) result;
					if (CarRouteShowActivity.this.isHttpSuccess(resp.response.code, resp.response.message)) {
						isfirst = false;
						hiddenLoadLayout();
						// Commas become spaces, so "A,B,C" shows as "A B C" and the header can
						// wrap between names.
						mEndStations.setText(resp.toRoutes.replaceAll(",", " "));
						list.clear();
						list.addAll(resp.routes);
						adapter.setList(list);

						// With fewer than 10 routes, pulling is turned off, and nothing here turns
						// it back on.
						if (list.size() < 10) {
							listview.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					} else {
						// Codes "1" and "4" end the callback with no further UI here. Other
						// failures show the retry layout only before the first success.
						if (resp.response.code.equals("1") || resp.response.code.equals("4")) {
							return;
						}
						if (isfirst) {
							showLoadFailedLayout(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									stationRouteShow();
								}
							});
						}
					}
				}
			}
		}, req, new StationRouteService());
	}
}
