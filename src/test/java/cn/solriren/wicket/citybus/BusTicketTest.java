/*
 * Drives the city bus ticket flow through Robolectric screens against the server the app talks to.
 * A line detail is reached by searching between two places. The buy screen's calendar is read, and
 * days are picked and paid. The server's order list is then compared with what the order screen
 * shows. Screens are chained by taking the intent the previous one started. The shared state is
 * the InformationModel singleton, whose sessionID and isLogin the second test overwrites to lose a
 * session and restore it. The helpers find the calendar's sellable cells and format money the way
 * the total field shows it.
 */
package cn.solriren.wicket.citybus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import Service.UrlMgr;
import Service.request.BusOrderRequest;
import Service.request.BusTicketOrderRequest;
import Service.response.BaseResponse;
import Service.response.BusOrderResponse;
import Service.response.LineListModel;
import Service.service.BusOrderService;
import cn.android_mobile.core.enums.RequestType;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.home.LoginActivity;
import cn.solriren.wicket.mine.order.detail.BusOrderDetailActivity;
import cn.solriren.wicket.net.GsonService;
import cn.solriren.wicket.wxapi.WXPayEntryActivity;

/** City bus: day tickets of a line, ordered on the server, paid (the payment answers unpaid), the order shown. */
public class BusTicketTest extends BusBase {

	@Test
	public void buyDayTicketsPayUnpaidAndSeeTheOrder() {
		login();
		LineDetailActivity detail = lineDetail();
		click(detail, R.id.bus_line_detail_buy);
		BuyTicketActivity buy = next(detail, BuyTicketActivity.class);
		assertEquals("购票", text(buy, R.id.activity_frame_title_text));
		assertEquals("08:10", text(buy, R.id.bus_line_detail_time_tv));
		// The shown price starts with one character before the number; substring(1) drops it so it
		// parses as a double. Every later total is derived from it rather than fixed: a shown
		// "￥5.00" gives 5.00, so two days must read "￥10.00".
		String price = text(buy, R.id.bus_line_detail_money_tv).substring(1);

		// nothing chosen is refused
		click(buy, R.id.bus_buyticket_pay_bu);
		assertEquals("您还没有选择", toast());

		// next month: every weekday on sale; the whole month, then two days
		List<View> days = daysOnSale(buy, 1);
		// m is the first day of next month; the loop walks day by day until the month changes and
		// counts Monday to Friday. For example, a 31-day month starting on a Monday holds 23
		// weekdays, and the calendar must show exactly that many sellable cells.
		LocalDate m = LocalDate.now().plusMonths(1).withDayOfMonth(1);
		int weekdays = 0;
		for (LocalDate d = m; d.getMonth() == m.getMonth(); d = d.plusDays(1)) {
			weekdays += d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : 1;
		}
		assertEquals(weekdays, days.size());
		// The first sellable cell must read 余 followed by digits, the same prefix daysOnSale
		// filters on.
		assertTrue(text(days.get(0), R.id.calendar_cell_content_tv).matches("余\\d+"));
		click(buy, R.id.bus_buy_ticket_calendar_month_cb);
		assertEquals(String.valueOf(weekdays), text(buy, R.id.bus_buy_ticket_select_number_tv));
		// The month total is weekdays × price through money(), which always has two decimals: 22
		// days at 5.00 give "￥110.00".
		assertEquals(money(weekdays * Double.parseDouble(price)), text(buy, R.id.bus_buy_ticket_total_money_tv));
		// Unticking the month box must bring the count back to 0, so the two single picks below
		// start from nothing.
		click(buy, R.id.bus_buy_ticket_calendar_month_cb);
		assertEquals("0", text(buy, R.id.bus_buy_ticket_select_number_tv));
		days.get(0).performClick();
		days.get(1).performClick();
		assertEquals("2", text(buy, R.id.bus_buy_ticket_select_number_tv));
		assertEquals(money(2 * Double.parseDouble(price)), text(buy, R.id.bus_buy_ticket_total_money_tv));
		// The per-item line uses the raw price string, with a space after the sign and " X 2", not
		// money(), so it shows the price exactly as printed above.
		assertEquals("￥ " + price + " X 2", text(buy, R.id.bus_buy_ticket_detail_money_tv));

		// WeChat pay: the order is made on the server, the payment comes back unpaid
		click(buy, R.id.bus_buy_ticket_wiki_rl);
		click(buy, R.id.bus_buyticket_pay_bu);
		// The buy screen finishes once the server has made the order, and the line detail that
		// opened it is finished too.
		waitFor(buy::isFinishing);
		assertTrue(detail.isFinishing());
		Intent payIntent = shadowOf(buy).getNextStartedActivity();
		// The payment screen is built from exactly the intent the buy screen started, so it runs
		// with what the order step passed on.
		ActivityController<WXPayEntryActivity> pay = Robolectric.buildActivity(WXPayEntryActivity.class, payIntent).setup();
		assertEquals("支付失败", text(pay.get(), R.id.wxpay_state_tv));
		click(pay.get(), R.id.wxpay_back_tv);
		// The payment controller is driven to destroy before next() takes the order detail it
		// started from the back tap.
		pay.pause().stop().destroy();
		BusOrderDetailActivity order = next(pay.get(), BusOrderDetailActivity.class);
		TextView status = (TextView) order.findViewById(R.id.act_orderdetail_order_status);
		// The status text is filled only after the order detail's own request returns, so it is
		// awaited before comparing.
		waitFor(() -> status.getText().length() > 0);
		assertEquals("待付款", status.getText().toString());
		// The order screen shows the total without the leading sign, hence money(...) with its
		// first character removed.
		assertEquals(money(2 * Double.parseDouble(price)).substring(1), text(order, R.id.act_orderdetail_total_money));
		assertEquals("西丽", text(order, R.id.bus_line_detail_start_tv));

		// The orders are fetched with the session left by login(). The test then expects exactly
		// one order, whose id matches the screen's order number and whose status is "1", alongside
		// the 待付款 shown above.
		BusOrderRequest req = new BusOrderRequest(InformationModel.getInstance().sessionID, "1", "10", "");
		BusOrderResponse res = (BusOrderResponse) call(req, new BusOrderService());
		assertEquals(1, res.orders.size());
		assertEquals(text(order, R.id.act_orderdetail_order_num), res.orders.get(0).order.orderID);
		assertEquals("1", res.orders.get(0).order.status);
	}

