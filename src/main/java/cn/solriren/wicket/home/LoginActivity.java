/*
 * Login screen with two login forms, normal and dynamic code, held in a sliding pager kept in step
 * with a two-item title strip. Above them runs a looping banner built from locally stored data;
 * tapping an item opens its news page through mHandler. Registration is opened for a result: if it
 * ends with 1011, this screen returns result 1 and closes.
 */
package cn.solriren.wicket.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.android_mobile.core.ui.comp.SlidePageComponent;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.adapter.BannerViewPagerAdapter;
import cn.solriren.wicket.carticket.TicketNewsActivity;
import cn.solriren.wicket.dao.BaseDataDao;
import cn.solriren.wicket.model.response.WelComeData;
import cn.solriren.wicket.view.banner.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述：登录界面<br>
 */
public class LoginActivity extends NActivity {

	private TableTitleComponent ttc;
	private SlidePageComponent spc;
	private CommonLoginComponent clc;
	private DynamicLoginComponent dlc;
	private RelativeLayout mLayout;
	private LoopViewPager mBanner;
	private List<WelComeData> imgUris;
	private BannerViewPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle("登录");
		navigationBar.setTextRightButton("注册");
	}

	@Override
	protected void initComp() {
		mBanner = (LoopViewPager) findViewById(R.id.act_login_banner);
		mLayout = (RelativeLayout) findViewById(R.id.act_login_layout);
		ttc = new TableTitleComponent(this, findViewById(R.id.act_login_title_layout));
		// The tab count of 2 matches the two pages added below, so a tab index equals a page
		// index.
		ttc.setTitleNums(2);
		ttc.setTitleText("普通登录", "动态码登录");
		spc = new SlidePageComponent(this, mLayout);
		clc = new CommonLoginComponent(this);
		dlc = new DynamicLoginComponent(this);
		spc.addPage(clc.getView());
		spc.addPage(dlc.getView());
		ttc.setViewPager(spc.viewpager);
		
		imgUris = new ArrayList<WelComeData>();
		// Banner items are copied into imgUris, which the adapter shows and whose taps it reports
		// to mHandler.
		List<WelComeData> bannerList = new BaseDataDao(this).getBannerData();
		imgUris.addAll(bannerList);
		adapter = new BannerViewPagerAdapter(this, imgUris, mHandler);
		mBanner.setAdapter(adapter);
		mBanner.setDotParent((ViewGroup) findViewById(R.id.act_loop_view_dot_layout));
	}

	@Override
	protected void initListener() {
		navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Request code 1234 is the one onActivityResult checks.
				pushActivityForResult(RegistActivity.class, 1234);
			}
		});
		ttc.setListener(new TableTitleComponent.TableTitleChangeListener() {
			@Override
			public boolean onChanged(int cid) {
				// A tab click moves the pager, and a pager swipe below moves the tab highlight,
				// keeping the two in sync.
				spc.viewpager.setCurrentItem(cid);
				return true;
			}
		});
		ttc.setPageChangedListener(new ViewPagerTabStrip.TabOnPageChangedListener() {

			@Override
			public void onPageSelected(int position) {
				ttc.setCurrentItem(position);
			}
		});
	}

	@Override
	protected void onResume() {
		// Auto-scrolling runs only while the screen is in the foreground and is stopped again in
		// onPause and onDestroy.
		mBanner.startBanner();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		mBanner.stopBanner();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		mBanner.stopBanner();
		super.onDestroy();
	};

	@Override
	protected void initData() {
		ttc.setCurrentItem(0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RegistActivity returns 1011 when the whole registration flow completes.
		if (requestCode == 1234 && resultCode == 1011){
			setResult(1);
			popActivity();
		}
	}

	/**
	 * Message 0 carries a WelComeData in obj, and its news URL is passed to TicketNewsActivity as
	 * "url"; any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				WelComeData welComeData = (WelComeData) msg.obj;
				pushActivity(new Intent(getActivity(), TicketNewsActivity.class).putExtra("url", welComeData.getNewsURL()));
				break;

			default:
				break;
			}
		}
	};

}
