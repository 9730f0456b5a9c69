/*
 * Shows one paged list of tickets fetched with request ticket type "1", ten rows per page, inside
 * a tab page. Refresh and next-page events set the shared fields startPoint, endPoint and pageNum
 * before getTicketList sends them asynchronously. The callback clears or extends data, which the
 * adapter renders. Tapping a status "1" row puts it in TicketModel and opens ShowTicketActivity. A
 * failed-load panel with a reload button covers the list until one load succeeds.
 */
package cn.solriren.wicket.mine.ticket;

import Service.request.TicketRequest;
import Service.response.TicketResponse;
import Service.service.TicketService;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.android_mobile.core.BasicActivity;
import cn.android_mobile.core.base.BaseComponent;
import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.core.ui.comp.ListViewComponent;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;

import java.util.ArrayList;

public class CarTicketComponent extends BaseComponent {

	private ListViewComponent mlist;
	private CarTicketAdapter adapter;
	private ArrayList<TicketResponse.ETicket> data;
	/**
	 * With endPoint this is the 1-based inclusive row range the server is asked for, so page n
	 * spans rows 10n-9 to 10n.
	 */
	private int startPoint;
	private int endPoint;
	private int pageNum;

	private View failedLayout;
	private TextView loadAgain;
	/**
	 * Decides how a failure is shown: the panel before the first success and a toast after it.
	 */
	private boolean httpLoadFirst;

	public CarTicketComponent(BasicActivity activity, View component) {
		super(activity, component);
	}

	public CarTicketComponent(BasicActivity activity, int componentId) {
		super(activity, componentId);
	}

	public CarTicketComponent(BasicActivity activity) {
		super(activity);
	}


	@Override
	public int onCreate() {
		return R.layout.component_carticket;
	}

	@Override
	public void initComp() {
		failedLayout = findViewById(R.id.car_ticket_load_failed_layout);
		loadAgain = (TextView) findViewById(R.id.reLoad_btn);

		httpLoadFirst = true;
		mlist = new ListViewComponent(activity,
				findViewById(R.id.comp_car_ticket_list));
		data = new ArrayList<TicketResponse.ETicket>();
		adapter = new CarTicketAdapter(activity, data);
		mlist.listview.setDivider(null);
		mlist.setAdapter(adapter);
		// The paging footer is hidden at start, shown by nextPage and removed in every callback.
		mlist.removeFooterView();
		isfirstLoad = true;
	}

	private boolean isfirstLoad;
	@Override
	public void initListener() {
		mlist.setListener(new ListViewComponent.IListViewComponent() {

			@Override
			public void onRefersh() {
				pageNum = 1;
				startPoint = 1;
				endPoint = 10;
				getTicketList(true);
			}

			@Override
			public void nextPage() {
				// A short last page ends paging: 23 rows with pageNum 3 is below 30, so only a
				// toast appears.
				if (data.size() < (pageNum) * 10) {
					activity.toast("没有更多车票");
				} else {
					pageNum++;
					// Moving to pageNum 2 requests rows 11 to 20.
					startPoint = 1 + 10 * (pageNum - 1);
					endPoint = pageNum * 10;
					mlist.addFooterView();
					getTicketList(false);
				}
			}

		});
		mlist.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows with any status other than "1" ignore taps. The selected ticket is handed
				// over through the TicketModel singleton before the new screen starts.
				if (data.get(position).status.equals("1")) {
					TicketModel.getInstance().eTicket = data.get(position);
					activity.pushActivity(ShowTicketActivity.class);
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
	
	public void loadData() {
		// Refreshes only on the first call while the list is still empty, and later tab visits
		// leave the list as it is.
		if (data.size() == 0 && isfirstLoad) {
			mlist.doRefersh();
			isfirstLoad = false;
		}
	}
	
	private void getTicketList(final boolean isclear) {
		failedLayout.setVisibility(View.GONE);

		TicketRequest req = new TicketRequest();
		req.sessionID = InformationModel.getInstance().sessionID;
		req.startPoint = String.valueOf(startPoint);
		req.endPoint = String.valueOf(endPoint);
		req.ticketType = "1";
		activity.async(
				new IBasicAsyncTask() {
					@Override
					public void callback(Object object) {
						// Called first on every outcome, so the list never stays in its loading
						// state.
						mlist.onComplete();
						mlist.removeFooterView();
						if (object == null) {
							// Nothing was added: pageNum goes back to the pages shown, so the
							// next scroll asks again.
							pageNum = Math.max(1, (data.size() + 9) / 10);
							if (httpLoadFirst) {
								failedLayout.setVisibility(View.VISIBLE);
							} else {
								activity.toast("无法连接服务器");
							}
						} else {
							TicketResponse res = (TicketResponse) object;
							if (((NActivity) activity).isHttpSuccess(
									res.response.code, res.response.message)) {
								httpLoadFirst = false;
								failedLayout.setVisibility(View.GONE);
								// When isEmpty reports no tickets, the existing rows are kept and
								// only a toast is shown.
								if (activity.isEmpty(res.eTicket)) {
									activity.toast("您还没有电子票,赶紧去预定吧!");
								} else {
									// A refresh drops the old rows first, while a next page keeps
									// them and appends.
									if (isclear)
										data.clear();
									data.addAll(res.eTicket);
									adapter.setList(data);
								}
							}else{
								pageNum = Math.max(1, (data.size() + 9) / 10);
								// Codes "1" and "4" never bring up the failed panel, and any other
								// code shows it only if no load has succeeded yet.
								if(!res.response.code.equals("1")&&!res.response.code.equals("4")){
									if (httpLoadFirst) {
										failedLayout.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}
				}, req, new TicketService());
	}

}