	@Test
	public void aDayTakenMeanwhileIsRefusedALostSessionAsksForLoginAlipayAnswersUnpaid() {
		login();
		LineDetailActivity detail = lineDetail();
		click(detail, R.id.bus_line_detail_buy);
		BuyTicketActivity buy = next(detail, BuyTicketActivity.class);
		List<View> days = daysOnSale(buy, 1);
		days.get(0).performClick();
		click(buy, R.id.bus_buy_ticket_wiki_rl);

		// the same day bought meanwhile (another order of this user): the server refuses it
		LocalDate first = LocalDate.now().plusMonths(1).withDayOfMonth(1);
		// Finds the first weekday of next month, which is the date of days.get(0): a month
		// starting on Saturday moves first two days on, to Monday.
		while (first.getDayOfWeek() == DayOfWeek.SATURDAY || first.getDayOfWeek() == DayOfWeek.SUNDAY) {
			first = first.plusDays(1);
		}
		// Orders that same day directly, with the session of the same user, the fixed shift and
		// stations, and tickets set to the ISO date. A code of 0 means the server accepted it, so
		// the screen's own order for that day must then be refused.
		BusTicketOrderRequest other = new BusTicketOrderRequest();
		other.sessionID = InformationModel.getInstance().sessionID;
		other.shiftID = "200102";
		other.getOnStationID = "2101";
		other.getOffStationID = "2105";
		other.tickets = first.toString();
		assertEquals(0, ((BaseResponse) call(other, new GsonService(BaseResponse.class, UrlMgr.LOCALBUSORDER, RequestType.POST))).getResponse().getCode());
		click(buy, R.id.bus_buyticket_pay_bu);
		// The refusal names the day as LocalDate.toString() gives it, e.g. "2030-01-01 不可购票". No
		// screen may be started.
		waitForToast(first + " 不可购票");
		assertNull(shadowOf(buy).getNextStartedActivity());

		// another day instead, with the session lost: the order asks for a login again
		days.get(0).performClick();
		days.get(1).performClick();
		// The real session is kept aside so it can be restored after the server rejects "lost".
		String session = InformationModel.getInstance().sessionID;
		InformationModel.getInstance().sessionID = "lost";
		click(buy, R.id.bus_buyticket_pay_bu);
		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
		// On the rejected session the app opens the login screen and blanks sessionID to "".
		assertEquals("", InformationModel.getInstance().sessionID);

		// logged in again, paid with Alipay: it answers unpaid
		InformationModel.getInstance().sessionID = session;
		// isLogin is set back together with the session so the next pay tap goes to the server
		// instead of the login screen.
		InformationModel.getInstance().isLogin = true;
		click(buy, R.id.bus_buy_ticket_zhifubao_rl);
		click(buy, R.id.bus_buyticket_pay_bu);
		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		// The Alipay choice also finishes the buy screen and reaches the same payment state screen
		// with the unpaid answer.
		assertTrue(buy.isFinishing());
		WXPayEntryActivity pay = next(buy, WXPayEntryActivity.class);
		assertEquals("支付失败", text(pay, R.id.wxpay_state_tv));
	}

