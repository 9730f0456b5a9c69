/*
 * Shows paged station search results for the keyword stored in the StationQueryModule singleton,
 * fetching ten rows per request through an async StationQueryService call. initData runs a first
 * query when a keyword is already stored, the right button stores a new keyword and restarts at
 * page one, and a pull on the list asks for the next page and appends it. pageNum, startPoint and
 * endPoint are shared by all three triggers and must be set before queryStation reads them.
 * Tapping a row puts that StationContent into the singleton so QueryStationItemDetailActivity can
 * show it.
 */
package cn.solriren.wicket.carticket;

import Service.request.StationQueryRequest;
import Service.response.StationQueryResponse;
import Service.service.StationQueryService;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.Lg;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.adapter.QueryStationAdapter;
import cn.solriren.wicket.model.StationQueryModule;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车站查询结果的列表界面
 */
public class QueryStationActivity extends NActivity {
	private QueryStationAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Rows backing the adapter: cleared when a query starts again at page one, appended to for
	 * later pages, and indexed by click position.
	 */
	private List<StationQueryResponse.StationContent> list = new ArrayList<StationQueryResponse.StationContent>();
	/**
	 * Current 1-based page; startPoint and endPoint are the matching inclusive row range, so page
	 * 3 asks for rows 21 to 30.
	 */
	private int pageNum;
	private int startPoint;
	private int endPoint;
    private EditText input_et;
    private ImageView delete_icon;
    private ImageView leftBt;
	private Button rightBt;
	private View failedView;
	private TextView loadAgain;
	/**
	 * True until a query succeeds, and set again by each new search. While true, a progress bar is
	 * shown and a failed load shows failedView instead of a toast.
	 */
	private boolean isfirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_querystation);
		// The layout has its own title row with a back button, search field and search button,
		// used in place of the navigation bar.
		navigationBar.hidden();
		
	}

	@Override
	protected void initComp() {
		failedView = findViewById(R.id.query_station_load_failed_layout);
		loadAgain = (TextView) findViewById(R.id.reLoad_btn);
		isfirst = true;
       input_et = (EditText) findViewById(R.id.act_custom_title_search_et);
       delete_icon = (ImageView) findViewById(R.id.act_custom_title_search_clear);
       listView = (PullToRefreshListView) findViewById(R.id.act_query_station_list);
	   leftBt = (ImageView) findViewById(R.id.act_custom_title_btn_left);
	   rightBt = (Button) findViewById(R.id.act_custom_title_btn_right);
	   
	   // Texts shown by the pull-to-load indicator while dragging and before release.
	   ILoadingLayout iLoadingLayout = listView.getLoadingLayoutProxy();
	   iLoadingLayout.setPullLabel("上拉加载");
	   iLoadingLayout.setReleaseLabel("放开以加载...");
       adapter = new QueryStationAdapter(this, list);
	   listView.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		leftBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popActivity();
			}
		});
		
		rightBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty field is ignored; the text is not trimmed, so spaces alone still start
				// a search.
				if(!input_et.getText().toString().equals("")){
					StationQueryModule.getInstance().station_search_input = input_et.getText().toString();
					isfirst = true;
					// A new search starts again at the first page, with pulling for more on.
					pageNum = 1;
					startPoint = 1;
					endPoint = 10;
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					queryStation(true);
				}
			}
		});
		
		delete_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				input_et.setText("");
				delete_icon.setVisibility(View.GONE);
			}
		});
		
		input_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(input_et.getText().toString().equals("")){
					delete_icon.setVisibility(View.GONE);
				}else{
					delete_icon.setVisibility(View.VISIBLE);
				}
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Moves to the next page and derives its row range, e.g. pageNum 1 becomes 2 and
				// rows 11 to 20 are requested. isClean is false so the rows are appended, and a
				// failure rolls pageNum back.
				pageNum++;
				startPoint = (pageNum - 1) * 10 + 1;
				endPoint = pageNum * 10; 
				queryStation(false);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The click position is lowered by one before indexing list, so the first data row is
			// expected at position 1, after the list view's header.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				//详细数据传递
				StationQueryModule.getInstance().stationContent = list.get(position - 1);
				pushActivity(QueryStationItemDetailActivity.class,false);
			}
		});
		
		loadAgain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Retrying restarts at page one from the stored keyword, not from the text
				// currently in the field.
				initData();
			}
		});
	}

	@Override
	protected void initData() {
		String input = StationQueryModule.getInstance().station_search_input;
        // The keyword may have been stored before this screen opened, such as by the main screen's
        // search box; with none, the list stays empty.
        if(input != null && !input.equals("")){
        	input_et.setText(input);
        	pageNum = 1;
        	startPoint = 1;
        	endPoint = 10;
    		queryStation(true);
        }
	}
	
	/*
	 * 查询车站
	 */
	private void queryStation(final boolean isClean){
		// The keyword comes from the singleton, not from input_et, so callers must store it first.
		String station = StationQueryModule.getInstance().station_search_input;
		
		if(station == null || station.equals("")){
			return;
		}
		
		// The failure view is hidden before each attempt and shown again only if this attempt
		// fails.
		failedView.setVisibility(View.GONE);
		StationQueryRequest req = new StationQueryRequest();
		req.stationName = station;
		req.startPoint = String.valueOf(startPoint);
		req.endPoint = String.valueOf(endPoint);
		Lg.print("stationName", StationQueryModule.getInstance().station_search_input);

		if (isfirst) {
			displayProgressBar();
		}

		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {

				// Both the progress bar and the pull indicator are stopped first, whatever the
				// result.
				hiddenProgressBar();
				listView.onRefreshComplete();
				// A null result means no response arrived.
				if (result == null) {
					// A page that failed to load is asked for again at the next pull.
					if (!isClean) {
						pageNum--;
					}
					if (isfirst) {
						failedView.setVisibility(View.VISIBLE);
					} else {
						toast("无法连接服务器");
					}
				} else {
					StationQueryResponse res = (StationQueryResponse) result;
					if (isHttpSuccess(res.response.code, res.response.message)) {
						isfirst = false;
						failedView.setVisibility(View.GONE);
						if(isClean){
							list.clear();
						}
						if (!isEmpty(res.stations)) {
							list.addAll(res.stations);
						}
						adapter.setList(list);
						// A short page ends paging: on page 2 with 17 rows in total, 17 < 20 turns
						// pulling off. If the total is an exact multiple of ten, pulling stays on
						// until a later page comes back empty.
						if (list.size() < pageNum * 10) {
							listView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					} else {
						// Codes "4" and "1" never show the failure view; any other error code
						// shows it only before the first success.
						if (!res.response.code.equals("4")
								&& !res.response.code.equals("1")) {
							if(isfirst) {
								failedView.setVisibility(View.VISIBLE);
							}
                        }
					}
				}
			}
		}, req, new StationQueryService());
	}
}
