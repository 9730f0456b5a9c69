package cn.solriren.wicket.mine.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import Service.UrlMgr;
import Service.request.BusOrderDetailRequest;
import Service.request.BusTicketOrderRequest;
import Service.request.CarOrderDetailRequest;
import Service.request.CarServiceRequest;
import Service.request.PrivateOrderDetailRequest;
import Service.request.UpdateContactRequest;
import Service.response.BusOrderDetailResponse;
import Service.response.BuyTicketOrderResponse;
import Service.response.CarOrderDetailResponse;
import Service.response.CarServiceModel;
import Service.response.PrivateOrderDetailResponse;
import Service.response.UpdateContactResponse;
import Service.service.BusOrderDetailService;
import Service.service.CarOrderDetailService;
import Service.service.PrivateOrderDetailService;
import Service.service.UpdateContactService;
import cn.android_mobile.core.enums.RequestType;
import cn.solriren.wicket.AppTest;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.model.request.CarOrderRequest;
import cn.solriren.wicket.model.response.CarOrderResponseModel;
import cn.solriren.wicket.net.GsonService;
import cn.solriren.wicket.utils.Constants;
import cn.solriren.wicket.wxapi.WXPayEntryActivity;

/**
 * Helpers of the order and e-ticket tests: orders made on the server as the booking screens send them, the list
 * gestures (pull down, scroll to the end, tap a row), the dialogs' confirm button and the payment result screen.
 */
public abstract class OrderTestBase extends AppTest {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	private static int coachOrders;

	/**
	 * A coach order (罗湖汽车站 → 东莞汽车总站, 07:30) for one new passenger, as OrderActivity sends it. The days
	 * go round the presale window, so the tests of a run leave seats on each day for the others.
	 */
	protected static String coachOrder() {
		String session = InformationModel.getInstance().sessionID;
		UpdateContactResponse contact = (UpdateContactResponse) call(
				new UpdateContactRequest(session, "", "李四", "13912345678", "440301199002022345"), new UpdateContactService());
		CarOrderRequest req = new CarOrderRequest();
		req.sessionID = session;
		req.startStationID = "101";
		req.endStationID = "201";
		req.shiftID = "100101";
		req.date = LocalDate.now().plusDays(2 + coachOrders++ % 8).format(DAY);
		req.passengers = contact.contactPerson.contactPersonID;
		CarOrderResponseModel res = (CarOrderResponseModel) call(req,
				new GsonService(CarOrderResponseModel.class, Constants.LONGDISTANCEBUSORDER, RequestType.POST));
		assertEquals(0, res.getResponse().getCode());
		return res.orderID;
	}

