/*
 * Tests the charter booking form, which is a fragment on HomeActivity's 包车 tab. The helpers answer
 * the address screens with a chosen place, set the date and hour wheels in the time dialog, and
 * tap the form's buttons. The tests then wait for a toast or a started screen, because requests
 * reach the server on background threads. One test books a round trip, logging in midway when
 * asked. The other walks the form's checks in the order they fire and then the server's refusals.
 */
package cn.solriren.wicket.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import Service.request.PrivateOrderRequest;
import Service.response.PrivateOrderResponse;
import Service.service.PrivateOrderService;
import cn.solriren.wicket.AppTest;
import cn.solriren.wicket.R;
import cn.solriren.wicket.citybus.SearchAddressActivity;
import cn.solriren.wicket.home.HomeActivity;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.home.LoginActivity;
import cn.solriren.wicket.model.AddressModel;
import cn.solriren.wicket.view.wheelview.WheelView;

/** Booking a chartered car on the home screen's 包车 tab. */
public class CharterTest extends AppTest {

	/**
	 * Set by openForm in each test. Screens the form starts are recorded on this activity.
	 */
	private HomeActivity home;
	private CarServiceActivity form;

	private void openForm() {
		home = open(HomeActivity.class);
		home.findViewById(R.id.bus_service_rb).performClick();
		idle();
		// The form is the fragment added under the tag "CarServiceActivity" once the tab is
		// selected.
		form = (CarServiceActivity) home.getSupportFragmentManager().findFragmentByTag("CarServiceActivity");
	}

	private void tap(int id) {
		assertTrue(form.findViewById(id).performClick());
		idle();
	}

	/** Picks an address on SearchAddressActivity as it answers: result 1 with the place under "Address". */
	private void address(int id, String name, double lat, double lng) {
		tap(id);
		// The address row starts SearchAddressActivity from the host activity. Its intent is
		// consumed here so waitForScreen sees only later screens.
		Intent search = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(SearchAddressActivity.class.getName(), search.getComponent().getClassName());
		AddressModel a = new AddressModel();
		a.name = name;
		a.lat = lat;
		a.lng = lng;
		// Result code 1 with the AddressModel under "Address", as the search screen returns it.
		Shadows.shadowOf(home).receiveResult(search, 1, new Intent().putExtra("Address", a));
		idle();
	}

	/** Opens the time picker of the row, turns the day wheel to dayOffset (-1 keeps tomorrow 08:00) and confirms. */
	private void time(int id, int dayOffset, int hour) {
		tap(id);
		Dialog d = ShadowDialog.getLatestDialog();
		// A negative dayOffset leaves both wheels where the dialog opened them.
		if (dayOffset >= 0) {
			((WheelView) d.findViewById(R.id.car_service_time_picker_date_wl)).setCurrentItem(dayOffset);
			((WheelView) d.findViewById(R.id.car_service_time_picker_hour_wl)).setCurrentItem(hour);
		}
		assertTrue(d.findViewById(R.id.car_service_time_picker_ok).performClick());
		idle();
	}

