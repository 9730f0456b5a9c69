/*
 * Checks the my-orders screens for the three kinds of order against the server: the coach,
 * city-bus and charter lists and their detail screens, with paying, cancelling, refunding,
 * rebooking and paging. Orders are made on the server with the OrderTestBase helpers, the screens
 * are opened directly or reached by tapping a row, and a detail screen is only read once it shows
 * the expected order number. Changes are checked on the screen and, through the status helpers, in
 * what the server keeps. Payment answers are set through static fields on PayTask and WXAPIFactory
 * before the pay tap, and the session on InformationModel is swapped to reach the login path.
 */
package cn.solriren.wicket.mine.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import Service.request.CancelOrderRequest;
import Service.response.LineListModel;
import Service.service.CancelOrderService;
import cn.solriren.wicket.R;
import cn.solriren.wicket.carticket.QueryCarActivity;
import cn.solriren.wicket.citybus.LineDetailActivity;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.home.LoginActivity;
import cn.solriren.wicket.mine.order.detail.BusOrderDetailActivity;
import cn.solriren.wicket.mine.order.detail.CarOrderDetailActivity;
import cn.solriren.wicket.mine.order.detail.PrivateOrderDetailActivity;
import cn.solriren.wicket.model.request.RouteRequest;
import cn.solriren.wicket.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** My orders: coach, city bus and charter lists and their detail screens. */
public class OrdersTest extends OrderTestBase {

	/**
	 * Opens the coach detail from the intent and waits for it to show the order.
	 */
	private static CarOrderDetailActivity coachDetail(Intent i, String id) {
		return coachDetail(open(CarOrderDetailActivity.class, i), id);
	}

	/**
	 * The detail loads after opening; waiting until its order-ID field equals id means later reads
	 * see this order's data and not an empty screen.
	 */
	private static CarOrderDetailActivity coachDetail(CarOrderDetailActivity d, String id) {
		waitFor(() -> id.equals(text(d, R.id.act_car_order_detail_orderID)));
		return d;
	}

	@Test
	public void coachOrderIsPaidOnlyWhenThePaymentAppSaysSoAndIsThenRefunded() {
		login();
		String id = coachOrder();
		CarOrderActivity list = open(CarOrderActivity.class);
		View root = list.findViewById(R.id.act_car_order_layout);
		// The order was made before the list opened, so its first load shows exactly this one row.
		waitFor(() -> rows(root) == 1);
		View row = row(root, 0);
		assertEquals("罗湖汽车站", text(row, R.id.adapter_carorder_start_station));
		assertEquals("东莞汽车总站", text(row, R.id.adapter_carorder_end_station));
		assertEquals("待付款", text(row, R.id.adapter_carorder_status));
		assertEquals("￥40.00", text(row, R.id.adapter_carorder_price));
		assertEquals("1张", text(row, R.id.adapter_carorder_ticket_num));
		assertTrue(text(row, R.id.adapter_carorder_go_time).endsWith(" 07:30"));

		tapRow(root, 0);
		CarOrderDetailActivity detail = coachDetail(next(list, CarOrderDetailActivity.class), id);
		assertEquals("东莞汽车总站", text(detail, R.id.act_car_order_detail_tostation));
		assertEquals("￥40.00", text(detail, R.id.act_car_order_detail_present_price));
		assertEquals("全价:45.00", text(detail, R.id.act_car_order_detail_original_price));
		assertEquals("乘车人(共1人)", text(detail, R.id.act_car_order_detail_passenger_num));
		assertEquals("待付款", text(detail, R.id.act_car_order_detail_order_status));
		assertEquals("立即支付", text(detail, R.id.act_car_order_detail_button2));
		assertTrue(text(detail, R.id.act_car_order_detail_count_time).contains("分"));

		// WeChat answers unpaid: the result screen says so and the order stays unpaid.
		click(detail, R.id.bus_buy_ticket_wiki_rl);
		// payResult taps pay and opens the result screen that follows; the detail finishes as it
		// hands over.
		ActivityController<WXPayEntryActivity> result = payResult(detail,
				() -> click(detail, R.id.act_car_order_detail_button2));
		assertTrue(detail.isFinishing());
		assertEquals("支付失败", text(result.get(), R.id.wxpay_state_tv));
		assertEquals("1", coachStatus(id));

		// Alipay answers paid: the app's notify marks the order paid and its detail opens again.
		CarOrderDetailActivity again = coachDetail(leave(result), id);
		// Set before the tap so this payment gets this answer.
		PayTask.payStatus = "9000";
		click(again, R.id.bus_buy_ticket_zhifubao_rl);
		result = payResult(again, () -> click(again, R.id.act_car_order_detail_button2));
		assertEquals("支付成功", text(result.get(), R.id.wxpay_state_tv));
		// The test waits on the server's status before leaving, so the reopened detail loads the
		// updated order.
		waitFor(() -> "7".equals(coachStatus(id)));
		CarOrderDetailActivity paid = coachDetail(leave(result), id);
		waitFor(() -> "已购票".equals(text(paid, R.id.act_car_order_detail_order_status)));
		// Its payment window runs out with the screen open: the paid order stays bought.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertEquals("已购票", text(paid, R.id.act_car_order_detail_order_status));
		// Once bought, the first button turns to refund and the pay button is hidden.
		assertEquals("退票", text(paid, R.id.act_car_order_detail_button1));
		assertEquals(View.GONE, paid.findViewById(R.id.act_car_order_detail_button2).getVisibility());

		click(paid, R.id.act_car_order_detail_button1);
		confirm();
		// The refund goes through the server, so the status text is waited for before the hidden
		// bottom bar is checked.
		waitFor(() -> "退款处理中".equals(text(paid, R.id.act_car_order_detail_order_status)));
		assertEquals(View.GONE, paid.findViewById(R.id.act_car_order_detail_bottom_relayout).getVisibility());
		assertEquals("9", coachStatus(id));
	}

