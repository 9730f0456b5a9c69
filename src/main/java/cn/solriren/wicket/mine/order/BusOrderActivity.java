/*
 * Shows the signed-in user's bus orders as a list that loads ten orders per page from
 * BusOrderService. initData and the pull-to-refresh handler request page one and replace the list,
 * while nextPage moves the range forward and appends. pageNum, startPoint and endPoint are held in
 * fields that getOrderList reads when it builds each request, so they must be set before each
 * call. Tapping a row records its position in the OrderModel singleton and opens the detail
 * screen, and onResume later reads OrderModel again to patch that row's status in place instead of
 * reloading.
 */
package cn.solriren.wicket.mine.order;

import Service.request.BusOrderRequest;
import Service.response.BusOrderResponse;
import Service.service.BusOrderService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.core.ui.comp.ListViewComponent;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.mine.order.detail.BusOrderDetailActivity;

import java.util.ArrayList;

public class BusOrderActivity extends NActivity {
	private ArrayList<BusOrderResponse.Orders> data;
	private BusOrderAdapter adapter;
	private ListViewComponent mlist;
	/**
	 * 标识是否是第一次加载页面
	 */
	private boolean isLoadFirst;
	/**
	 * One-based page number and the order range sent to the service: page n asks for (n-1)*10+1 to
	 * n*10, so page 3 asks for 21 to 30.
	 */
	private int pageNum, startPoint, endPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busorder);
		setTitle("我的订单(巴士)");
	}

	@Override
	protected void initComp() {
		mlist = new ListViewComponent(this,
				findViewById(R.id.act_bus_order_layout));
		data = new ArrayList<BusOrderResponse.Orders>();
		mlist.listview.setDivider(null);
		adapter = new BusOrderAdapter(this, data);
		mlist.setAdapter(adapter);
		// The footer is added only while a next-page request is pending, and every callback
		// removes it.
		mlist.removeFooterView();
		// Cleared only in the success branch of the callback, so the full-screen loading and retry
		// layouts stay in use until one request succeeds.
		isLoadFirst = true;
	}

	@Override
	protected void initListener() {
		mlist.setListener(new ListViewComponent.IListViewComponent() {
			@Override
			public void onRefersh() {
				// Refresh always restarts at orders 1 to 10 and passes true, so the callback
				// replaces the list rather than appending to it.
				pageNum = 1;
				startPoint = (pageNum - 1) * 10 + 1;
				endPoint = pageNum * 10;
				getOrderList(true);
			}

			@Override
			public void nextPage() {
				// A page shorter than ten rows means the server had no more. With pageNum 1 and 7
				// orders, 7 < 10 ends paging; with 10 orders pageNum becomes 2 and the request
				// asks for 11 to 20.
				if (data.size() < pageNum * 10) {
					toast("没有更多订单");
				} else {
					pageNum = pageNum + 1;
					startPoint = (pageNum - 1) * 10 + 1;
					endPoint = pageNum * 10;
					mlist.addFooterView();
					getOrderList(false);
				}
			}
		});
		
		mlist.listview.setOnItemClickListener(new  AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is kept in the shared OrderModel so onResume can find this row
				// again on returning from the detail screen.
				OrderModel.getInstance().index = position;
				Intent i = new Intent(BusOrderActivity.this,BusOrderDetailActivity.class);
				
				i.putExtra("orderID", data.get(position).order.orderID);
				i.putExtra("orderStatus", data.get(position).order.status);
				pushActivity(i);
				}});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(OrderModel.getInstance().needRefresh){
			
			// Patches only when index names an existing row; with 5 rows, only indexes 0 to 4
			// pass.
			if(data.size()>=OrderModel.getInstance().index+1){
				data.get(OrderModel.getInstance().index).order.status=String.valueOf(OrderModel.getInstance().status);
				adapter.setList(data);
			}
			// Reset so the patch is applied once per needRefresh request, not on every resume.
			OrderModel.getInstance().needRefresh=false;
		}
	}

	@Override
	protected void initData() {
		pageNum = 1;
		startPoint = 1;
		endPoint = 10;
		getOrderList(true);
	}

	private void getOrderList(final boolean isclear) {
		// 获取订单列表
		BusOrderRequest req = new BusOrderRequest();
		req.sessionID = InformationModel.getInstance().sessionID;
		req.startPoint = String.valueOf(startPoint);
		req.endPoint = String.valueOf(endPoint);
		req.orderStatus = "0";
		// Only loads before the first success cover the screen with the loading layout; later
		// pages and refreshes rely on the list's own refresh and footer indicators.
		if (isLoadFirst) {
			showLoadLayout();
			displayProgressBar();
		}
		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {

				// These three calls run before the result is checked, so progress, pull-to-refresh
				// and footer indicators are ended on success and failure alike.
				hiddenProgressBar();
				mlist.onComplete();
				mlist.removeFooterView();
				if (result == null) {
					// Nothing was added: pageNum goes back to the pages shown, so the next scroll
					// asks again.
					pageNum = Math.max(1, (data.size() + 9) / 10);
					if (isLoadFirst) {
						showLoadFailedLayout(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Retry repeats the same request: isclear is captured, and
								// startPoint and endPoint still hold the failed range.
								getOrderList(isclear);
							}
						});
					} else {
						toast("无法连接服务器");
					}
				} else {
					BusOrderResponse res = (BusOrderResponse) result;
					if (isHttpSuccess(res.response.code, res.response.message)) {
						hiddenLoadLayout();
						isLoadFirst = false;
						// First load and refresh replace the rows; a next-page reply appends after
						// the existing ones.
						if (isclear) {
							data.clear();
						}
						if (!isEmpty(res.orders)) {
							data.addAll(res.orders);
						}
						if (data.size() == 0) {
							toast("您当前还没有订单,赶紧去预定吧!");
						}
						adapter.setList(data);
					} else {
						// Same rollback as the null branch: 25 loaded rows give (25+9)/10 = 3, and
						// an empty list gives 1 through Math.max.
						pageNum = Math.max(1, (data.size() + 9) / 10);
						// Codes "4" and "1" end here with nothing more shown by this code; any
						// other failing code shows the retry layout, but only before the first
						// success.
						if (res.response.code.equals("4") || res.response.code.equals("1")) {
							
						} else {
							if (isLoadFirst) {
								showLoadFailedLayout(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										getOrderList(isclear);
									}
								});
							}
						}
					}
				}
			}
		}, req, new BusOrderService());
	}

}