	/**
	 * Reads from the fragment's views, unlike the inherited text, which reads from an activity.
	 */
	private String text(int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	private void submit(String expectedToast) {
		tap(R.id.carservice_appointment_ok_bu);
		waitForToast(expectedToast);
	}

	/**
	 * Peeks until a screen has started so nothing is consumed early, then takes it.
	 */
	private Intent waitForScreen() {
		waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
		return Shadows.shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void roundTripIsBookedAfterLoginAndShownAwaitingItsQuote() {
		// Registered but not logged in, so the first submit must lead to the login screen.
		String phone = newPhone();
		register(phone, "123456");

		openForm();
		address(R.id.bus_start_to_end_start_tv, "深圳北站", 22.6095, 114.0290);
		address(R.id.bus_start_to_end_end_tv, "广州塔", 23.1066, 113.3245);
		// The distance appears as soon as both places are set, with two decimals, e.g. "估算里程:
		// 112.34km".
		assertTrue(text(R.id.car_service_distance_tv).matches("估算里程: \\d+\\.\\d\\dkm"));
		// Day index 2 and hour 9 reappear below as the outbound time "09:00".
		time(R.id.car_service_time_tv, 2, 9);
		// Switches the form to a round trip, which reveals the return-time row checked next.
		tap(R.id.bus_line_list_title_back_tv);
		assertEquals(View.VISIBLE, form.findViewById(R.id.car_service_time_back_ll).getVisibility());
		time(R.id.car_service_time_back_tv, 4, 18);
		// Two steps right reach the car type shown later, 豪华型小轿车. The second test, without these
		// taps, gets 经济型小轿车.
		tap(R.id.carservice_appointment_bus_right_ib);
		tap(R.id.carservice_appointment_bus_right_ib);
		// the car pager keeps only the pages beside the one shown
		assertEquals(3, ((ViewGroup) form.findViewById(R.id.carservice_appointment_bus_type_vp)).getChildCount());
		((TextView) form.findViewById(R.id.carservice_appointment_postscript_et)).setText("带儿童座椅");

		// Logged out: the server asks for a login, and the booking goes out again after it.
		tap(R.id.carservice_appointment_ok_bu);
		// The server's reply opens LoginActivity instead of the confirmation screen.
		Intent loginIntent = waitForScreen();
		LoginActivity login = open(LoginActivity.class, loginIntent);
		type(login, R.id.act_common_login_name, phone);
		type(login, R.id.act_common_login_password, "123456");
		click(login, R.id.act_common_login);
		waitFor(login::isFinishing);
		// A successful login finishes the screen with result code 1.
		assertEquals(1, Shadows.shadowOf(login).getResultCode());
		// Handing result 1 back to the host is what sends the booking out again.
		Shadows.shadowOf(home).receiveResult(loginIntent, 1, null);
		Intent done = waitForScreen();
		// The latest toast is the login's own, so the resubmitted booking shows no toast before
		// its screen opens.
		assertEquals("登录成功!", toast());
		// After a booking the form is cleared back to its placeholder, which is why the second
		// test picks both places again.
		assertEquals("请选择出发地", text(R.id.bus_start_to_end_start_tv));

		CarServiceAppointmentActivity shown = open(CarServiceAppointmentActivity.class, done);
		assertEquals("深圳北站", text(shown, R.id.act_charter_success_start_city));
		assertEquals("广州塔", text(shown, R.id.act_charter_success_end_city));
		assertEquals("往返日期:", text(shown, R.id.act_charter_success_datetype));
		// A round trip shows both dates joined by an em dash.
		assertTrue(text(shown, R.id.act_charter_success_date).matches("\\d{4}-\\d\\d-\\d\\d—\\d{4}-\\d\\d-\\d\\d"));
		assertEquals("09:00", text(shown, R.id.act_charter_success_totime));
		assertEquals("18:00", text(shown, R.id.act_charter_success_fromtime));
		assertEquals("豪华型小轿车", text(shown, R.id.act_charter_success_cartype));
		assertEquals("待报价", text(shown, R.id.act_charter_success_totalprice));
		assertEquals("带儿童座椅", text(shown, R.id.act_charter_success_append));
		assertTrue(text(shown, R.id.act_charter_success_distance).endsWith("km"));
		assertEquals(Color.parseColor("#f9a300"),
				((TextView) shown.findViewById(R.id.comp_order_status_text2)).getCurrentTextColor());

		// Reads the orders back through the app's own service to check what the server stored, not
		// only what the screen shows.
		PrivateOrderResponse list = (PrivateOrderResponse) call(
				new PrivateOrderRequest(InformationModel.getInstance().sessionID, "1", "10", "0"), new PrivateOrderService());
		// Exactly one order, so the resubmission after login did not create a duplicate.
		assertEquals(1, list.orders.size());
		PrivateOrderResponse.Orders o = list.orders.get(0);
		assertEquals("1", o.status);
		assertEquals("2", o.route.type);
		assertEquals("豪华型小轿车", o.car.carType);
		assertTrue(o.totalPrices > 0 && o.earnestMoney > 0);
		// The confirmation button closes the screen.
		click(shown, R.id.act_charter_success_bt);
		assertTrue(shown.isFinishing());
	}

	@Test
	public void emptyFieldsWrongTimesAndRefusalsAreToldOnTheForm() {
		openForm();
		// Each submit reports the first unmet rule, so the fields are filled one at a time in the
		// order the form checks them.
		submit("起点地址不能为空");
		address(R.id.bus_start_to_end_start_tv, "深圳北站", 22.6095, 114.0290);
		submit("终点地址不能为空");
		// The same place as the start, so later the server has no length to estimate.
		address(R.id.bus_start_to_end_end_tv, "深圳北站", 22.6095, 114.0290);
		submit("出发时间不能为空");
		// Day 0 at hour 0 is a time already past.
		time(R.id.car_service_time_tv, 0, 0);
		submit("出发时间不能早于当前时间");
		// Keeps the dialog's defaults, which pass the time check.
		time(R.id.car_service_time_tv, -1, 0);
		tap(R.id.bus_line_list_title_back_tv);
		submit("返程时间不能为空");
		// Day 0 at 08:00 comes before the outbound time kept above, so the return check fails.
		time(R.id.car_service_time_back_tv, 0, 8);
		submit("返程时间不能早于出发时间");
		// Back to one way, which hides the return row again.
		tap(R.id.bus_line_list_title_go_tv);
		assertEquals(View.GONE, form.findViewById(R.id.car_service_time_back_ll).getVisibility());

		// The server refuses a trip of no length with code -1 and its message.
		login();
		submit("无法估算里程，请重新选择地点");

		// A different end gives the trip a length, so this submit succeeds.
		address(R.id.bus_start_to_end_end_tv, "广州塔", 23.1066, 113.3245);
		tap(R.id.carservice_appointment_ok_bu);
		CarServiceAppointmentActivity oneWay = open(CarServiceAppointmentActivity.class, waitForScreen());
		// A one-way booking labels the date 出发日期 and has no return time.
		assertEquals("出发日期:", text(oneWay, R.id.act_charter_success_datetype));
		assertEquals("08:00", text(oneWay, R.id.act_charter_success_totime));
		assertEquals(View.GONE, oneWay.findViewById(R.id.act_charter_success_fromtime).getVisibility());
		assertEquals("经济型小轿车", text(oneWay, R.id.act_charter_success_cartype));

		// A lost session (code 4) opens the login screen.
		InformationModel.getInstance().sessionID = "lost";
		// The successful booking cleared the form, so both places and the time are set again.
		address(R.id.bus_start_to_end_start_tv, "深圳北站", 22.6095, 114.0290);
		address(R.id.bus_start_to_end_end_tv, "广州塔", 23.1066, 113.3245);
		time(R.id.car_service_time_tv, -1, 0);
		tap(R.id.carservice_appointment_ok_bu);
		assertEquals(LoginActivity.class.getName(), waitForScreen().getComponent().getClassName());
	}
}