	@Test
	public void coachOrdersArePagedCancelledAndRebooked() {
		login();
		// Built as a controller so the list can be paused and resumed later, the point at which it
		// must show the cancel.
		ActivityController<CarOrderActivity> c = Robolectric.buildActivity(CarOrderActivity.class).setup();
		CarOrderActivity list = c.get();
		View root = list.findViewById(R.id.act_car_order_layout);
		// The list opens empty; the eleven orders made after it appear only after a pull.
		waitForToast("您当前还没有订单,赶紧去预定吧!");
		String last = null;
		for (int i = 0; i < 11; i++) {
			last = coachOrder();
		}
		pull(root);
		// Pages hold ten rows: the pull loads ten of the eleven, the first scroll to the end loads
		// the eleventh, and the next scroll finds nothing more.
		waitFor(() -> rows(root) == 10);
		scrollToEnd(root);
		waitFor(() -> rows(root) == 11);
		scrollToEnd(root);
		assertEquals("没有更多订单", toast());

		tapRow(root, 0);
		// Row 0 is the newest order, the last one made.
		CarOrderDetailActivity detail = coachDetail(next(list, CarOrderDetailActivity.class), last);
		click(detail, R.id.act_car_order_detail_button1);
		confirm();
		waitForToast("取消订单成功");
		assertEquals("已取消", text(detail, R.id.act_car_order_detail_order_status));
		assertEquals("2", coachStatus(last));
		// The list shows the new status only after pausing and resuming.
		c.pause().resume();
		assertEquals("已取消", text(row(root, 0), R.id.adapter_carorder_status));

		// Rebooking searches the order's two stations again, from today.
		click(detail, R.id.act_car_order_detail_button3);
		// The search request carries station IDs 101 and 201, the ones coachOrder sent; the regex
		// checks both appear, in that field order, in its JSON.
		RouteRequest again = (RouteRequest) next(detail, QueryCarActivity.class).getIntent().getSerializableExtra("routeRequest");
		assertTrue(new Gson().toJson(again).matches(".*\"fromStation\":\"101\".*\"toStation\":\"201\".*"));
		View row = row(root, 0);
		// Only the cancelled row 0 offers order-again; row 1 is still unpaid.
		assertEquals(View.VISIBLE, row.findViewById(R.id.adapter_carorder_order_again).getVisibility());
		assertEquals(View.GONE, row(root, 1).findViewById(R.id.adapter_carorder_order_again).getVisibility());
		assertTrue(row.findViewById(R.id.adapter_carorder_order_again).performClick());
		assertEquals("深圳", next(list, QueryCarActivity.class).getIntent().getStringExtra("start_city"));
	}

