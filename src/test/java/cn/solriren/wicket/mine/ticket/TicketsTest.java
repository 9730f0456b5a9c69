/*
 * Checks the e-ticket screens end to end against the test server. The first test logs in, then
 * pays a coach order and a bus order through their detail screens with the WeChat stub answering
 * paid. It then checks ElectronicTicketActivity's all, coach and bus lists, and the ticket screens
 * its rows open, reading their QR and bar codes with ZXing. The second test checks the empty-list
 * toast, a refunded ticket that shows no open button and starts nothing, the end-of-list toast,
 * and a lost session that sends the user to LoginActivity.
 */
package cn.solriren.wicket.mine.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Shadows;

import Service.UrlMgr;
import Service.request.WXRefundRequest;
import Service.response.BaseResponse;
import Service.response.TicketResponse;
import cn.android_mobile.core.enums.RequestType;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.home.LoginActivity;
import cn.solriren.wicket.mine.order.OrderTestBase;
import cn.solriren.wicket.mine.order.detail.BusOrderDetailActivity;
import cn.solriren.wicket.mine.order.detail.CarOrderDetailActivity;
import cn.solriren.wicket.net.GsonService;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** E-tickets of paid orders: ElectronicTicketActivity's pages → ShowTicketActivity / ShowBusTicketActivity. */
public class TicketsTest extends OrderTestBase {

	/** Pays the order on its detail screen with WeChat answering paid. */
	private static void payCoach(String id) {
		// The WeChat payment stub reports this error code; 0 is WeChat's success code, so the
		// payment counts as made.
		WXAPIFactory.payErrCode = 0;
		CarOrderDetailActivity d = open(CarOrderDetailActivity.class, new Intent().putExtra("orderID", id));
		// Waiting until the screen shows this order's ID ensures the detail has loaded before any
		// click.
		waitFor(() -> id.equals(text(d, R.id.act_car_order_detail_orderID)));
		click(d, R.id.bus_buy_ticket_wiki_rl);
		payResult(d, () -> click(d, R.id.act_car_order_detail_button2));
		// Status "7" is what the test takes as the server having recorded the payment; tickets are
		// checked only after it.
		waitFor(() -> "7".equals(coachStatus(id)));
	}

	/**
	 * Same steps as payCoach, with BusOrderDetailActivity's view IDs and the bus order status.
	 */
	private static void payBus(String id) {
		WXAPIFactory.payErrCode = 0;
		BusOrderDetailActivity d = open(BusOrderDetailActivity.class, new Intent().putExtra("orderID", id));
		waitFor(() -> id.equals(text(d, R.id.act_orderdetail_order_num)));
		click(d, R.id.bus_buy_ticket_wiki_rl);
		payResult(d, () -> click(d, R.id.act_bus_order_detail_button2));
		waitFor(() -> "7".equals(busStatus(id)));
	}

