/*
 * Drives the coach order flow end to end against the test server. Contacts are created on the
 * server first. The order screen is then reached through tomorrow's shift list, passengers and the
 * ticket collector are picked on the contacts screen, and the order is committed to reach the pay
 * screen. Each test starts with a login, since the contact helper and the order screens use the
 * logged-in user's session. The helpers chain in that order: contact before orderScreen, and
 * orderScreen before pay, which needs at least row+1 contacts to exist.
 */
package cn.solriren.wicket.carticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import Service.request.DeleteContactRequest;
import Service.request.UpdateContactRequest;
import Service.response.UpdateContactResponse;
import Service.service.DeleteContactService;
import Service.service.UpdateContactService;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.home.LoginActivity;
import cn.solriren.wicket.mine.contacts.AddContactsActivity;
import cn.solriren.wicket.mine.contacts.ContactsActivity;
import cn.solriren.wicket.mine.order.detail.CarOrderDetailActivity;
import cn.solriren.wicket.wxapi.WXPayEntryActivity;

/** Ordering a coach ticket: passengers and the collector from the contacts, the order, both payments. */
public class CoachOrderTest extends CoachTestBase {

	@Test
	public void orderForContactsThenBothPaymentsAnswerUnpaid() {
		login();
		// The two contacts are made on the server before the order screen opens, so the contacts
		// list later loads exactly these two rows.
		contact("李四", "13700000001", "440301199202023456");
		contact("王五", "13700000002", "440301199303034567");
		OrderActivity order = orderScreen();
		assertEquals("填写订单", text(order, R.id.activity_frame_title_text));
		assertEquals("罗湖汽车站", text(order, R.id.from_station_tv));
		assertEquals("东莞汽车总站", text(order, R.id.to_station_tv));
		assertEquals("07:30", text(order, R.id.start_time_tv));
		// The price field shows the one-seat fare, and the totals below are multiples of it.
		assertEquals("￥40.00", text(order, R.id.strikePrice_tv));

		click(order, R.id.car_order_commit_bu);
		// With no passenger the commit is refused with a toast, and no screen follows.
		assertEquals("请至少添加一名乘车人!", toast());

		// passengers: both contacts checked
		click(order, R.id.car_order_passenger_add_ib);
		ContactsActivity contacts = next(order, ContactsActivity.class);
		ListView cl = list(contacts, R.id.act_contacts_list);
		// The contacts list fills from the server, so its rows are clicked only once both are
		// there.
		waitFor(() -> count(cl) == 2);
		clickRow(cl, 0);
		clickRow(cl, 1);
		click(contacts, R.id.mine_contacts_ok);
		returnTo(order, contacts);
		assertEquals("乘车人(共2人)", text(order, R.id.passenger_tv));
		// Two passengers at 40.00 each give 80.00, and the ticket line spells out the same
		// product.
		assertEquals("80.00", text(order, R.id.total_price_tv));
		assertEquals("￥ 40.00 X 2份", text(order, R.id.car_order_ticket_money_message_tv));
		// With no collector chosen yet, the first checked passenger fills the collector's name and
		// phone.
		assertEquals("李四", text(order, R.id.get_ticket_people_tv));
		assertEquals("13700000001", text(order, R.id.tel_et));

		// the first passenger removed with its row's delete button
		View row = ((android.view.ViewGroup) order.findViewById(R.id.car_order_passenger_ll)).getChildAt(0);
		row.findViewById(R.id.car_order_passenger_delete_left_ib).performClick();
		// Deleting takes two clicks on the row, the left button and then the right one. Idling
		// then lets the screen rebuild its rows and totals.
		row.findViewById(R.id.car_order_passenger_delete_right_bu).performClick();
		idle();
		assertEquals("乘车人(共1人)", text(order, R.id.passenger_tv));
		// One passenger is left, so the total falls back to a single fare of 40.00.
		assertEquals("40.00", text(order, R.id.total_price_tv));
		assertEquals("王五", text(order.findViewById(R.id.car_order_passenger_ll), R.id.car_order_passenger_message_name_tv));
		// the collector already filled in stays
		assertEquals("李四", text(order, R.id.get_ticket_people_tv));
		assertEquals("13700000001", text(order, R.id.tel_et));

		// the collector picked from the contacts
		click(order, R.id.car_order_get_ticket_ib);
		contacts = next(order, ContactsActivity.class);
		ListView cl2 = list(contacts, R.id.act_contacts_list);
		waitFor(() -> count(cl2) == 2);
		// Only one row is clicked, since the collector is a single person.
		clickRow(cl2, 0);
		returnTo(order, contacts);
		assertEquals("李四", text(order, R.id.get_ticket_people_tv));

		click(order, R.id.car_order_commit_bu);
		// The pay screen opens only after the server has answered the order, so the wait covers
		// that reply.
		PayOrderActivity pay = nextAfterReply(order, PayOrderActivity.class);
		assertEquals("支付", text(pay, R.id.activity_frame_title_text));
		// The order id is kept so it can be matched against the detail screen fetched from the
		// server at the end.
		String orderID = text(pay, R.id.order_id_tv);
		assertEquals("王五", text(pay.findViewById(R.id.car_order_passenger_ll), R.id.car_order_passenger_message_name_tv));
		assertEquals("乘车人(共1人)", text(pay, R.id.passenger_tv));
		assertEquals("李四", text(pay, R.id.get_ticket_people_tv));
		assertEquals("40.00", text(pay, R.id.total_price_tv));
		assertTrue(text(pay, R.id.order_info_tv).contains("10:00"));
		// The info line first reads 10:00 and must drop to 09:5x, which shows the pay countdown is
		// ticking.
		waitFor(() -> text(pay, R.id.order_info_tv).contains("09:5"));

		// Alipay answers unpaid: the result screen says so
		click(pay, R.id.bus_buy_ticket_zhifubao_rl);
		click(pay, R.id.pay_btn);
		WXPayEntryActivity result = nextAfterReply(pay, WXPayEntryActivity.class);
		// An unpaid answer gives both a toast and the same text on the result screen.
		assertEquals("支付失败", toast());
		assertEquals("支付失败", text(result, R.id.wxpay_state_tv));
		result.finish();

		// so does WeChat; leaving its result screen opens the order's detail from the server
		click(pay, R.id.bus_buy_ticket_wiki_rl);
		click(pay, R.id.pay_btn);
		// This option's result screen is started but not run by the test environment. The test
		// waits for the start request and builds the screen from that intent itself.
		waitFor(() -> Shadows.shadowOf(pay).peekNextStartedActivity() != null);
		ActivityController<WXPayEntryActivity> wx = Robolectric.buildActivity(WXPayEntryActivity.class, started(pay)).setup();
		assertEquals("支付失败", text(wx.get(), R.id.wxpay_state_tv));
		click(wx.get(), R.id.wxpay_back_tv);
		wx.destroy();
		// Leaving the result screen finishes both the pay screen and the order screen, and the
		// detail screen is started from the result screen.
		assertTrue(pay.isFinishing());
		assertTrue(order.isFinishing());
		CarOrderDetailActivity detail = next(wx.get(), CarOrderDetailActivity.class);
		// The detail loads asynchronously, so its fields are read only once the id it shows
		// matches the order's.
		waitFor(() -> orderID.equals(text(detail, R.id.act_car_order_detail_orderID)));
		assertEquals("待付款", text(detail, R.id.act_car_order_detail_order_status));
		assertEquals("乘车人(共1人)", text(detail, R.id.act_car_order_detail_passenger_num));
		assertEquals("李四", text(detail, R.id.act_car_order_detail_ticket_name));
		assertEquals("罗湖汽车站", text(detail, R.id.act_car_order_detail_fromstation));
	}