	@Test
	public void refusedRepliesAreToldAndALostSessionAsksForLogin() {
		login();
		String id = coachOrder();
		// The extras give the detail an order ID and a status up front; coachDetail still waits
		// for the loaded ID.
		Intent open = new Intent().putExtra("orderID", id).putExtra("orderStatus", "1");
		CarOrderDetailActivity detail = coachDetail(open, id);

		// Cancelled meanwhile elsewhere: the server refuses both the Alipay order and the cancel.
		CancelOrderRequest cancel = new CancelOrderRequest();
		cancel.sessionID = InformationModel.getInstance().sessionID;
		cancel.orderID = id;
		call(cancel, new CancelOrderService());
		click(detail, R.id.bus_buy_ticket_zhifubao_rl);
		click(detail, R.id.act_car_order_detail_button2);
		waitForToast("订单当前不可支付");
		// The refusal keeps the detail open, unlike a payment hand-over, which finishes it.
		assertFalse(detail.isFinishing());
		click(detail, R.id.act_car_order_detail_button1);
		confirm();
		waitForToast("当前订单状态不能取消");

		// The same for a bus order and a charter.
		String bus = busOrder(1), charter = charterOrder(LocalDateTime.now().plusDays(3));
		BusOrderDetailActivity b = busDetail(open(BusOrderDetailActivity.class, new Intent().putExtra("orderID", bus)), bus);
		PrivateOrderDetailActivity p = charterDetail(new Intent().putExtra("orderID", charter), charter);
		for (String o : new String[] {bus, charter}) {
			cancel.orderID = o;
			call(cancel, new CancelOrderService());
		}
		click(b, R.id.bus_buy_ticket_zhifubao_rl);
		click(b, R.id.act_bus_order_detail_button2);
		waitForToast("订单当前不可支付");
		assertFalse(b.isFinishing());
		// Clears the toasts shown so far, since the charter screen must show the same text again
		// for the wait to pass.
		ShadowToast.reset();
		click(p, R.id.bus_buy_ticket_zhifubao_rl);
		click(p, R.id.act_private_order_detail_pay);
		waitForToast("订单当前不可支付");
		assertFalse(p.isFinishing());

		InformationModel.getInstance().sessionID = "lost";
		// A one-element array lets the lambda hand back the list it opens, as a local variable
		// cannot be assigned inside it.
		CarOrderActivity[] list = new CarOrderActivity[1];
		// The list exists only once the action runs, so the already open detail screen is passed
		// to startedBy to watch for the start.
		Intent login = startedBy(detail, () -> list[0] = open(CarOrderActivity.class));
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// A lost session is shown as login, not as the list's load-failed layout.
		assertEquals(View.GONE, list[0].findViewById(R.id.http_load_failed_layout).getVisibility());
		assertFalse(InformationModel.getInstance().isLogin);
	}

