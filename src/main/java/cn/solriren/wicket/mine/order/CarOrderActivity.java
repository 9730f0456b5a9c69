/*
 * Lists the signed-in user's car orders, fetched from CarOrderService ten at a time. The first
 * load and pull-to-refresh request orders 1 to 10 and replace the rows, while scrolling past the
 * end advances pageNum, recomputes startPoint and endPoint, and appends. Those three fields are
 * shared state that getOrderList reads at call time. Tapping a row stores its position in
 * OrderModel and opens CarOrderDetailActivity, and onResume uses OrderModel to rewrite that row's
 * status without another request.
 */
package cn.solriren.wicket.mine.order;

import Service.request.CarOrderRequest;
import Service.response.CarOrderResponse;
import Service.service.CarOrderService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.core.ui.comp.ListViewComponent;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.mine.order.detail.CarOrderDetailActivity;

import java.util.ArrayList;

public class CarOrderActivity extends NActivity {
	private ArrayList<CarOrderResponse.Orders> data;
	private CarOrderAdapter adapter;
	private ListViewComponent mlist;
	/**
	 * 标识是否是第一次加载页面
	 */
	private boolean isLoadFirst;
	/**
	 * Page number and the order range derived from it: page n asks for (n-1)*10+1 to n*10, so page
	 * 2 asks for 11 to 20.
	 */
	private int pageNum, startPoint, endPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carorder);
		setTitle("我的订单(汽车)");
	}

	@Override
	protected void initComp() {
		mlist = new ListViewComponent(this,
				findViewById(R.id.act_car_order_layout));
		data = new ArrayList<CarOrderResponse.Orders>();
		adapter = new CarOrderAdapter(this, data);
		mlist.listview.setDivider(null);
		mlist.setAdapter(adapter);
		mlist.removeFooterView();
		// isLoadFirst turns false only after a successful reply. It decides whether a failure
		// shows the full-screen retry layout or a toast.
		isLoadFirst = true;
	}

	@Override
	protected void initListener() {
		mlist.setListener(new ListViewComponent.IListViewComponent() {
			@Override
			public void onRefersh() {
				// Restarts from page one; true makes the callback clear the old rows before adding
				// the new ones.
				pageNum = 1;
				startPoint = (pageNum - 1) * 10 + 1;
				endPoint = pageNum * 10;
				getOrderList(true);
			}

			@Override
			public void nextPage() {
				// Fewer rows than pageNum*10 means the last page came back short, so 14 rows on
				// page 2 (14 < 20) stops paging.
				if (data.size() < pageNum * 10) {
					toast("没有更多订单");
				} else {
					pageNum = pageNum + 1;
					startPoint = (pageNum - 1) * 10 + 1;
					endPoint = pageNum * 10;
					// The footer shows loading for this page and is removed in the callback,
					// whatever the outcome.
					mlist.addFooterView();
					getOrderList(false);
				}
			}
		});
		
		mlist.listview.setOnItemClickListener(new  AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Remembered so that onResume can update this same row after the detail screen.
				OrderModel.getInstance().index = position;
				Intent i = new Intent(CarOrderActivity.this,CarOrderDetailActivity.class);
				i.putExtra("orderID", data.get(position).order.orderID);
				i.putExtra("orderStatus", data.get(position).order.status);
				pushActivity(i);
			}});
	}



	@Override
	protected void initData() {
		pageNum = 1;
		startPoint = 1;
		endPoint = 10;
		getOrderList(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(OrderModel.getInstance().needRefresh){
			// Patches only while index still falls inside the list, so index 3 needs at least 4
			// rows.
			if(data.size()>=OrderModel.getInstance().index+1){
				// Status is stored as text so the adapter's parseInt reads back the int held in
				// OrderModel.
				data.get(OrderModel.getInstance().index).order.status=String.valueOf(OrderModel.getInstance().status);
				adapter.setList(data);
			}
			// Cleared so the same status update is not applied again on later resumes.
			OrderModel.getInstance().needRefresh=false;
		}
	}

	private void getOrderList(final boolean isclear) {
		// 获取订单
		CarOrderRequest req = new CarOrderRequest();
		req.sessionID = InformationModel.getInstance().sessionID;
		req.startPoint = String.valueOf(startPoint);
		req.endPoint = String.valueOf(endPoint);
		req.orderStatus = "0";

		// Only the first load covers the screen; later requests show progress through the list's
		// refresh header or footer.
		if (isLoadFirst) {
			showLoadLayout();
			displayProgressBar();
		}

		async(new IBasicAsyncTask() {

			@Override
			public void callback(Object result) {
				// These calls run before the result is checked, so refresh and paging indicators
				// are ended on success and failure alike.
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
								// Retries with the captured isclear and with whatever range
								// startPoint and endPoint still hold.
								getOrderList(isclear);
							}
						});
					} else {
						toast("无法连接服务器");
					}
				} else {
					CarOrderResponse res = (CarOrderResponse) result;
					if (isHttpSuccess(res.response.code, res.response.message)) {
						hiddenLoadLayout();
						isLoadFirst = false;
						// Clearing happens only after a successful reply, so a failed refresh
						// leaves the old rows on screen.
						if (isclear) {
							data.clear();
						}
						if (!isEmpty(res.orders)) {
							data.addAll(res.orders);
						}
						// Checked after the merge, so this toast appears only when no rows exist
						// at all, not when a later page comes back empty.
						if (data.size() == 0) {
							toast("您当前还没有订单,赶紧去预定吧!");
						}
						adapter.setList(data);
					} else {
						// With 10 loaded rows this gives (10+9)/10 = 1, so after a failed page-2
						// request the next scroll asks for 11 to 20 again.
						pageNum = Math.max(1, (data.size() + 9) / 10);
						// Codes "4" and "1" stop here with nothing more shown by this code; other
						// failing codes show the retry layout only before the first success.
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
		}, req, new CarOrderService());
	}

}