	@Test
	public void ticketRulesFromTheOrderAndPayScreensAndThePayWindowRunningOut() {
		login();
		contact("李四", "13700000001", "440301199202023456");
		OrderActivity order = orderScreen();
		click(order, R.id.car_order_car_message_return_ticket_tv);
		TicketExplainActivity rules = next(order, TicketExplainActivity.class);
		assertEquals("取票 退票 改签", text(rules, R.id.activity_frame_title_text));
		assertTrue(shows(rules, "退票"));
		// pay picks row 0, the only contact here, and commits the order.
		PayOrderActivity pay = pay(order, 0);
		// the time paying began is kept for the order, as a date
		long began = pay.getSharedPreferences("config", 0).getLong(text(pay, R.id.order_id_tv), 0);
		// A minute of slack is allowed, so for example a start stored 3 seconds before this check
		// passes.
		assertEquals(System.currentTimeMillis(), began, 60000);
		click(pay, R.id.car_order_car_message_return_ticket_tv);
		assertTrue(shows(next(pay, TicketExplainActivity.class), "改签"));

		// the pay window running out (two seconds left here) turns paying off
		assertTrue(pay.findViewById(R.id.pay_btn).isEnabled());
		// Only two seconds are left, so the countdown reaches zero within the wait.
		setField(pay, "mTime", 2000L);
		waitFor(() -> !pay.findViewById(R.id.pay_btn).isEnabled());
		assertTrue(text(pay, R.id.order_info_tv).contains("00:00"));
	}

