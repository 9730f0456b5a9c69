/*
 * Paged list of all the user's electronic tickets, ten per page. Refresh reloads page 1 and
 * replaces the list. Scrolling to the end asks for the next ten only when the last page came back
 * full. Each request's callback either appends the results, or rolls pageNum back and shows the
 * failed-load layout or a toast. Tapping a pending ticket opens its ticket screen.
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

public class AllTicketComponent extends BaseComponent{

	private AllTicketAdapter adapter;
	private ListViewComponent mlist;
	/**
	 * 当前页数
	 */
	private int pageNum;
	/**
	 * 数据列表
	 */
	private ArrayList<TicketResponse.ETicket> data;
	/**
	 * 首次加载数据
	 */
	private boolean isfirstLoad;
	
	/**
	 * 请求开始位置
	 */
	private int startPoint;

	/**
	 * 请求结束位置
	 */
	private int endPoint;
	/**
	 * 是否尚未成功加载过数据
	 */
	private boolean httpLoadFirst;
	/**
	 * 加载失败的页面
	 */
	private View failedLayout;
	private TextView loadAgain;
	
	public AllTicketComponent(BasicActivity activity, View view) {
		super(activity, view);
	}
	
	public AllTicketComponent(BasicActivity activity, int layoutId) {
		super(activity, layoutId);
	}

	public AllTicketComponent(BasicActivity activity) {
		super(activity);
	}
	@Override
	public int onCreate() {
		return R.layout.component_allticket;
	}

	@Override
	public void initComp() {
		failedLayout = findViewById(R.id.all_ticket_load_failed_layout);
		loadAgain = (TextView) findViewById(R.id.reLoad_btn);
		
		// Stays true until the first successful response; it decides between the failed-load
		// layout and a toast.
		httpLoadFirst = true;
		mlist = new ListViewComponent(activity , findViewById(R.id.comp_all_ticket_list));
		data = new ArrayList<TicketResponse.ETicket>();
		adapter = new AllTicketAdapter(activity, data);
		mlist.listview.setDivider(null);
		mlist.setAdapter(adapter);
		// The footer is shown only while a next-page request is in flight.
		mlist.removeFooterView();
		isfirstLoad = true;
	}

	@Override
	public void initListener() {
		mlist.setListener(new ListViewComponent.IListViewComponent(){
			@Override
			public void onRefersh() {
				// Refresh resets to the first page, items 1 to 10, and clears the list when the
				// result arrives.
				pageNum = 1;
				startPoint=1;
				endPoint=10;
				getTicketList(true);
			}
			@Override
			public void nextPage() {
		        // A short last page means there is no more data. With pageNum 2 and 17 tickets, 17
		        // < 20, so no request is sent.
		        if (data.size() < pageNum*10) {
		        	activity.toast("没有更多车票");
				}else{
					pageNum +=1;
					// Positions are 1-based and inclusive, so page 3 requests items 21 to 30.
					startPoint=(pageNum-1)*10+1;
					endPoint=pageNum*10;
					mlist.addFooterView();
					getTicketList(false);
				}
		     }
			
		});
		
		mlist.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//状态为1（待出票）时才显示车票
				if(data.get(position).status.equals("1")){
					// The chosen ticket is handed on through the TicketModel singleton. Type 2
					// opens the bus ticket screen and any other type opens the general one.
					TicketModel.getInstance().eTicket = data.get(position);
					if(data.get(position).type.equals("2"))
						activity.pushActivity(ShowBusTicketActivity.class);
					else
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

	/**
	 * 加载数据
	 */
	public void loadData() {
		// Loads only once, and only if the list is still empty; later calls do nothing.
		if(data.size() == 0 && isfirstLoad){
			mlist.doRefersh();
			isfirstLoad = false;
		}
	}

	private void getTicketList(final boolean isclear){
		failedLayout.setVisibility(View.GONE);
		TicketRequest req = new TicketRequest();
		req.sessionID = InformationModel.getInstance().sessionID;
		req.startPoint = String.valueOf(startPoint);
		req.endPoint = String.valueOf(endPoint);
		req.ticketType = "0";
		
		activity.async(new IBasicAsyncTask(){
			@Override
			public void callback(Object result) {
				// The list's loading state and footer are cleared whatever the outcome.
				mlist.onComplete();
				mlist.removeFooterView();
				if (result == null) {
					// Nothing was added: pageNum goes back to the pages shown, so the next scroll
					// asks again.
					pageNum = Math.max(1, (data.size() + 9) / 10);
					if (httpLoadFirst) {
						failedLayout.setVisibility(View.VISIBLE);
					} else {
						activity.toast("无法连接服务器");
					}
				} else {
					TicketResponse res = (TicketResponse) result;
					if(((NActivity)activity).isHttpSuccess(res.response.code ,res.response.message)){
						httpLoadFirst = false;
						failedLayout.setVisibility(View.GONE);
						if(activity.isEmpty(res.eTicket))
							activity.toast("您还没有电子票,赶紧去预定吧!");
						else{
							// Only a refresh replaces the list; next-page results are appended
							// after the existing items.
							if(isclear) data.clear();
							data.addAll(res.eTicket);
							adapter.setList(data);
						}
					} else {
						// Same rollback as for a null result: 23 loaded tickets give pageNum 3,
						// and an empty list gives 1.
						pageNum = Math.max(1, (data.size() + 9) / 10);
						// Codes 1 and 4 never show the failed-load layout; other codes show it
						// only before any successful load.
						if (!res.response.code.equals("1")
								&& !res.response.code.equals("4")) {
							if (httpLoadFirst) {
								failedLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		},  req, new TicketService());
		
	}
}