	@Test
	public void busOrderShowsItsDaysIsPaidAndRefundedAndACancelledOneIsBoughtAgain() {
		login();
		// busOrder picks the next two weekdays from tomorrow, so the row shows two tickets and the
		// calendar marks two days 已购.
		String id = busOrder(2);
		BusOrderActivity list = open(BusOrderActivity.class);
		View root = list.findViewById(R.id.act_bus_order_layout);
		waitFor(() -> rows(root) == 1);
		View row = row(root, 0);
		assertEquals(id, text(row, R.id.adapter_busorder_orderId));
		assertEquals("西丽", text(row, R.id.adapter_busorder_start_station));
		assertEquals("会展中心", text(row, R.id.adapter_busorder_end_station));
		assertEquals("07:30", text(row, R.id.adapter_busorder_time));
		assertEquals("2张", text(row, R.id.adapter_busorder_ticket_num));
		assertEquals("待付款", text(row, R.id.adapter_busorder_status));

		tapRow(root, 0);
		BusOrderDetailActivity detail = busDetail(next(list, BusOrderDetailActivity.class), id);
		assertEquals(2, count(detail.findViewById(R.id.act_orderdetail_calendar), "已购"));
		assertTrue(text(detail, R.id.act_bus_orderdetail_date).matches("\\d{4}年\\d{1,2}月"));
		assertEquals("待付款", text(detail, R.id.act_orderdetail_order_status));
		// Paid money starts at 0.00 and must equal the total read here once the order is bought.
		assertEquals("0.00", text(detail, R.id.act_orderdetail_payed_money));
		String total = text(detail, R.id.act_orderdetail_total_money);

		WXAPIFactory.payErrCode = 0;
		click(detail, R.id.bus_buy_ticket_wiki_rl);
		ActivityController<WXPayEntryActivity> result = payResult(detail,
				() -> click(detail, R.id.act_bus_order_detail_button2));
		assertEquals("支付成功", text(result.get(), R.id.wxpay_state_tv));
		waitFor(() -> "7".equals(busStatus(id)));
		// leave gives the intent for the detail screen, which is opened with it here.
		BusOrderDetailActivity paid = busDetail(open(BusOrderDetailActivity.class, leave(result)), id);
		assertEquals("已购票", text(paid, R.id.act_orderdetail_order_status));
		assertEquals(total, text(paid, R.id.act_orderdetail_payed_money));
		// Ten minutes of looper time lets the payment countdown run out with the screen open; the
		// paid status must outlast it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertEquals("已购票", text(paid, R.id.act_orderdetail_order_status));
		click(paid, R.id.act_bus_order_detail_button1);
		confirm();
		waitFor(() -> "退款处理中".equals(text(paid, R.id.act_orderdetail_order_status)));
		assertEquals("9", busStatus(id));

		// A second one-day order, opened with a status extra, is cancelled unpaid and then
		// rebooked.
		String other = busOrder(1);
		BusOrderDetailActivity unpaid = busDetail(open(BusOrderDetailActivity.class,
				new Intent().putExtra("orderID", other).putExtra("orderStatus", "1")), other);
		click(unpaid, R.id.act_bus_order_detail_button1);
		confirm();
		waitForToast("取消订单成功");
		assertEquals("2", busStatus(other));
		// Rebooking a bus order opens the line detail for the order's shift rather than a search,
		// unlike the coach order.
		click(unpaid, R.id.act_bus_order_detail_button3);
		LineListModel.Routes line = (LineListModel.Routes) next(unpaid, LineDetailActivity.class).getIntent()
				.getSerializableExtra("Routes");
		assertEquals("200101", line.shiftID);
		assertEquals(5, line.stations.size());
		assertEquals(1, line.getOnStationIndex);
		assertEquals(5, line.getOffStationIndex);
	}

	@Test
	public void aNewOrderCanBePaidWithTheServerClockAFewSecondsAhead() {
		login();
		String bus = busOrder(1), coach = coachOrder();
		// Both orders get a creation time five seconds after the device clock before their screens
		// open.
		ahead(bus);
		ahead(coach);
		BusOrderDetailActivity b = busDetail(open(BusOrderDetailActivity.class, new Intent().putExtra("orderID", bus)), bus);
		// The countdown must still read in its 09 minutes and the pay button stay clickable
		// although the order seems to be created in the future.
		assertTrue(text(b, R.id.act_bus_order_detail_count_time).contains("09分"));
		assertTrue(b.findViewById(R.id.act_bus_order_detail_button2).isClickable());
		CarOrderDetailActivity c = coachDetail(new Intent().putExtra("orderID", coach), coach);
		assertTrue(text(c, R.id.act_car_order_detail_count_time).contains("09分"));
		assertTrue(c.findViewById(R.id.act_car_order_detail_button2).isClickable());
	}

	/** Moves the order's creation time on the server five seconds past now, as a server clock running ahead gives. */
	private static void ahead(String id) {
		// Walks the server's order records and rewrites created on the one whose id matches;
		// withNano(0) keeps whole seconds, so a device time of 10:00:00.123 becomes 10:00:05.
		for (Object o : (List<?>) backend("orders")) {
			if (id.equals(field(o, "id"))) {
				setBackend(o, "created", LocalDateTime.now().withNano(0).plusSeconds(5));
			}
		}
	}

	/**
	 * The same wait as for coach details, on the bus detail's order-number field.
	 */
	private static BusOrderDetailActivity busDetail(BusOrderDetailActivity d, String id) {
		waitFor(() -> id.equals(text(d, R.id.act_orderdetail_order_num)));
		return d;
	}