	/** A city-bus order (西丽 → 会展中心, 07:30) for the next weekdays from tomorrow, as BuyTicketActivity sends it. */
	protected static String busOrder(int days) {
		StringBuilder dates = new StringBuilder();
		for (LocalDate d = LocalDate.now().plusDays(1); days > 0; d = d.plusDays(1)) {
			if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
				dates.append(dates.length() > 0 ? "|" : "").append(d.format(DAY));
				days--;
			}
		}
		BusTicketOrderRequest req = new BusTicketOrderRequest();
		req.sessionID = InformationModel.getInstance().sessionID;
		req.shiftID = "200101";
		req.getOnStationID = "2101";
		req.getOffStationID = "2105";
		req.tickets = dates.toString();
		BuyTicketOrderResponse res = (BuyTicketOrderResponse) call(req,
				new GsonService(BuyTicketOrderResponse.class, UrlMgr.LOCALBUSORDER, RequestType.POST));
		assertEquals(0, res.getResponse().getCode());
		return res.order.orderID;
	}

	/** A one-way charter (商务车) leaving at the given time, as CarServiceActivity sends it. */
	protected static String charterOrder(LocalDateTime from) {
		CarServiceRequest req = new CarServiceRequest();
		req.sessionID = InformationModel.getInstance().sessionID;
		req.fromAdress = "深圳北站";
		req.fromLatitude = 22.6095;
		req.fromLongitude = 114.0290;
		req.toAdress = "惠州西湖";
		req.toLatitude = 23.0960;
		req.toLongitude = 114.3960;
		req.fromDateTime = from.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:00"));
		req.toDateTime = req.fromDateTime;
		req.km = "66.50";
		req.busID = 4;
		req.type = "1";
		req.postscript = "";
		CarServiceModel res = (CarServiceModel) call(req,
				new GsonService(CarServiceModel.class, UrlMgr.CHARTEREDORDER, RequestType.POST));
		assertEquals(0, res.getResponse().getCode());
		return res.order.orderID;
	}

	/** The status the server keeps for the order. */
	protected static String coachStatus(String id) {
		CarOrderDetailRequest req = new CarOrderDetailRequest(InformationModel.getInstance().sessionID);
		req.setOrderId(id);
		return ((CarOrderDetailResponse) call(req, new CarOrderDetailService())).order.status;
	}

	protected static String busStatus(String id) {
		BusOrderDetailRequest req = new BusOrderDetailRequest(InformationModel.getInstance().sessionID);
		req.setOrderID(id);
		return ((BusOrderDetailResponse) call(req, new BusOrderDetailService())).orders.order.status;
	}

	protected static String charterStatus(String id) {
		PrivateOrderDetailRequest req = new PrivateOrderDetailRequest(InformationModel.getInstance().sessionID);
		req.setOrderID(id);
		return ((PrivateOrderDetailResponse) call(req, new PrivateOrderDetailService())).order.status;
	}

	/** The pull-to-refresh list inside the given view. */
	protected static PullToRefreshListView pullView(View root) {
		return (PullToRefreshListView) root.findViewById(R.id.listview_pullrefersh);
	}

	protected static ListView list(View root) {
		return pullView(root).getRefreshableView();
	}

	/** Drags the list down past its header and lets go, as a finger does. */
	protected static void pull(View root) {
		PullToRefreshListView p = pullView(root);
		long t = SystemClock.uptimeMillis();
		float[] ys = {10, 40, 60, 900};
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
		idle();
	}

	/** Scrolls the list until its last row shows and stops there. */
	protected static void scrollToEnd(View root) {
		PullToRefreshListView p = pullView(root);
		ListView l = p.getRefreshableView();
		int n = l.getAdapter().getCount();
		p.onScroll(l, Math.max(0, n - 3), 3, n);
		p.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}

	/** The number of rows the list shows, footer left out. */
	protected static int rows(View root) {
		return list(root).getAdapter().getCount() - list(root).getFooterViewsCount();
	}

	/** The row as the list's adapter draws it. */
	protected static View row(View root, int position) {
		ListView l = list(root);
		return l.getAdapter().getView(position, null, l);
	}

	protected static void tapRow(View root, int position) {
		ListView l = list(root);
		l.performItemClick(row(root, position), position, l.getItemIdAtPosition(position));
		idle();
	}

	/** Presses 确认 on the dialog shown last. */
	protected static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(d.findViewById(R.id.app_dialog_button2).performClick());
		idle();
	}

	/** Does the action and waits for the screen it starts (also later, e.g. when a reply or the payment app answers). */
	protected static Intent startedBy(Activity a, Runnable action) {
		while (Shadows.shadowOf(a).getNextStartedActivity() != null) {
			// forget screens started before
		}
		action.run();
		waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	/** Does the action (a tap on a pay button) and opens the payment result screen the payment app starts. */
	protected static ActivityController<WXPayEntryActivity> payResult(Activity a, Runnable action) {
		Intent i = startedBy(a, action);
		assertEquals(WXPayEntryActivity.class.getName(), i.getComponent().getClassName());
		ActivityController<WXPayEntryActivity> c = Robolectric.buildActivity(WXPayEntryActivity.class, i).setup();
		idle();
		return c;
	}

	/** Leaves the payment result screen; it opens the order's detail screen, whose intent is returned. */
	protected static Intent leave(ActivityController<WXPayEntryActivity> c) {
		click(c.get(), R.id.wxpay_back_tv);
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		Intent i = Shadows.shadowOf(c.get()).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	/** Counts the views below v that show the text. */
	protected static int count(View v, String text) {
		int n = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? 1 : 0;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				n += count(((ViewGroup) v).getChildAt(i), text);
			}
		}
		return n;
	}
}
