/*
 * Hosts the app's four-tab home screen. Each check in the bottom RadioGroup hides the fragment
 * shown before, then shows or adds the fragment for the chosen tab in R.id.frament_main, and sets
 * up the navigation bar's title and buttons for that tab. Login state and the server version come
 * from the InformationModel singleton: login state decides whether the left button offers login,
 * and the version is compared with the installed one at startup. A point query toggles a badge
 * view. The bus tab's city picker returns through onActivityResult, and a second back press within
 * two seconds exits.
 */
package cn.solriren.wicket.home;

import Service.request.OrderPointRequest;
import Service.response.OrderPointResponse;
import Service.service.OrderPointService;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.android_mobile.toolkit.CacheUtil;
import cn.android_mobile.toolkit.Lg;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.carservice.CarServiceActivity;
import cn.solriren.wicket.carticket.CarTicketActivity;
import cn.solriren.wicket.citybus.BusActivity;
import cn.solriren.wicket.citybus.BusCityActivity;
import cn.solriren.wicket.mine.MineActivity;
import cn.solriren.wicket.mine.ticket.ElectronicTicketActivity;
import cn.solriren.wicket.utils.CommonUtils;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;

public class HomeActivity extends NActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Static, so it is shared by every instance; it is reassigned in initComp and must be set
	 * before onCheckedChanged runs.
	 */
	private static FragmentManager mFragmentManager;
	private RadioGroup menu_panel_rg;
	/**
	 * Tag of the fragment now visible. It is null until the first tab switch, so that switch hides
	 * nothing.
	 */
	private String mCurrentFragmentTag = null;
	/**
	 * Time in milliseconds of the back press that showed the exit hint. It starts at 0, so the
	 * first press always exceeds the 2000 ms window and only shows the hint.
	 */
	private long firstBackTime;
	/**
	 * Index of the selected tab, 0 to 3. Its default of 0 matches the bus ticket tab that initComp
	 * checks first.
	 */
	private int currentCheckedId;
	private ImageView personalPoint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// A logged-in user gets no left button; otherwise the button becomes a text-only login
		// link.
		if (InformationModel.getInstance().isLogin) {
			navigationBar.hiddenLeftButton();
		} else {
			navigationBar.displayLeftButton();
			navigationBar.setLeftIcon(null, null, null, null);
			navigationBar.leftBtn.setText("登录");
			navigationBar.leftBtn.setOnClickListener(loginOnClickListener);
		}
	}
	
	@Override
	protected void initComp() {
		// Runs before any view is bound, using the version and force flag held in
		// InformationModel.
		checkVersion();
		// Must come before the radio button is checked below, because that check calls
		// onCheckedChanged, which uses the manager.
		mFragmentManager = getSupportFragmentManager();
		menu_panel_rg = (RadioGroup) findViewById(R.id.menu_panel_rg);
		// The listener is registered before the bus ticket button is checked, so that check fires
		// onCheckedChanged and shows the first fragment.
		menu_panel_rg.setOnCheckedChangeListener(this);
		personalPoint = (ImageView) findViewById(R.id.act_home_personal_point);
		((RadioButton) findViewById(R.id.bus_ticket_rb)).setChecked(true);
	}

	@Override
	protected void initListener() {
	}
	
	@Override
	protected void initData() {
		getPersonalCenterPoint();
	}
	
	@Override
	protected void onResume() {
		// Only tab 0 hides the left button here; the other tabs set their left button on each tab
		// switch.
		if (InformationModel.getInstance().isLogin && currentCheckedId == 0) // 车票界面不显示左边按钮
			navigationBar.hiddenLeftButton();
		
		super.onResume();
		Lg.println("memory", true);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1119 is the request code the bus tab uses to open BusCityActivity; the returned
		// "buscity" extra becomes the left button's label.
		if (resultCode == RESULT_OK && requestCode == 1119) {
			if (data != null)
				navigationBar.leftBtn.setText(data.getStringExtra("buscity"));
		}
	}

	/**
	 * Builds one transaction per switch: it hides the old fragment, then shows or adds the new
	 * one, so at most one tab fragment is visible.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String tag = null;
		Fragment fragment = null;
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

		if (mCurrentFragmentTag != null) {
			Fragment currentFragment = mFragmentManager.findFragmentByTag(mCurrentFragmentTag);
			if (currentFragment != null) {
				fragmentTransaction.hide(currentFragment);
			}
		}

		// Each case records the tab index, sets the title and bar buttons, and looks up its
		// fragment by class simple name, creating a new one only when none is found under that
		// tag.
		switch (checkedId) {
		case R.id.bus_ticket_rb:
			currentCheckedId = 0;
			setTitle("汽车");
			navigationBar.displayRightButton();
			navigationBar.rightBtn.setText("电子票");
			navigationBar.rightBtn.setBackgroundResource(R.drawable.e_ticket_btn);
			navigationBar.rightBtn.setPadding(dip2px(17), 0, dip2px(17), 0);
			// A logged-in user opens the e-ticket list at page 1 (the bus tab passes 2); anyone
			// else is sent to login.
			navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (InformationModel.getInstance().isLogin) {
						Intent intent = new Intent(getBaseContext(), ElectronicTicketActivity.class);
						intent.putExtra("currentItem", 1);
						pushActivity(intent);
					} else {
						pushActivity(LoginActivity.class);
					}
				}
			});
			((RelativeLayout.LayoutParams) navigationBar.rightBtn.getLayoutParams()).rightMargin = 0;
			if (InformationModel.getInstance().isLogin) {
				navigationBar.hiddenLeftButton();
			} else {
				navigationBar.displayLeftButton();
				navigationBar.setLeftIcon(null, null, null, null);
				navigationBar.leftBtn.setText("登录");
				navigationBar.leftBtn.setOnClickListener(loginOnClickListener);
			}
			tag = CarTicketActivity.class.getSimpleName();
			Fragment menu1 = mFragmentManager.findFragmentByTag(tag);
			if (menu1 != null) {
				fragment = menu1;
			} else {
				fragment = new CarTicketActivity();
			}
			break;
		case R.id.city_bus_rb:
			currentCheckedId = 1;
			setTitle("巴士");
			navigationBar.displayLeftButton();
			navigationBar.setLeftIcon(null, null, null, null);
			// The city label is read from the cache key package name plus ".buscity", with a fixed
			// default city when nothing is cached.
			Object busCity = CacheUtil.getObject(getPackageName() + ".buscity");
			navigationBar.leftBtn.setText(busCity == null ? "深圳" : (String) busCity);
			navigationBar.leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pushActivityForResult(BusCityActivity.class, 1119);
				}
			});
			navigationBar.displayRightButton();
			navigationBar.rightBtn.setText("电子票");
			navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (InformationModel.getInstance().isLogin) {
						Intent intent = new Intent(getBaseContext(), ElectronicTicketActivity.class);
						intent.putExtra("currentItem", 2);
						pushActivity(intent);
					} else {
						pushActivity(LoginActivity.class);
					}
				}
			});
			navigationBar.rightBtn.setPadding(dip2px(17), 0, dip2px(17), 0);
			((RelativeLayout.LayoutParams) navigationBar.rightBtn.getLayoutParams()).rightMargin = 0;
			
			tag = BusActivity.class.getSimpleName();
			Fragment menu2 = mFragmentManager.findFragmentByTag(tag);
			if (menu2 != null) {
				fragment = menu2;
			} else {
				fragment = new BusActivity();
			}
			break;
		case R.id.bus_service_rb:
			currentCheckedId = 2;
			setTitle("包车");
			navigationBar.displayLeftButton();
			// The back icon is set and then the button is hidden, so on this tab the left button
			// ends up hidden with empty text.
			navigationBar.setLeftIcon(getResources().getDrawable(R.drawable.navigation_bar_back), null, null, null);
			navigationBar.hiddenLeftButton();
			navigationBar.leftBtn.setText("");
			
			tag = CarServiceActivity.class.getSimpleName();
			Fragment menu3 = mFragmentManager.findFragmentByTag(tag);
			if (menu3 != null) {
				fragment = menu3;
			} else {
				fragment = new CarServiceActivity();
			}
			break;
		case R.id.mine_rb:
			currentCheckedId = 3;
			setTitle("个人中心");
			navigationBar.displayLeftButton();
			navigationBar.setLeftIcon(getResources().getDrawable(R.drawable.navigation_bar_back), null, null, null);
			navigationBar.hiddenLeftButton();
			navigationBar.leftBtn.setText("");
			
			tag = MineActivity.class.getSimpleName();
			Fragment menu4 = mFragmentManager.findFragmentByTag(tag);
			if (menu4 != null) {
				fragment = menu4;
			} else {
				fragment = new MineActivity();
			}
			break;
		default:
			break;
		}
		// A fragment that was reused and is already attached is only shown. A new one is added
		// under its tag so that the next findFragmentByTag finds it.
		if (fragment != null && fragment.isAdded()) {
			fragmentTransaction.show(fragment);
		} else {
			fragmentTransaction.add(R.id.frament_main, fragment, tag);
		}

		fragmentTransaction.commit();
		// Recorded after the commit so that the next switch hides this fragment.
		mCurrentFragmentTag = tag;
	}

	/**
	 * Compares the version strings as doubles. For example, a local "3" and a remote "4" give 4.0
	 * > 3.0, so the app dialog opens with the force flag. With the model's default "0.0", a
	 * non-negative local version is never lower, so Baidu's UI update check runs instead.
	 */
	private void checkVersion() {
		double localVersion = Double.parseDouble(CommonUtils.getVersionCode(this));
		double remoteVersion = Double.parseDouble(InformationModel.getInstance().version);
		
		if (remoteVersion > localVersion) {
			showAppDialog(InformationModel.getInstance().isForce);
		} else {
			BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
		}
	}

	/**
	 * Only logs that the SDK check has finished.
	 */
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

		@Override
		public void onCheckComplete() {
			Lg.print("fwd_test", "baidu sdk success!");
		}

	}
	
	private View.OnClickListener loginOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pushActivity(LoginActivity.class);
		}

	};
	
	/**
	 * Sends the session ID and reads the point flag. When the code is "0", point 2 hides the badge
	 * and point 1 shows it, and both store the choice in isShowPoint. Other values leave the badge
	 * as it is. A null result gives a connection toast.
	 */
	private void getPersonalCenterPoint() {
		OrderPointRequest req = new OrderPointRequest();
		req.sessionID = InformationModel.getInstance().sessionID;

		async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				if (result == null) {
					toast("无法连接服务器");
				} else {
					OrderPointResponse res = (OrderPointResponse) result;
					if (res.response.code.equals("0")) {
						if (res.point == 2) {
							InformationModel.getInstance().isShowPoint = false;
							personalPoint.setVisibility(View.GONE);
						} else if (res.point == 1) {
							InformationModel.getInstance().isShowPoint = true;
							personalPoint.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}, req, new OrderPointService());
	}
	
	/**
	 * Sets only the badge's visibility; it does not change InformationModel.isShowPoint.
	 */
	public void showPoint() {
		personalPoint.setVisibility(View.VISIBLE);
	}

	public void hiddenPoint() {
		personalPoint.setVisibility(View.GONE);
	}
	
	/**
	 * Presses at 10000 ms and then 11500 ms differ by 1500 ≤ 2000, so the second press exits. A
	 * press after more than 2000 ms shows the hint again, resets the timer and consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstBackTime > 2000) {
				toast("再按一次退出程序...");
				firstBackTime = secondTime;
				return true;
			} else {
				exitAppWithToast();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
