/*
 * Lists the routes the user has signed up for, ten per page, inside one tab of the lines screen.
 * loadData starts the first refresh. The list's refresh and next-page callbacks set a 1-based
 * startPoint..endPoint window and call getLineList, whose async callback either replaces or
 * appends rows in the shared data list that the adapter shows. Failures before the first success
 * show a retry layout whose button refreshes again, and later failures only toast. Tapping a row
 * opens either the sign-up detail or a line search, depending on the route's status.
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
import cn.solriren.wicket.citybus.SignUpDetailActivity;
import cn.solriren.wicket.home.InformationModel;

import java.util.ArrayList;

public class SignUpLineComponent extends BaseComponent{

	public SignUpLineComponent(BasicActivity activity, View view) {
		super(activity, view);
	}

	public SignUpLineComponent(BasicActivity activity, int id) {
		super(activity, id);
	}

	public SignUpLineComponent(BasicActivity activity) {
		super(activity);
	}
	private ListViewComponent mlist;
	private SignUpAdapter adapter;
	private ArrayList<MyRouteResponse.Routes> data;
	private boolean httpLoadFirst;//该请求是不是第一次加载
	@Override
	public int onCreate() {
		return R.layout.component_signupline;
	}
	/**
	 * Page n covers rows (n-1)*10+1 to n*10, so page 3 asks for rows 21 to 30.
	 */
	private int pageNum,startPoint,endPoint;
	private View failedLayout;
	private TextView loadAgain;
	@Override
	public void initComp() {
		failedLayout=findViewById(R.id.sign_up_line_load_failed_layout);
		loadAgain=(TextView) findViewById(R.id.reLoad_btn);
		
		mlist=new ListViewComponent(activity, findViewById(R.id.comp_sign_up_list));
		data=new ArrayList<MyRouteResponse.Routes>();
		adapter=new SignUpAdapter(activity, data);
		mlist.setAdapter(adapter);
		mlist.listview.setDivider(null);
		// The footer appears only while a next page is loading, and every callback removes it
		// again.
		mlist.removeFooterView();
		isloadfirst=true;
		httpLoadFirst=true;
	}

	@Override
	public void initListener() {
		mlist.setListener(new ListViewComponent.IListViewComponent() {
			@Override
			public void onRefersh() {
				SignUpLineComponent.this.pageNum=1;
				SignUpLineComponent.this.startPoint=1;
				SignUpLineComponent.this.endPoint=10;
				getLineList(true);
			}
			@Override
			public void nextPage() {
				// A page shorter than ten rows means there is nothing more to fetch. With pageNum
				// 2 and 17 rows it only toasts, while 20 rows move on to page 3 with points 21 and
				// 30.
				if(data.size()<pageNum*10){
					activity.toast("没有更多线路");
				}else {
					pageNum++;
					startPoint=(pageNum-1)*10+1;
					endPoint=pageNum*10;
					mlist.addFooterView();
					getLineList(false);
				}
			}
		});
		mlist.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(data.get(position).status==1){
					Intent intent=new Intent(activity, SignUpDetailActivity.class);
					intent.putExtra("type", 2);
					// RegistrationRoutes is an inner class, so it needs an enclosing LineListModel
					// instance.
					LineListModel.RegistrationRoutes registration=(new LineListModel()).new RegistrationRoutes();
					MyRouteResponse.Routes route=data.get(position);
					registration.getOffLatitude=route.getOffLatitude;
					registration.getOffLongitude=route.getOffLongitude;
					registration.getOffStation=route.getOffStation;
					registration.getOnLatitude=route.getOnLatitude;
					registration.getOnLongitude=route.getOnLongitude;
					registration.getOnStation=route.getOnStation;
					registration.km=String.valueOf(route.km);
					registration.maxUpNumber=route.busMaxNum;
					registration.price=route.price;
					// This throws NumberFormatException if the count is not a plain integer.
					registration.registrationNumber=Integer.parseInt(route.registrationNumber);
					registration.routeID=route.routeID;
					registration.time=route.time;
					intent.putExtra("RegistrationRoutes", registration);
					activity.pushActivity(intent);
				}else if(data.get(position).status==3){
					// An opened route starts a line search from the route's boarding coordinates
					// to its alighting coordinates.
					LineListRequest request=new LineListRequest();
					request.fromLatitude=data.get(position).getOnLatitude;
					request.fromLongitude=data.get(position).getOnLongitude;
					request.toLatitude=data.get(position).getOffLatitude;
					request.toLongitude=data.get(position).getOffLongitude;
					Intent intent = new Intent(activity,LineListActivity.class);
	    			intent.putExtra("LineListRequest",request);
	    			activity.pushActivity(intent);
				}else {
					activity.toast("当前线路已关闭!");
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
	private boolean isloadfirst;
	public void loadData(){
		// This path fetches at most once, because the flag is cleared even if that load fails;
		// after that, only the list's own refresh or the retry button reloads.
		if(data.size()==0&&isloadfirst){
			isloadfirst=false;
			mlist.doRefersh();
		}
	}
	private void getLineList(final boolean isclear){
		failedLayout.setVisibility(View.GONE);
		MyRouteRequest request=new MyRouteRequest();
		request.endPoint=String.valueOf(endPoint);
		request.startPoint=String.valueOf(startPoint);
		request.sessionID=InformationModel.getInstance().sessionID;
		request.type="2";
		activity.async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				// These run before any branch, so the footer added by nextPage is gone after each
				// reply.
				mlist.onComplete();
				mlist.removeFooterView();
				if(result==null){
					// Nothing was added: pageNum goes back to the pages shown, so the next scroll
					// asks again.
					pageNum = Math.max(1, (data.size() + 9) / 10);
					// Before any success, the full retry layout appears; after one, failures only
					// toast and the rows already shown stay.
					if(httpLoadFirst){
						failedLayout.setVisibility(View.VISIBLE);
					}else {
						activity.toast("无法连接服务器");
					}
				}else {
					MyRouteResponse res=(MyRouteResponse) result;
					if(((NActivity)activity).isHttpSuccess(res.response.code,res.response.message)){
						httpLoadFirst=false;
						failedLayout.setVisibility(View.GONE);
						// A refresh replaces the rows, while a next page appends to them.
						if(isclear){
							data.clear();
						}
						if(!activity.isEmpty(res.routes)){
							data.addAll(res.routes);
						}
						// The check runs after merging, so an empty next page on a non-empty list
						// does not toast.
						if(data.size()==0){
							activity.toast("您还没有报名任何线路,赶紧去报名吧!");
						}
						adapter.setList(data);
					}else{
						// With 20 rows after a failed page-3 request, (20+9)/10 resets pageNum to
						// 2; with no rows it stays at 1.
						pageNum = Math.max(1, (data.size() + 9) / 10);
						// Codes "1" and "4" never bring up the retry layout; other failure codes
						// do, but only before the first success.
						if(!res.response.code.equals("1")&&!res.response.code.equals("4")){
							if(httpLoadFirst){
								failedLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}, request, new MyRouteService());
	}
}
