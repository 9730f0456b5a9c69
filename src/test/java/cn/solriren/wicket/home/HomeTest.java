/*
 * Drives HomeActivity under Robolectric the way a user would, reaching it through LoddingActivity
 * in start(), which keeps the controller in homeController so a test can pause and resume the
 * screen. From there the tests switch bottom-bar tabs, press title buttons and 个人中心 rows, and read
 * which screen was opened. Login state lives in the InformationModel singleton, which the tests
 * set directly or through the real login screen. The AppTest helpers call() and backend let
 * bookCharter, orderPoint and serverVersion change or read server state before or after the UI
 * acts. serverVersion changes seed data that other tests share, so it has to be put back
 * afterwards.
 */
package cn.solriren.wicket.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import Service.UrlMgr;
import Service.request.CarServiceRequest;
import Service.request.OrderPointRequest;
import Service.response.CarServiceModel;
import Service.response.OrderPointResponse;
import Service.service.OrderPointService;
import cn.android_mobile.core.enums.RequestType;
import cn.solriren.wicket.AppTest;
import cn.solriren.wicket.R;
import cn.solriren.wicket.mine.MyCodeActivity;
import cn.solriren.wicket.mine.contacts.ContactsActivity;
import cn.solriren.wicket.mine.feedback.FeedBackActivity;
import cn.solriren.wicket.mine.line.LineActivity;
import cn.solriren.wicket.mine.order.BusOrderActivity;
import cn.solriren.wicket.mine.order.CarOrderActivity;
import cn.solriren.wicket.mine.order.PrivateOrderActivity;
import cn.solriren.wicket.mine.ticket.ElectronicTicketActivity;
import cn.solriren.wicket.more.MoreActivity;
import cn.solriren.wicket.net.GsonService;

/** The home screen's four tabs, the order red dot, the update prompt, leaving with back, and the 个人中心 rows. */
public class HomeTest extends AppTest {

	/**
	 * Rows that open LoginActivity instead of their own screen while logged out; the advice and
	 * more rows are left out because they open their screens without a login.
	 */
	private static final int[] LOGIN_ROWS = { R.id.act_mine_head_image, R.id.act_mine_name,
			R.id.act_mine_electronic_ticket, R.id.act_mine_car_order, R.id.act_mine_bus_order,
			R.id.act_mine_charter_order, R.id.act_mine_code, R.id.act_mine_route_line, R.id.act_mine_contacts };

	@Test
	public void newUserGoesThroughTheTabsAndIsAskedToLogIn() {
		String phone = login();
		// Clearing the flag and the session makes the app treat the user as logged out, while the
		// returned phone stays usable for the real login near the end of the test.
		InformationModel.getInstance().isLogin = false;
		InformationModel.getInstance().sessionID = "";
		HomeActivity home = start();
		// getLatestDialog returns null only if no dialog was created at all during start().
		assertNull("the server's version is the app's: no prompt", ShadowDialog.getLatestDialog());
		assertEquals("汽车", text(home, R.id.activity_frame_title_text));
		assertEquals("登录", text(home, R.id.activity_frame_title_btn_left));
		assertEquals("电子票", text(home, R.id.activity_frame_title_btn_right));
		click(home, R.id.activity_frame_title_btn_right);
		assertEquals(LoginActivity.class.getName(), started(home));

		tab(home, R.id.city_bus_rb);
		assertEquals("巴士", text(home, R.id.activity_frame_title_text));
		click(home, R.id.activity_frame_title_btn_right);
		assertEquals(LoginActivity.class.getName(), started(home));

		tab(home, R.id.bus_service_rb);
		assertEquals("包车", text(home, R.id.activity_frame_title_text));

		tab(home, R.id.mine_rb);
		assertEquals("个人中心", text(home, R.id.activity_frame_title_text));
		assertEquals("请登录", text(home, R.id.act_mine_name));
		for (int row : LOGIN_ROWS) {
			click(home, row);
			assertEquals(LoginActivity.class.getName(), started(home));
		}
		click(home, R.id.act_mine_advice);
		assertEquals(FeedBackActivity.class.getName(), started(home));
		click(home, R.id.act_mine_more);
		assertEquals(MoreActivity.class.getName(), started(home));
		// A logged-out user gets no order dot on the 个人中心 tab.
		assertEquals(View.GONE, home.findViewById(R.id.act_home_personal_point).getVisibility());

		tab(home, R.id.bus_ticket_rb);
		// On the first tab the left title button reads 登录 while logged out, so this click opens
		// the login screen.
		click(home, R.id.activity_frame_title_btn_left);
		LoginActivity login = next(home, LoginActivity.class);
		type(login, R.id.act_common_login_name, phone);
		type(login, R.id.act_common_login_password, "123456");
		click(login, R.id.act_common_login);
		waitFor(login::isFinishing);
		// The pause/resume cycle lets HomeActivity take in the login that just finished; the
		// hidden 登录 button and the phone number below depend on it.
		homeController.pause().resume();
		assertEquals(View.INVISIBLE, home.findViewById(R.id.activity_frame_title_btn_left).getVisibility());
		tab(home, R.id.mine_rb);
		assertEquals(phone, text(home, R.id.act_mine_phonenum));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() {
		HomeActivity home = start();
		// Both presses come without any clock advance, so the second falls inside the two-second
		// window.
		back(home);
		assertEquals("再按一次退出程序...", toast());
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());
	}