	@Test
	public void charterOrderStepsThroughDepositAndBalanceAndIsRefunded() {
		login();
		String id = charterOrder(LocalDateTime.now().plusDays(3));
		PrivateOrderActivity list = open(PrivateOrderActivity.class);
		View root = list.findViewById(R.id.act_private_order_layout);
		waitFor(() -> rows(root) == 1);
		View row = row(root, 0);
		// A new charter is already quoted, which the detail shows as step 3 of the six-step bar.
		assertEquals("已报价", text(row, R.id.adapter_privateorder_status));
		assertEquals("深圳北站", text(row, R.id.adapter_privateorder_start_city));
		assertEquals("商务车", text(row, R.id.adapter_private_order_bus_type));

		tapRow(root, 0);
		PrivateOrderDetailActivity detail = charterDetail(next(list, PrivateOrderDetailActivity.class), id);
		assertEquals("已报价", text(detail, R.id.act_private_orderdetail_order_status));
		assertEquals(3, step(detail));
		assertEquals("支付定金", text(detail, R.id.act_private_order_detail_pay));
		// The deposit is read from the price label without its 元 so it can be compared with the
		// paid amount later.
		String deposit = text(detail, R.id.act_private_order_price).replace("元", "");
		String total = text(detail, R.id.act_private_orderdetail_total_money);

		PayTask.payStatus = "9000";
		click(detail, R.id.bus_buy_ticket_zhifubao_rl);
		ActivityController<WXPayEntryActivity> result = payResult(detail,
				() -> click(detail, R.id.act_private_order_detail_pay));
		assertEquals("支付成功", text(result.get(), R.id.wxpay_state_tv));
		// Waits for the server's status after the deposit, then reopens the detail from the result
		// screen.
		waitFor(() -> "11".equals(charterStatus(id)));
		PrivateOrderDetailActivity arranged = charterDetail(open(PrivateOrderDetailActivity.class, leave(result)), id);
		assertEquals("已安排车辆", text(arranged, R.id.act_private_orderdetail_order_status));
		// After the deposit the bar is at step 5, and the buttons offer refunding the deposit and
		// paying the balance.
		assertEquals(5, step(arranged));
		assertEquals(deposit, text(arranged, R.id.act_private_orderdetail_payed_money));
		assertEquals("退定金", text(arranged, R.id.act_private_order_detail_cancel));
		assertEquals("支付尾款", text(arranged, R.id.act_private_order_detail_pay));

		WXAPIFactory.payErrCode = 0;
		click(arranged, R.id.bus_buy_ticket_wiki_rl);
		result = payResult(arranged, () -> click(arranged, R.id.act_private_order_detail_pay));
		// For the balance no result-screen text is checked, only the server's status and the
		// reopened detail.
		waitFor(() -> "7".equals(charterStatus(id)));
		PrivateOrderDetailActivity paid = charterDetail(open(PrivateOrderDetailActivity.class, leave(result)), id);
		assertEquals("支付完成", text(paid, R.id.act_private_orderdetail_order_status));
		assertEquals(6, step(paid));
		assertEquals(total, text(paid, R.id.act_private_orderdetail_payed_money));
		assertEquals("退尾款", text(paid, R.id.act_private_order_detail_cancel));
		assertEquals(View.GONE, paid.findViewById(R.id.act_private_order_detail_pay).getVisibility());

		click(paid, R.id.act_private_order_detail_cancel);
		confirm();
		waitFor(() -> "退款处理中".equals(text(paid, R.id.act_private_orderdetail_order_status)));
		// The detail's model status after the balance refund is 8, against 5 after the
		// deposit-only refund in the cancel test.
		assertEquals(8, OrderModel.getInstance().status);
		assertEquals("9", charterStatus(id));
	}

	@Test
	public void aCharterPageRefusedByTheServerLoadsOnTheNextScroll() {
		login();
		for (int i = 0; i < 11; i++) {
			charterOrder(LocalDateTime.now().plusDays(3));
		}
		PrivateOrderActivity list = open(PrivateOrderActivity.class);
		View root = list.findViewById(R.id.act_private_order_layout);
		// The first page holds ten of the eleven charters.
		waitFor(() -> rows(root) == 10);
		String session = InformationModel.getInstance().sessionID;
		InformationModel.getInstance().sessionID = "lost";
		// With the session lost, the scroll's page request leads to the login screen, which
		// startedBy waits for.
		startedBy(list, () -> scrollToEnd(root));
		InformationModel.getInstance().sessionID = session;
		// Once the session is restored, the next scroll must load the eleventh row, so a refused
		// page does not end paging.
		scrollToEnd(root);
		waitFor(() -> rows(root) == 11);
	}

