/*
 * A result list page for one travel direction. It posts its LineListRequest to the local bus route
 * URL and fills a LineListAdapter with the reply, or shows a no-result panel with a reload button
 * when the response check fails. A bottom button appears only when the end of the list is in view
 * and hides while the list scrolls. Pressing it aligns the shared LineModel addresses with this
 * page's direction and opens CustomizationActivity. setRequest must be called before fillData,
 * which the owning activity calls for both the first load and reloads.
 */
package cn.solriren.wicket.citybus;

import Service.UrlMgr;
import Service.request.LineListRequest;
import Service.response.LineListModel;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.android_mobile.core.BasicActivity;
import cn.android_mobile.core.base.BaseComponent;
import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.adapter.LineListAdapter;
import cn.solriren.wicket.model.AddressModel;

public class LineListComponent extends BaseComponent implements AbsListView.OnScrollListener, View.OnClickListener {
	
	private ListView lv;
	
	private LineListAdapter adapter;
	
	private TextView bottomBu;
	
	private LineListRequest request;
	
	private LineListModel lineListModel;
	
	private LinearLayout notResultLl;
	
	private TextView notResultTv;
	
	private int requestCode;
	
	private int comp_type;
	
	public LineListComponent(BasicActivity activity, int requestCode) {
		super(activity);
		// Stored before initComp runs, because initComp passes it to the adapter.
		this.requestCode = requestCode;
		initComp();
		initListener();
		initData();
	}

	@Override
	public int onCreate() {
		return R.layout.compent_bus_line_list;
	}

	@Override
	public void initComp() {
		lv = (ListView) findViewById(R.id.bus_search_result_lv);
		bottomBu = (TextView) findViewById(R.id.bus_line_list_bottom_bu);
		notResultLl = (LinearLayout) findViewById(R.id.bus_search_not_result);
		notResultTv = (TextView) findViewById(R.id.reLoad_btn);
		TextView footer = new TextView(activity);
		footer.setHeight(activity.dip2px(25));
		// The blank footer cannot be selected and counts in lv.getCount().
		// getLastVisiblePosition() == getCount() - 1 therefore means the end of the list is in
		// view: with 10 routes the count is 11, and position 10 must be visible.
		lv.addFooterView(footer, null, false);
		adapter = new LineListAdapter(activity, requestCode);
		lv.setAdapter(adapter);
		lv.setOnScrollListener(this);
		
	}

	@Override
	public void initListener() {
		bottomBu.setOnClickListener(this);
		notResultTv.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}
	
	public void fillData() {
		notResultLl.setVisibility(View.GONE);
		final NActivity act = (NActivity) activity;
		// Empties the list before the request, so old routes are not shown while loading or after
		// a failure.
		adapter.setData(null);
		activity.displayProgressBar();
		act.gsonPostAsync(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				activity.hiddenProgressBar();
				if (act.doResponseCode(result)) {
					lineListModel = (LineListModel) result;
					adapter.setData(lineListModel);
					// The empty-adapter test also shows the button when no routes came back.
					if (lv.getLastVisiblePosition() == lv.getCount() -1 || adapter.getCount() == 0) {
						bottomBu.setVisibility(View.VISIBLE);
						
					}
				}else{
					notResultLl.setVisibility(View.VISIBLE);
				}
			}
		}, request, LineListModel.class, UrlMgr.LOCALBUSROUTE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// The button comes back only once scrolling stops with the footer in view; the touch and
		// fling states hide it.
		case SCROLL_STATE_IDLE:
			if (lv.getLastVisiblePosition() == lv.getCount() -1) {
				bottomBu.setVisibility(View.VISIBLE);
			}
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			if (bottomBu.getVisibility() != View.GONE) {
				bottomBu.setVisibility(View.GONE);
			}
			break;
		case SCROLL_STATE_FLING:
			if (bottomBu.getVisibility() != View.GONE) {
				bottomBu.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	public void setRequest(LineListRequest request) {
		this.request = request;
	}
	
	public void setCompType(int comp_type) {
		this.comp_type = comp_type;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_line_list_bottom_bu:
			switch (comp_type) {
			// Same swap rule as the activity's title button: type 1 wants start and end unswapped
			// and type 2 wants them swapped, with ischange recording which state they are in.
			case 1:
				/* 情况1.原来去程==》现在去程  不需要刷新
				 * 情况2.原来返程，现在去程 */
				if (LineModel.getInstance().ischange) {
					AddressModel sa = LineModel.getInstance().startModel;
					LineModel.getInstance().startModel = LineModel.getInstance().endModel;
					LineModel.getInstance().endModel = sa;
					LineModel.getInstance().ischange = false;
				}
				break;
			case 2:
				/* 情况1.原来去程==》现在返程  
				 * 情况2.原来返程，现在返程  不需要刷新*/
				if (!LineModel.getInstance().ischange) {
					AddressModel sa = LineModel.getInstance().startModel;
					LineModel.getInstance().startModel = LineModel.getInstance().endModel;
					LineModel.getInstance().endModel = sa;
					LineModel.getInstance().ischange = true;
				}
				break;

			default:
				break;
			}
			LineModel.getInstance().isFromBus = true;
			activity.pushActivity(CustomizationActivity.class);
			break;
		case R.id.reLoad_btn:
			// Sends the same stored request again.
			fillData();
			break;
		default:
			break;
		}
	}
	

}