	@Test
	public void orderAsksForLoginAndContactsAndHandlesLostSessionAndRefusal() {
		// logged out meanwhile: picking passengers offers to log in
		login();
		OrderActivity order = orderScreen();
		// Only the flag is cleared, so the screen's next check sees a logged-out user while the
		// session id stays.
		InformationModel.getInstance().isLogin = false;
		click(order, R.id.car_order_passenger_add_ib);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("当前尚未登录", ((TextView) ask.findViewById(R.id.app_dialog_title)).getText().toString());
		// Button 2 leads to the login screen, and the dialog is gone once it opens.
		ask.findViewById(R.id.app_dialog_button2).performClick();
		next(order, LoginActivity.class);
		assertFalse(ask.isShowing());

		// a user without contacts is sent to add one
		InformationModel.getInstance().isLogin = true;
		click(order, R.id.car_order_passenger_add_ib);
		ContactsActivity contacts = next(order, ContactsActivity.class);
		// The toast comes after the empty list has loaded, so the test waits for it instead of
		// reading it at once.
		waitFor(() -> "您当前还没有联系人,赶紧添加一个吧".equals(toast()));
		assertEquals("添加联系人", text(contacts, R.id.mine_contacts_ok));
		click(contacts, R.id.mine_contacts_ok);
		next(contacts, AddContactsActivity.class);

		// a passenger deleted elsewhere meanwhile: the server refuses the order
		String id = contact("李四", "13700000001", "440301199202023456");
		click(order, R.id.car_order_passenger_add_ib);
		contacts = next(order, ContactsActivity.class);
		ListView cl = list(contacts, R.id.act_contacts_list);
		waitFor(() -> count(cl) == 1);
		clickRow(cl, 0);
		click(contacts, R.id.mine_contacts_ok);
		returnTo(order, contacts);
		// The contact is deleted through the service call, not a screen, so the order screen still
		// holds a passenger the server no longer has.
		call(new DeleteContactRequest(InformationModel.getInstance().sessionID, id), new DeleteContactService());
		click(order, R.id.car_order_commit_bu);
		waitForToast("联系人不存在");
		// The refusal leaves the user on the order screen, and no pay screen is started.
		assertEquals(null, started(order));

		// a session that has ended opens the login screen
		InformationModel.getInstance().sessionID = "ended";
		click(order, R.id.car_order_commit_bu);
		nextAfterReply(order, LoginActivity.class);
		assertFalse(InformationModel.getInstance().isLogin);
	}

	// ---- helpers ----

	/** Tomorrow's 07:30 shift from 罗湖汽车站 to 东莞汽车总站 opened for ordering by the logged-in user. */
	static OrderActivity orderScreen() {
		QueryCarActivity shifts = shifts("101", "201", day(1));
		ListView sv = ptr(shifts, R.id.query_car_lv);
		waitFor(() -> count(sv) > 0);
		// The row is found by its departure text rather than a fixed position, so the 07:30 shift
		// is picked whatever comes before it.
		clickRow(sv, position(sv, R.id.time_tv, "07:30"));
		return next(shifts, OrderActivity.class);
	}

	/** Orders for the contact at the row given and opens the pay screen. */
	static PayOrderActivity pay(OrderActivity order, int row) {
		click(order, R.id.car_order_passenger_add_ib);
		ContactsActivity contacts = next(order, ContactsActivity.class);
		ListView cl = list(contacts, R.id.act_contacts_list);
		// The wait lasts until the row exists, which needs a count above the index; for example,
		// row 0 needs at least one loaded contact.
		waitFor(() -> count(cl) > row);
		clickRow(cl, row);
		click(contacts, R.id.mine_contacts_ok);
		returnTo(order, contacts);
		click(order, R.id.car_order_commit_bu);
		return nextAfterReply(order, PayOrderActivity.class);
	}

	/** Adds a contact of the logged-in user on the server, as AddContactsActivity does; returns its id. */
	static String contact(String name, String phone, String idCard) {
		// The reply is cast to the update response so the new contact's id can be read from it.
		return ((UpdateContactResponse) call(new UpdateContactRequest(InformationModel.getInstance().sessionID, null,
				name, phone, idCard), new UpdateContactService())).contactPerson.contactPersonID;
	}
}
