/*
 * A fragment screen with a looping banner on top and a two-button radio group that switches
 * between two search panels. `initComp` must run before `initListener` and `initData`, because
 * both use the views and the DAO it sets up. `initData` fills the banner from
 * `BaseDataDao.getBannerData()` and hands `mHandler` to the adapter. A message with `what` 0 on
 * that handler opens `TicketNewsActivity` for the banner item it carries. The banner auto-scrolls
 * only between `onResume` and `onPause`, and it is also stopped when the view is destroyed.
 */
package cn.solriren.wicket.carticket;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import cn.solriren.wicket.NFragment;
import cn.solriren.wicket.R;
import cn.solriren.wicket.adapter.BannerViewPagerAdapter;
import cn.solriren.wicket.dao.BaseDataDao;
import cn.solriren.wicket.model.response.WelComeData;
import cn.solriren.wicket.view.banner.LoopViewPager;

import java.util.List;

public class CarTicketActivity extends NFragment implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup search_menu_panel_rg;
	private FrameLayout search_menu1_layout;
	private FrameLayout search_menu2_layout;
	private Fragment fragment;
	private BaseDataDao baseDataDao;
	private LoopViewPager mBanner;
	private BannerViewPagerAdapter adapter;
	@Override
	protected int create() {
		return R.layout.activity_bus_ticket;
	}

	@Override
	protected void initComp() {

		// `onCheckedChanged` later casts this fragment to `SearchStationToStationActivity`, so the
		// fragment placed at this id must be of that type.
		fragment = getFragmentManager().findFragmentById(R.id.SearchStationToStation_fragment);

		mBanner = (LoopViewPager) findViewById(R.id.act_login_banner);
		baseDataDao = new BaseDataDao(getActivity());
		
		search_menu_panel_rg = (RadioGroup) v.findViewById(R.id.search_menu_panel_rg);
		search_menu1_layout = (FrameLayout) v.findViewById(R.id.search_menu1);
		search_menu2_layout = (FrameLayout) v.findViewById(R.id.search_menu2);
	}

	@Override
	protected void initListener() {
		search_menu_panel_rg.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData() {
		List<WelComeData> bannerList = baseDataDao.getBannerData();
		// `mHandler` is passed so the adapter can post messages back, which the handler below
		// turns into navigation.
		adapter = new BannerViewPagerAdapter(getActivity(), bannerList ,mHandler);
		mBanner.setAdapter(adapter);
		mBanner.setDotParent((ViewGroup)findViewById(R.id.banner_point_layout));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// Besides swapping the panels, returning to the first option scrolls the embedded search
		// fragment back to the top.
		case R.id.menu_rb_one:
			search_menu1_layout.setVisibility(View.VISIBLE);
			search_menu2_layout.setVisibility(View.GONE);
			SearchStationToStationActivity searchStationToStationActivity = (SearchStationToStationActivity) fragment;
			searchStationToStationActivity.scrollTop();
			break;
		case R.id.menu_rb_two:
			search_menu1_layout.setVisibility(View.GONE);
			search_menu2_layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		// Scrolling is started here and stopped in `onPause` and `onDestroyView`, so it never runs
		// while the screen is in the background.
		mBanner.startBanner();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		mBanner.stopBanner();
		super.onPause();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mBanner.stopBanner();
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only `what` 0 is handled, and `msg.obj` must then be a `WelComeData`; its news URL
			// and title become the "url" and "title" extras.
			case 0:
					WelComeData welComeData = (WelComeData) msg.obj;
					pushActivity( new Intent(getActivity(), TicketNewsActivity.class)
					.putExtra("url", welComeData.getNewsURL())
					.putExtra("title", welComeData.getTitle()));
				break;
			}
		};
	};

}