	@Test
	public void aLineOfOneStationOpensAndItsTicketsFailingToLoadLeaveNothingToPick() {
		// Builds the route in memory instead of searching: one station serves as both get-on and
		// get-off, and the shift id is "0". The buy screen's ticket request for it yields the
		// not-result view.
		LineListModel model = new LineListModel();
		LineListModel.Routes route = model.new Routes();
		route.startTime = "08:10";
		route.shiftID = "0";
		route.getOnStation = route.getOffStation = "西丽";
		LineListModel.Station xili = model.new Station();
		xili.name = "西丽";
		xili.index = 1;
		xili.latitude = 22.5861;
		xili.longitude = 113.9561;
		route.stations = new ArrayList<LineListModel.Station>(List.of(xili));
		LineDetailActivity detail = open(LineDetailActivity.class, new Intent().putExtra("Routes", route));
		assertEquals("西丽", text(detail, R.id.bus_line_detail_start_tv));
		click(detail, R.id.bus_line_detail_buy);
		BuyTicketActivity buy = next(detail, BuyTicketActivity.class);
		waitFor(() -> buy.findViewById(R.id.bus_buyticket_not_result).getVisibility() == View.VISIBLE);
		// With no days loaded, ticking the month box selects nothing, so the count stays "0".
		click(buy, R.id.bus_buy_ticket_calendar_month_cb);
		assertEquals("0", text(buy, R.id.bus_buy_ticket_select_number_tv));
	}

	// ---- helpers ----

	/** The detail of the 08:10 line from 西丽 to 会展中心. */
	private LineDetailActivity lineDetail() {
		// Page 0 of the results holds the outbound lines for this search.
		LineListActivity list = search(place("西丽", 22.5861, 113.9561), place("会展中心", 22.5371, 114.0581));
		ListView out = page(list, 0);
		waitFor(() -> rows(out) > 0);
		// The row at adapter position 1, not 0, is built directly and its buy button tapped; the
		// 08:10 line must be at that position in the server's answer.
		out.getAdapter().getView(1, null, out).findViewById(R.id.bus_line_list_buy_bu).performClick();
		return next(list, LineDetailActivity.class);
	}

	/** Shows a month of the ticket calendar (0 this month, 1 the next) and returns its days on sale. */
	private static List<View> daysOnSale(BuyTicketActivity buy, int month) {
		ViewPager vp = (ViewPager) buy.findViewById(R.id.bus_buy_ticket_calendar_vp);
		// The pager must first hold both months, this one and the next, which only happens once
		// the calendar data has arrived.
		waitFor(() -> vp.getAdapter().getCount() == 2);
		vp.setCurrentItem(month);
		// idle() lets the pager lay out the chosen page before its views are read.
		idle();
		// The child index is used as the page index. With two pages and the pager's default of one
		// neighbour kept, both pages are attached.
		ViewGroup body = (ViewGroup) ((ViewGroup) vp).getChildAt(month).findViewById(R.id.calendar_body_tl);
		List<View> days = new ArrayList<View>();
		for (int r = 0; r < body.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) body.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				// Only cells whose content starts with 余 are on sale; blank cells, cells of other
				// months and unsold days are skipped, so the list keeps calendar order row by row.
				if (text(row.getChildAt(c), R.id.calendar_cell_content_tv).startsWith("余")) {
					days.add(row.getChildAt(c));
				}
			}
		}
		return days;
	}

	private static String money(double yuan) {
		// Locale.US forces a dot as the decimal separator whatever the device locale: 2 × 4.5
		// formats as "￥9.00".
		return "￥" + String.format(Locale.US, "%.2f", yuan);
	}
}