	@Test
	public void loggedInUserGetsETicketsAndTheChangedOrderDot() {
		login();
		// Booking before start() means the order-point answer HomeActivity requests already marks
		// the dot; waitFor is needed because that answer arrives asynchronously.
		bookCharter();
		HomeActivity home = start();
		assertEquals(View.INVISIBLE, home.findViewById(R.id.activity_frame_title_btn_left).getVisibility());
		waitFor(() -> home.findViewById(R.id.act_home_personal_point).getVisibility() == View.VISIBLE);
		click(home, R.id.activity_frame_title_btn_right);
		// The tab decides the e-ticket page: the first tab opens page 1 and the bus tab opens page
		// 2.
		assertEquals(1, next(home, ElectronicTicketActivity.class).getIntent().getIntExtra("currentItem", 0));
		tab(home, R.id.city_bus_rb);
		click(home, R.id.activity_frame_title_btn_right);
		assertEquals(2, next(home, ElectronicTicketActivity.class).getIntent().getIntExtra("currentItem", 0));

		tab(home, R.id.mine_rb);
		assertEquals(InformationModel.getInstance().info.phone, text(home, R.id.act_mine_phonenum));
		assertEquals(View.VISIBLE, home.findViewById(R.id.act_mine_personal_charter_point).getVisibility());
		// Parallel arrays: rows[i] must open screens[i], so keep their lengths and order matched.
		Class<?>[] screens = { ElectronicTicketActivity.class, CarOrderActivity.class, BusOrderActivity.class,
				MyCodeActivity.class, LineActivity.class, ContactsActivity.class };
		int[] rows = { R.id.act_mine_electronic_ticket, R.id.act_mine_car_order, R.id.act_mine_bus_order,
				R.id.act_mine_code, R.id.act_mine_route_line, R.id.act_mine_contacts };
		for (int i = 0; i < rows.length; i++) {
			click(home, rows[i]);
			assertEquals(screens[i].getName(), started(home));
		}

		// Both dots disappear as soon as the row is clicked, before PrivateOrderActivity runs.
		click(home, R.id.act_mine_charter_order);
		assertEquals(View.GONE, home.findViewById(R.id.act_mine_personal_charter_point).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.act_home_personal_point).getVisibility());
		next(home, PrivateOrderActivity.class);
		// Polls the server until its order-point answer becomes 2 once the order screen has been
		// opened.
		waitFor(() -> orderPoint() == 2);
	}

	@Test
	public void newerVersionOnTheServerIsOfferedAtTheStart() throws Exception {
		// Set before start() so the version check made during startup sees 9.9. The finally block
		// puts back 1.0, so later tests that share the server see no prompt.
		serverVersion("9.9");
		try {
			HomeActivity home = start();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("新版本 9.9 已发布,是否现在更新?", text(dialog.findViewById(R.id.app_dialog_descri)));
			// Button 2 is the accept choice. It starts an ACTION_VIEW on the download URL and
			// dismisses the dialog.
			assertTrue(dialog.findViewById(R.id.app_dialog_button2).performClick());
			Intent view = Shadows.shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(server.url() + "/files/app-1.0.apk", view.getDataString());
			assertFalse(dialog.isShowing());
		} finally {
			serverVersion("1.0");
		}
	}

	@Test
	public void shareRowOpensTheShareSheet() {
		// No login is done, so the share row works for a logged-out user.
		HomeActivity home = start();
		tab(home, R.id.mine_rb);
		click(home, R.id.act_mine_share);
		Intent chooser = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Wicket " + server.url() + "/files/app-1.0.apk", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Set by start(); null until then, so pause/resume calls on it need start() to have run first.
	 */
	private ActivityController<HomeActivity> homeController;

	private HomeActivity start() {
		LoddingActivity lodding = open(LoddingActivity.class);
		// The loading screen finishes itself after starting HomeActivity, so its next started
		// intent is the one to replay.
		waitFor(lodding::isFinishing);
		Intent i = Shadows.shadowOf(lodding).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), i.getComponent().getClassName());
		// Building from the loading screen's own intent passes its extras through; setup() runs
		// create, start and resume.
		homeController = Robolectric.buildActivity(HomeActivity.class, i).setup();
		idle();
		return homeController.get();
	}

	private static String text(View v) {
		// The cast throws ClassCastException for a view that is not a TextView.
		return ((TextView) v).getText().toString();
	}

	/** A radio button of the bottom bar: it has no click listener of its own, so performClick answers false. */
	private static void tab(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs whatever the tab switch queued on the main looper before the caller reads the
		// title.
		idle();
	}

	private static String started(Activity from) {
		// getNextStartedActivity removes the intent it returns, so successive clicks are checked
		// one by one and in order.
		return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static void back(Activity a) {
		// Only a key-down event is sent, and the app's back handling reacts to it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** A charter order of the logged-in user: the server quotes it at its next request, which marks the dot. */
	private static void bookCharter() {
		CarServiceRequest req = new CarServiceRequest();
		req.sessionID = InformationModel.getInstance().sessionID;
		req.fromAdress = "深圳北站";
		req.toAdress = "东莞汽车总站";
		req.fromLatitude = 22.61;
		req.fromLongitude = 114.03;
		req.toLatitude = 23.01;
		req.toLongitude = 113.73;
		// A date two days ahead, at minute precision, keeps the departure in the future whenever
		// the test runs.
		req.fromDateTime = LocalDateTime.now().plusDays(2).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		req.busID = 1;
		req.type = "1";
		CarServiceModel res = (CarServiceModel) call(req,
				new GsonService(CarServiceModel.class, UrlMgr.CHARTEREDORDER, RequestType.POST));
		// Code 0 is the success answer the booking must get for the dot to appear.
		assertEquals(0, res.getResponse().getCode());
	}

	private static int orderPoint() {
		OrderPointRequest req = new OrderPointRequest();
		req.sessionID = InformationModel.getInstance().sessionID;
		return ((OrderPointResponse) call(req, new OrderPointService())).point;
	}

	/**
	 * Publishes a version on the running stand-in server, as its operator would: the server answers the version of
	 * its data (seed "appVersion"), which the test sets in place; the server has no endpoint for it.
	 */
	public static void serverVersion(String version) throws Exception {
		// Replaces the version field of the seed's appVersion entry in the running server's data.
		// The method is public static so other tests can publish a version the same way.
		setBackend(field(backend("seed"), "appVersion"), "version", version);
	}
}