	/** Reads the code an image shows, with transparent pixels taken as the white paper. */
	private static String decode(ImageView v) throws Exception {
		// The cast needs the view to hold a BitmapDrawable; any other drawable makes the test fail
		// with a ClassCastException.
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++) {
			// The top byte is alpha, and >>> keeps it unsigned, so 0xff gives 255 rather than -1.
			// For example, 0x00000000 becomes white 0xffffffff, while 0xff000000 stays black.
			// Without this, a transparent pixel would be read by its RGB of 0, as black.
			px[i] = px[i] >>> 24 == 0 ? 0xffffffff : px[i];
		}
		// MultiFormatReader tries every format it supports, so this one helper reads both the QR
		// image and the one-dimensional bar code. If no code is found, it throws and the test
		// fails.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))))
				.getText();
	}

	@Test
	public void paidOrdersGiveTicketsThatOpenWithTheirCodes() throws Exception {
		login();
		String coach = coachOrder();
		payCoach(coach);
		String bus = busOrder(2);
		payBus(bus);

		ElectronicTicketActivity tickets = open(ElectronicTicketActivity.class);
		View all = tickets.findViewById(R.id.comp_all_ticket_list);
		// The coach order gives one row and the bus order gives two, as the coach tab's 1 and the
		// bus tab's 2 rows confirm below.
		waitFor(() -> rows(all) == 3);
		assertEquals(bus, text(row(all, 0), R.id.adapter_ticket_order_num));
		assertEquals("粤B·J1001", text(row(all, 0), R.id.adapter_ticket_car_code));
		assertEquals(coach, text(row(all, 2), R.id.adapter_ticket_order_num));
		assertEquals("待出票", text(row(all, 2), R.id.adapter_ticket_type));
		assertEquals(View.GONE, row(all, 2).findViewById(R.id.adapter_ticket_car_code).getVisibility());

		tapRow(all, 2);
		ShowTicketActivity show = next(tickets, ShowTicketActivity.class);
		assertEquals(coach, text(show, R.id.act_show_ticket_order_num));
		assertTrue(text(show, R.id.act_show_ticket_time).endsWith(" 07:30"));
		assertEquals("罗湖汽车站", text(show, R.id.act_show_ticket_start_station));
		assertEquals("东莞汽车总站", text(show, R.id.act_show_ticket_end_station));
		assertEquals("85km  大型高一", text(show, R.id.act_show_ticket_descri));
		// Both codes hold the order ID followed by "01"; an order "A12" would read "A1201".
		assertEquals(coach + "01", decode((ImageView) show.findViewById(R.id.act_show_ticket_zxing)));
		assertEquals(coach + "01", decode((ImageView) show.findViewById(R.id.act_show_ticket_onecode)));
		// a ticket whose code is not given opens without the codes
		tapRow(all, 2);
		((TicketResponse.CarDetail) TicketModel.getInstance().eTicket.detail).code = "";
		// The code is emptied after the tap and before next() builds the screen, so the new screen
		// reads the emptied detail from TicketModel.
		ShowTicketActivity blank = next(tickets, ShowTicketActivity.class);
		assertEquals(coach, text(blank, R.id.act_show_ticket_order_num));
		// Only the one-dimensional code's image is checked to be absent.
		assertNull(((ImageView) blank.findViewById(R.id.act_show_ticket_onecode)).getDrawable());

		click(tickets, R.id.comp_table_title_2_rl);
		View car = tickets.findViewById(R.id.comp_car_ticket_list);
		waitFor(() -> rows(car) == 1);
		assertEquals(coach, text(row(car, 0), R.id.adapter_ticket_order_num));

		click(tickets, R.id.comp_table_title_3_rl);
		View busList = tickets.findViewById(R.id.comp_bus_ticket_list);
		waitFor(() -> rows(busList) == 2);
		tapRow(busList, 1);
		ShowBusTicketActivity ticket = next(tickets, ShowBusTicketActivity.class);
		assertEquals("西丽", text(ticket, R.id.act_showbusticket_startstation));
		assertEquals("会展中心", text(ticket, R.id.act_showbusticket_endstation));
		assertTrue(text(ticket, R.id.act_showbusticket_date).endsWith(" 07:30"));
		assertTrue(text(ticket, R.id.act_showbusticket_time).matches("约\\d+分钟"));
		TextView plate = (TextView) ticket.findViewById(R.id.act_showbusticket_carcode);
		assertEquals("粤B·J1001", plate.getText().toString());
		assertEquals(Color.BLACK, plate.getCurrentTextColor());
		// Robolectric's main looper clock is moved forward 400 ms; the plate's colour changes from
		// black to #2f87f2 only after that delay.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(Color.parseColor("#2f87f2"), plate.getCurrentTextColor());
	}

	@Test
	public void onlyValidTicketsOpenAndAnEmptyOrLostListIsTold() {
		login();
		ElectronicTicketActivity tickets = open(ElectronicTicketActivity.class);
		View all = tickets.findViewById(R.id.comp_all_ticket_list);
		// A freshly logged-in account has no tickets, so the list's first load ends with this
		// toast.
		waitForToast("您还没有电子票,赶紧去预定吧!");

		String coach = coachOrder();
		payCoach(coach);
		// The refund is sent straight to the server, not through the UI, and the pull-to-refresh
		// then shows the ticket as refunded.
		WXRefundRequest refund = new WXRefundRequest();
		refund.sessionID = InformationModel.getInstance().sessionID;
		refund.orderID = coach;
		call(refund, new GsonService(BaseResponse.class, UrlMgr.WXRefund, RequestType.POST));
		pull(all);
		waitFor(() -> rows(all) == 1);
		assertEquals("已退票", text(row(all, 0), R.id.adapter_ticket_type));
		assertEquals(View.GONE, row(all, 0).findViewById(R.id.adapter_ticket_show).getVisibility());
		// Clearing first ensures that a null next activity proves the tap on the refunded row
		// started nothing.
		Shadows.shadowOf(tickets).clearNextStartedActivities();
		tapRow(all, 0);
		assertNull(Shadows.shadowOf(tickets).getNextStartedActivity());
		// Scrolling to the end asks for another page; with a single ticket there is none, hence
		// the toast.
		scrollToEnd(all);
		assertEquals("没有更多车票", toast());

		// With an unknown session, the bus tab's load is refused, and the app starts LoginActivity
		// instead of showing the load-failed layout.
		InformationModel.getInstance().sessionID = "lost";
		Intent login = startedBy(tickets, () -> click(tickets, R.id.comp_table_title_3_rl));
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(View.GONE, tickets.findViewById(R.id.bus_ticket_load_failed_layout).getVisibility());
	}
}
