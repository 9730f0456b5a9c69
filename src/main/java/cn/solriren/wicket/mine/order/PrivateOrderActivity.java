/*
 * Shows the user's charter orders as a paged list, ten orders per page, fetched through
 * PrivateOrderService. initData and pull-to-refresh load page one and replace the list, while
 * nextPage asks for the next ten and appends them; getOrderList sends the startPoint/endPoint
 * range and merges the reply into data. Tapping a row records its position in OrderModel and opens
 * the detail screen, and onResume later writes the status that OrderModel holds back into that
 * row. isLoadFirst decides between full-screen loading or failure layouts and a toast.
 */
package cn.solriren.wicket.mine.order;

import Service.request.PrivateOrderRequest;
import Service.response.PrivateOrderResponse;
import Service.service.PrivateOrderService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.core.ui.comp.ListViewComponent;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.mine.order.detail.PrivateOrderDetailActivity;

import java.util.ArrayList;

public class PrivateOrderActivity extends NActivity {

	private ListViewComponent mlist;
	private PrivateOrderAdapter adapter;
	private ArrayList<PrivateOrderResponse.Orders> data;
	private int pageNum;
	private int startPoint;
	private int endPoint;
	private boolean isLoadFirst;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privateorder);
		setTitle("我的订单(包车)");
	}
	
	@Override
	protected void initComp() {
		mlist = new ListViewComponent(this,findViewById(R.id.act_private_order_layout));
		data = new ArrayList<PrivateOrderResponse.Orders>();
		mlist.listview.setDivider(null);
		adapter = new PrivateOrderAdapter(this, data);
		mlist.setAdapter(adapter);
		// The footer stays hidden until nextPage adds it as a loading marker, and every callback
		// removes it again.
		mlist.removeFooterView();
		isLoadFirst = true;
	}

	@Override
	protected void initListener() {
		mlist.setListener(new ListViewComponent.IListViewComponent() {
			
			@Override
			public void onRefersh() {
				pageNum = 1;
				startPoint = 1;
				endPoint = 10;
				getOrderList(true);
			}
			
			@Override
			public void nextPage() {
				// A short last page means the server has run out, e.g. pageNum 2 with 17 orders
				// gives 17 < 20, so no request is sent.
				if(data.size() < pageNum*10)
					toast("没有更多订单");
				else{
					pageNum ++;
					// Ranges are 1-based and inclusive: pageNum 3 asks for orders 21 to 30.
					startPoint = (pageNum-1)*10+1;
					endPoint = pageNum*10;
					mlist.addFooterView();
					getOrderList(false);
				}
			}
		});
		
		mlist.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The position is kept so onResume can find this row when the detail screen
				// reports a changed status.
				OrderModel.getInstance().index = position;
				Intent i = new Intent(PrivateOrderActivity.this, PrivateOrderDetailActivity.class);
				i.putExtra("orderID", data.get(position).orderID);
				i.putExtra("type", data.get(position).route.type);
				i.putExtra("orderStatus", data.get(position).status);
				pushActivity(i);
			}
		});
	}

	@Override
	protected void initData() {
		pageNum = 1;
		startPoint = 1;
		endPoint = 10;
		getOrderList(true);
	}

	protected void onResume() {
		super.onResume();
		if(OrderModel.getInstance().needRefresh){
			// A refresh while away may have shortened the list, so the stored index is used only
			// if it is still inside data.
			if(data.size() >= OrderModel.getInstance().index +1){
				data.get(OrderModel.getInstance().index).status = String.valueOf(OrderModel.getInstance().status);
				adapter.setList(data);
			}
			// Clearing the flag stops the same status from being applied again on the next resume.
			OrderModel.getInstance().needRefresh = false;
		}
	};

	private void getOrderList(final boolean isclear) {
		PrivateOrderRequest req = new PrivateOrderRequest();
		req.endPoint = String.valueOf(endPoint);
		req.startPoint = String.valueOf(startPoint);
		req.sessionID = InformationModel.getInstance().sessionID;
		// Every request asks with order status "0", whichever page is loaded.
		req.orderStatus = "0";
		// isLoadFirst stays true until one request succeeds, so only the first load covers the
		// screen with the loader.
		if(isLoadFirst){
			showLoadLayout();
			displayProgressBar();
		}
		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				hiddenProgressBar();
				mlist.onComplete();
				mlist.removeFooterView();
				if(result == null){
					// Nothing was added: pageNum goes back to the pages shown, so the next scroll
					// asks again.
					pageNum = Math.max(1, (data.size() + 9) / 10);
					if(isLoadFirst)
						showLoadFailedLayout(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A retry repeats the request with the same clear mode and the
								// current startPoint/endPoint.
								getOrderList(isclear);
							}
						});
					else
						toast("无法连接服务器");
				}else{
					PrivateOrderResponse res = (PrivateOrderResponse) result;
					if (isHttpSuccess(res.response.code, res.response.message)) {
						hiddenLoadLayout();
						isLoadFirst = false;
						// Page-one loads replace the list; nextPage loads keep it and append.
						if(isclear)
							data.clear();
						if (!isEmpty(res.orders))
							data.addAll(res.orders);
						if(data.size() == 0){
							toast("您当前还没有订单,赶紧去预定吧!");
						}
						adapter.setList(data);
					}else{
						pageNum = Math.max(1, (data.size() + 9) / 10);
						// The failure layout appears only on a first load and only for codes other
						// than "4" and "1".
						if((!res.response.code.equals("4") && !res.response.code.equals("1")) && isLoadFirst){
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
		}, req, new PrivateOrderService());
	}
}
