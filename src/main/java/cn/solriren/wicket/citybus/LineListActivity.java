/*
 * Shows bus route search results in two swipeable pages, outbound and return, each a
 * LineListComponent linked to a tab strip. The search request arrives as a serializable intent
 * extra. The outbound page loads it at start, and the return page loads a copy with the
 * coordinates reversed the first time it is shown. The title's right button, like each component's
 * bottom button, aligns the shared LineModel start and end addresses with the visible direction
 * before opening CustomizationActivity. A result code of 1 from that screen reloads the page whose
 * request code came back.
 */
package cn.solriren.wicket.citybus;

import Service.request.LineListRequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.android_mobile.core.ui.comp.SlidePageComponent;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.TableTitleComponent;
import cn.solriren.wicket.home.ViewPagerTabStrip;
import cn.solriren.wicket.model.AddressModel;

public class LineListActivity extends NActivity implements View.OnClickListener {
	
	/**
	 * Request code handed to the outbound list's adapter; onActivityResult matches it to reload
	 * the outbound list.
	 */
	public static final int SIGNUPGOREQUESTCODE = 41;
	
	public static final int SIGNUPBACKREQUESTCODE = 42;
	private RelativeLayout contentRl;
	
	private LineListComponent goComponent;
	
	private LineListComponent backComponent;
	
	private LineListRequest request;
	
	private TableTitleComponent ttc;
	
	private SlidePageComponent spc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_line_list2);
	}

	@Override
	protected void initComp() {
		setTitle("搜索结果");
		navigationBar.setRightIcon(0, 0, R.drawable.title_right_add, 0);
		navigationBar.displayRightButton();
		navigationBar.rightBtn.setOnClickListener(this);
		contentRl = (RelativeLayout) findViewById(R.id.bus_line_list_content_rl);
		ttc = new TableTitleComponent(this, findViewById(R.id.bus_line_list_title_rl));
		ttc.setTitleNums(2);
		ttc.setTitleText("去程", "返程");
		spc = new SlidePageComponent(this, contentRl);
		// Comp type 1 marks the outbound page and 2 the return page; LineListComponent.onClick
		// reads it to decide how to set the LineModel addresses.
		goComponent = new LineListComponent(this, SIGNUPGOREQUESTCODE);
		goComponent.setCompType(1);
		backComponent = new LineListComponent(this, SIGNUPBACKREQUESTCODE);
		backComponent.setCompType(2);
		spc.addPage(goComponent.getView());
		spc.addPage(backComponent.getView());
		ttc.setViewPager(spc.viewpager);
		// The extra is keyed by the request class's simple name, so the caller must use the same
		// key.
		request = (LineListRequest) this.getIntent().getSerializableExtra(LineListRequest.class.getSimpleName());
	}

	@Override
	protected void initListener() {
		ttc.setListener(new TableTitleComponent.TableTitleChangeListener() {
			
			@Override
			public boolean onChanged(int cid) {
				spc.viewpager.setCurrentItem(cid);
				return true;
			}
		});
		ttc.setPageChangedListener(new ViewPagerTabStrip.TabOnPageChangedListener() {
			// Held by this listener instance, so the return list is fetched only on the first
			// selection of page 1; later visits keep the list already loaded.
			private boolean backComponentInit = false;
			@Override
			public void onPageSelected(int position) {
				ttc.setCurrentItem(position);
				switch (position) {
				case 1:
					/* 返程页首次显示时，用去程的反向请求加载数据 */
					if (!backComponentInit) {
						// Only the four coordinates are set, running from the outbound destination
						// back to its origin.
						LineListRequest backRequest = new LineListRequest();
						backRequest.fromLatitude = request.toLatitude;
						backRequest.fromLongitude = request.toLongitude;
						backRequest.toLatitude = request.fromLatitude;
						backRequest.toLongitude = request.fromLongitude;
						backComponent.setRequest(backRequest);
						backComponent.fillData();
						backComponentInit = true;
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Relies on initComp having created goComponent and read request from the intent.
		goComponent.setRequest(request);
		goComponent.fillData();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_frame_title_btn_right:
			LineModel.getInstance().isFromBus = true;
			switch (spc.viewpager.getCurrentItem()) {
			case 0:
				/* 情况1.原来去程==》现在去程  不需要刷新
				 * 情况2.原来返程，现在去程 */
				if (LineModel.getInstance().ischange) {
					AddressModel sa = LineModel.getInstance().startModel;
					LineModel.getInstance().startModel = LineModel.getInstance().endModel;
					LineModel.getInstance().endModel = sa;
					LineModel.getInstance().ischange = false;
				}
				break;
			case 1:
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
			pushActivity(CustomizationActivity.class);
			break;
		default:
			break;
		}
	}
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any result code other than 1 leaves both pages as they are.
    	if (resultCode != 1) {
    		return;
    	}

    	switch (requestCode) {
		case SIGNUPGOREQUESTCODE:
			goComponent.fillData();
			break;
		case SIGNUPBACKREQUESTCODE:
			backComponent.fillData();
			break;
		default:
			break;
    	}
	}

}