	/** Pays the quoted charter's deposit on its detail screen with Alipay answering paid; returns the detail shown after. */
	private static PrivateOrderDetailActivity payDeposit(String id) {
		// Opens the detail by intent and, after the server's status changes, reopens it from the
		// result screen, so the returned screen shows the deposit as paid.
		PrivateOrderDetailActivity d = charterDetail(new Intent().putExtra("orderID", id), id);
		PayTask.payStatus = "9000";
		click(d, R.id.bus_buy_ticket_zhifubao_rl);
		ActivityController<WXPayEntryActivity> result = payResult(d, () -> click(d, R.id.act_private_order_detail_pay));
		waitFor(() -> "11".equals(charterStatus(id)));
		return charterDetail(leave(result), id);
	}

	@Test
	public void charterIsCancelledBeforePayingAndItsDepositRefundedOnlyADayAhead() {
		login();
		// Two days ahead and opened with a status extra, the unpaid charter offers 取消.
		String cancelled = charterOrder(LocalDateTime.now().plusDays(2));
		PrivateOrderDetailActivity d = charterDetail(
				new Intent().putExtra("orderID", cancelled).putExtra("orderStatus", "10"), cancelled);
		assertEquals("取消", text(d, R.id.act_private_order_detail_cancel));
		click(d, R.id.act_private_order_detail_cancel);
		confirm();
		waitForToast("取消订单成功");
		assertEquals("已取消", text(d, R.id.act_private_orderdetail_order_status));
		// A cancelled order lights no step, so step returns 0.
		assertEquals(0, step(d));
		assertEquals(View.GONE, d.findViewById(R.id.act_private_orderdetail_bottom_layout).getVisibility());
		assertEquals("2", charterStatus(cancelled));

		// Three hours ahead is inside the 24 hours, so the deposit refund is refused and the
		// status stays.
		PrivateOrderDetailActivity near = payDeposit(charterOrder(LocalDateTime.now().plusHours(3)));
		click(near, R.id.act_private_order_detail_cancel);
		confirm();
		waitForToast("距用车时间不足24小时，不能退款");
		assertEquals("已安排车辆", text(near, R.id.act_private_orderdetail_order_status));

		// Three days ahead, the deposit refund goes through.
		String id = charterOrder(LocalDateTime.now().plusDays(3));
		PrivateOrderDetailActivity far = payDeposit(id);
		click(far, R.id.act_private_order_detail_cancel);
		confirm();
		waitFor(() -> "退款处理中".equals(text(far, R.id.act_private_orderdetail_order_status)));
		assertEquals(5, OrderModel.getInstance().status);
		assertEquals(View.GONE, far.findViewById(R.id.act_private_orderdetail_bottom_layout).getVisibility());
		assertEquals("9", charterStatus(id));

		InformationModel.getInstance().sessionID = "lost";
		// The new detail exists only inside the action, so the open far screen watches for the
		// login start.
		Intent login = startedBy(far, () -> open(PrivateOrderDetailActivity.class, new Intent().putExtra("orderID", id)));
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	private static PrivateOrderDetailActivity charterDetail(Intent i, String id) {
		return charterDetail(open(PrivateOrderDetailActivity.class, i), id);
	}

	/**
	 * The same wait as the other detail helpers, on the charter's order-number field.
	 */
	private static PrivateOrderDetailActivity charterDetail(PrivateOrderDetailActivity d, String id) {
		waitFor(() -> id.equals(text(d, R.id.act_private_orderdetail_order_num)));
		return d;
	}

	/** The step of the status bar in orange, 0 when none is. */
	private static int step(Activity a) {
		// Checks the six labels in order and returns the 1-based position of the first orange one,
		// so an orange text3 gives 3; with several orange the lowest wins.
		int[] labels = {R.id.comp_order_status_text1, R.id.comp_order_status_text2, R.id.comp_order_status_text3,
				R.id.comp_order_status_text4, R.id.comp_order_status_text5, R.id.comp_order_status_text6};
		for (int i = 0; i < labels.length; i++) {
			if (((TextView) a.findViewById(labels[i])).getCurrentTextColor() == Color.parseColor("#f9a300")) {
				return i + 1;
			}
		}
		return 0;
	}
}
