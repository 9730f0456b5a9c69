/*
 * Exercises user-proposed bus lines from end to end: proposing a line through the customization
 * screen or the app's request, signing up from search results or a line's detail, and the two
 * pages of my lines that list signed-up and proposed lines. Tests create their data on the server
 * first with the same request classes the app uses (propose, signUp). They switch users by calling
 * login() again or by overwriting the session in InformationModel. They then open screens and
 * compare what these show with the server's counts. The registration table is reached directly
 * only to close a line. The helpers at the end locate the list inside a page of my lines and
 * answer the address picker.
 */
package cn.solriren.wicket.citybus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import Service.UrlMgr;
import Service.request.CustomizationRequest;
import Service.request.LineListRequest;
import Service.request.MyRouteRequest;
import Service.request.SignUpRequest;
import Service.response.BaseResponse;
import Service.response.LineListModel;
import Service.response.MyRouteResponse;
import Service.service.MyRouteService;
import cn.android_mobile.core.enums.RequestType;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.home.LoginActivity;
import cn.solriren.wicket.mine.MineActivity;
import cn.solriren.wicket.mine.line.LineActivity;
import cn.solriren.wicket.model.AddressModel;
import cn.solriren.wicket.net.GsonService;

import com.baidu.mapapi.map.Polyline;

/** City bus: sign up for a proposed line, propose a line, my lines. */
public class LineTest extends BusBase {

	@Test
	public void signUpForAProposedLineAndInviteFriends() {
		AddressModel on = place("南山", 22.520, 113.930), off = place("宝安", 22.560, 113.880);
		login();
		// The proposal alone already counts as one sign-up, which the row shows as 1人报名 below.
		String routeID = propose(on, off, "07:50");
		// login() runs again before the search, and the sign-up in the dialog below takes the
		// count from 1 to 2.
		login();
		LineListActivity list = search(on, off);
		ListView out = page(list, 0);
		waitFor(() -> rows(out) > 0);
		View row = out.getAdapter().getView(0, null, out);
		assertEquals("07:50", text(row, R.id.bus_line_list_time_tv));
		assertEquals("1人报名", text(row, R.id.bus_line_list_message_tv));
		assertEquals("报名", text(row, R.id.bus_line_list_buy_bu));
		row.findViewById(R.id.bus_line_list_buy_bu).performClick();
		// The started intent is peeked, not taken, so next() can still open the detail; it is kept
		// to hand the detail's result back to the list later.
		Intent request = shadowOf(list).peekNextStartedActivity();
		SignUpDetailActivity detail = next(list, SignUpDetailActivity.class);
		assertEquals("班次详情", text(detail, R.id.activity_frame_title_text));
		assertEquals("1", text(detail, R.id.bus_sign_up_number_tv));
		assertEquals("10", text(detail, R.id.bus_line_detail_register_maxnum));
		// The route is drawn on the map once the detail has loaded, so the test waits for a
		// Polyline among the map's overlays.
		waitFor(() -> overlays(detail.findViewById(R.id.bus_line_detail_map)).stream().anyMatch(o -> o instanceof Polyline));

		click(detail, R.id.bus_line_detail_buy);
		// Tapping the button signs up, and the dialog that follows repeats the limit of 10 shown
		// in bus_line_detail_register_maxnum.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("满10人即可开通线路", ((android.widget.TextView) dialog.findViewById(R.id.dialog_max_num)).getText().toString());
		dialog.dismiss();
		idle();
		// The screen and the server must both count 2: the proposal plus this sign-up.
		assertEquals("2", text(detail, R.id.bus_sign_up_number_tv));
		assertEquals("2", count(routeID));
		// the button now invites friends through the share sheet
		assertEquals("邀请好友一起坐车", text(detail, R.id.bus_line_detail_buy));
		click(detail, R.id.bus_line_detail_buy);
		Intent share = shadowOf(detail).getNextStartedActivity();
		// The share goes through a chooser whose wrapped intent is ACTION_SEND.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// back on the list, the page is loaded again with the sign-up
		detail.onBackPressed();
		// The list receives the detail's result for the peeked request and must reload page 0
		// until the row's button reads 已报名 with two sign-ups.
		back(list, request, detail);
		waitFor(() -> rows(out) > 0 && "已报名".equals(text(out.getAdapter().getView(0, null, out), R.id.bus_line_list_buy_bu)));
		assertEquals("2人报名", text(out.getAdapter().getView(0, null, out), R.id.bus_line_list_message_tv));
		out.getAdapter().getView(0, null, out).findViewById(R.id.bus_line_list_buy_bu).performClick();
		assertEquals("邀请好友一起坐车", text(next(list, SignUpDetailActivity.class), R.id.bus_line_detail_buy));
	}


	@Test
	public void signingUpLoggedOutAsksForLogin() {
		AddressModel on = place("西乡", 22.580, 113.870), off = place("福永", 22.670, 113.820);
		login();
		propose(on, off, "08:20");
		// Clearing both the session and isLogin after proposing makes the later sign-up tap a
		// logged-out one.
		InformationModel.getInstance().sessionID = "";
		InformationModel.getInstance().isLogin = false;
		LineListActivity list = search(on, off);
		ListView out = page(list, 0);
		waitFor(() -> rows(out) > 0);
		out.getAdapter().getView(0, null, out).findViewById(R.id.bus_line_list_buy_bu).performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(SignUpDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The detail is built by hand from the started intent so the test keeps its controller and
		// can destroy it at the end.
		ActivityController<SignUpDetailActivity> screen = Robolectric.buildActivity(SignUpDetailActivity.class, opened).setup();
		SignUpDetailActivity detail = screen.get();
		View map = detail.findViewById(R.id.bus_line_detail_map);
		waitFor(() -> !overlays(map).isEmpty());
		click(detail, R.id.bus_line_detail_buy);
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		// The logged-out tap only opens the login screen: the button text and the count of 1 stay
		// unchanged.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals("立即报名", text(detail, R.id.bus_line_detail_buy));
		assertEquals("1", text(detail, R.id.bus_sign_up_number_tv));
		detail.onBackPressed();
		// Leaving without signing up returns result code 0.
		assertEquals(0, shadowOf(detail).getResultCode());
		// the screen gone, its map is released
		screen.pause().stop().destroy();
		assertTrue(overlays(map).isEmpty());
	}

	@Test
	public void proposeALineFromMyLines() {
		login();
		ActivityController<LineActivity> lines = myLines();
		// the signed-up page's reply comes first, or its toast could replace the proposed page's
		waitForToast("您还没有报名任何线路,赶紧去报名吧!");
		// The second tab switches to the proposed page, which gives its own empty toast.
		click(lines.get(), R.id.comp_table_title_2_rl);
		waitForToast("您还没有发起任何线路,赶紧发起一个吧!");
		click(lines.get(), R.id.act_line_cusotm_button);
		CustomizationActivity custom = next(lines.get(), CustomizationActivity.class);
		assertEquals("发起定制", text(custom, R.id.activity_frame_title_text));

		// both ends, not the same, and a time are needed
		click(custom, R.id.bus_search_bustime_bu);
		// The checks run in a fixed order: start, then end, then sameness, then time. Each refusal
		// is raised before the next field is looked at.
		assertEquals("起点地址不能为空", toast());
		pick(custom, R.id.bus_start_to_end_start_tv, place("坪山", 22.690, 114.350));
		click(custom, R.id.bus_search_bustime_bu);
		assertEquals("终点地址不能为空", toast());
		// 坪山中心 has exactly the coordinates of 坪山, so it is refused as the same place although the
		// names differ.
		pick(custom, R.id.bus_start_to_end_end_tv, place("坪山中心", 22.690, 114.350));
		click(custom, R.id.bus_search_bustime_bu);
		assertEquals("起点地址和终点地址不能相同", toast());
		pick(custom, R.id.bus_start_to_end_end_tv, place("大鹏", 22.590, 114.480));
		click(custom, R.id.bus_search_bustime_bu);
		assertEquals("发车时间不能为空", toast());
		click(custom, R.id.bus_customization_time_rl);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's 7:05 is shown zero-padded as "07:05".
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("07:05", text(custom, R.id.bus_customization_time_tv));
		// The swap icon exchanges the two ends, so the line is proposed from 大鹏 to 坪山.
		click(custom, R.id.bus_start_to_end_iv);
		assertEquals("大鹏", text(custom, R.id.bus_start_to_end_start_tv));
		assertEquals("坪山", text(custom, R.id.bus_start_to_end_end_tv));

		click(custom, R.id.bus_search_bustime_bu);
		// After the submit a new dialog replaces the time picker; dismissing it finishes the
		// screen.
		waitFor(() -> ShadowDialog.getLatestDialog() != picker);
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertTrue(custom.isFinishing());
		// back on my lines, the proposed line is listed
		lines.pause().resume();
		ListView mine = lineList(lines.get(), 1);
		// The user had proposed nothing before, so row 0 is this line, with the swapped ends, the
		// picked time and one sign-up.
		waitFor(() -> mine.getAdapter().getCount() > 1);
		View row = mine.getAdapter().getView(0, null, mine);
		assertEquals("大鹏", text(row, R.id.adapter_custom_line_start_station));
		assertEquals("坪山", text(row, R.id.adapter_custom_line_end_station));
		assertEquals("07:05", text(row, R.id.adapter_custom_line_line_time));
		assertEquals("1", text(row, R.id.adapter_custom_line_peoples_num));
	}

	@Test
	public void proposeTheReturnLineFromEmptySearchResults() {
		login();
		LineListActivity list = search(place("光明", 22.750, 113.930), place("观澜", 22.720, 114.050));
		View propose = list.findViewById(R.id.bus_line_list_bottom_bu);
		// The bottom button shows only once the search comes back without lines.
		waitFor(() -> propose.getVisibility() == View.VISIBLE);
		// the return page's + proposes the line with the ends changed over
		click(list, R.id.comp_table_title_2_rl);
		// The right title button on the second page opens the customization screen with the ends
		// already swapped.
		click(list, R.id.activity_frame_title_btn_right);
		CustomizationActivity custom = next(list, CustomizationActivity.class);
		assertEquals("观澜", text(custom, R.id.bus_start_to_end_start_tv));
		assertEquals("光明", text(custom, R.id.bus_start_to_end_end_tv));
		click(custom, R.id.bus_customization_time_rl);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(18, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(custom, R.id.bus_search_bustime_bu);
		waitFor(() -> ShadowDialog.getLatestDialog() != picker);
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertTrue(custom.isFinishing());
		// my lines open on the page of the lines I proposed
		LineActivity lines = next(custom, LineActivity.class);
		// The finished customization screen starts my lines, and page 1 must list the new line
		// from 观澜 at 18:30.
		ListView mine = lineList(lines, 1);
		waitFor(() -> mine.getAdapter().getCount() > 1);
		View row = mine.getAdapter().getView(0, null, mine);
		assertEquals("观澜", text(row, R.id.adapter_custom_line_start_station));
		assertEquals("18:30", text(row, R.id.adapter_custom_line_line_time));
	}

	@Test
	public void myLinesOpenWhatTheirStatusSays() {
		AddressModel a = place("布吉", 22.600, 114.120), b = place("横岗", 22.640, 114.200);
		AddressModel c = place("沙井", 22.730, 113.830), d = place("松岗", 22.770, 113.840);
		AddressModel e = place("石岩", 22.680, 113.930), f = place("龙胜", 22.660, 114.010);
		login();
		String originatorSession = InformationModel.getInstance().sessionID;
		// Each proposal starts at one sign-up, the originator's.
		String collecting = propose(a, b, "07:00"), closed = propose(c, d, "07:10"), opened = propose(e, f, "07:20");
		// Eight more users sign up for the third line, then one last user signs up for all three.
		// The worked counts are 1+8+1 = 10 for 石岩, the limit, shown as 已开通. The others reach 1+1 =
		// 2 each, one of them closed.
		for (int i = 0; i < 8; i++) {
			login();
			signUp(opened);
		}
		login();
		signUp(collecting);
		signUp(closed);
		signUp(opened);
		// close() runs after the sign-ups, so the closed line still counts 2.
		close(closed);

		// the lines I signed up for
		ActivityController<LineActivity> lines = myLines();
		ListView signed = lineList(lines.get(), 0);
		// Reading starts only once the adapter holds more than 3 items.
		waitFor(() -> signed.getAdapter().getCount() > 3);
		String[] status = new String[3];
		for (int i = 0; i < 3; i++) {
			View row = signed.getAdapter().getView(i, null, signed);
			status[i] = text(row, R.id.adapter_sign_up_start_station) + text(row, R.id.adapter_sign_up_line_status)
					+ text(row, R.id.adapter_sign_up_peoples_num);
		}
		// Each entry joins start station, status text and count. The lines come in reverse order
		// of proposal: 石岩 (opened), 沙井 (closed), 布吉 (collecting).
		assertEquals("[石岩已开通10, 沙井已关闭2, 布吉已报名2]", java.util.Arrays.toString(status));
		// Each status leads somewhere else. A collecting line opens its sign-up detail, a closed
		// one only gives a toast, and an opened one opens the bus line search.
		signed.performItemClick(null, 2, 0);
		SignUpDetailActivity detail = next(lines.get(), SignUpDetailActivity.class);
		assertEquals("邀请好友一起坐车", text(detail, R.id.bus_line_detail_buy));
		assertEquals("2", text(detail, R.id.bus_sign_up_number_tv));
		signed.performItemClick(null, 1, 0);
		assertEquals("当前线路已关闭!", toast());
		signed.performItemClick(null, 0, 0);
		LineListActivity list = next(lines.get(), LineListActivity.class);
		// opened as the bus line from 石岩 to 龙胜, the way it was signed up for
		ListView go = page(list, 0);
		waitFor(() -> rows(go) > 0);
		View row = go.getAdapter().getView(0, null, go);
		assertEquals("石岩", text(row, R.id.bus_line_list_start_tv));
		assertEquals("购票", text(row, R.id.bus_line_list_buy_bu));

		// the lines the originator proposed
		InformationModel.getInstance().sessionID = originatorSession;
		// The session is switched back to the originator without logging in, and the second tab
		// shows that user's proposals in the same order.
		click(lines.get(), R.id.comp_table_title_2_rl);
		ListView proposed = lineList(lines.get(), 1);
		waitFor(() -> proposed.getAdapter().getCount() > 3);
		proposed.performItemClick(null, 1, 0);
		// The proposed page's closed toast has no trailing "!", unlike the signed-up page's.
		assertEquals("当前线路已关闭", toast());
		proposed.performItemClick(null, 2, 0);
		assertEquals("布吉", text(next(lines.get(), SignUpDetailActivity.class), R.id.bus_line_detail_start_tv));
		proposed.performItemClick(null, 0, 0);
		// The opened line's search is built from its own ends: the request passed in the intent
		// must carry 石岩's and 龙胜's latitudes exactly, hence a delta of 0.
		LineListRequest search = (LineListRequest) next(lines.get(), LineListActivity.class).getIntent()
				.getSerializableExtra("LineListRequest");
		assertEquals(e.lat, search.fromLatitude, 0);
		assertEquals(f.lat, search.toLatitude, 0);

		// a lost session asks for a login
		InformationModel.getInstance().sessionID = "lost";
		// A fresh my-lines screen with the rejected session sends the user to login and blanks the
		// stored session.
		LineActivity again = Robolectric.buildActivity(LineActivity.class, new Intent()).setup().get();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", InformationModel.getInstance().sessionID);
	}

	// ---- helpers ----


	/** Opens my lines from the personal tab as the app does. */
	private ActivityController<LineActivity> myLines() {
		busTab();
		// The personal tab is reached with the home screen's radio button, and its fragment is
		// found by the tag "MineActivity".
		home.findViewById(R.id.mine_rb).performClick();
		idle();
		MineActivity mine = (MineActivity) home.getSupportFragmentManager().findFragmentByTag("MineActivity");
		click(mine.getView(), R.id.act_mine_route_line);
		// The intent is taken from home, so the my-lines screen is built with exactly what the app
		// started.
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(LineActivity.class.getName(), i.getComponent().getClassName());
		ActivityController<LineActivity> c = Robolectric.buildActivity(LineActivity.class, i).setup();
		idle();
		assertEquals("定制线路", text(c.get(), R.id.activity_frame_title_text));
		return c;
	}

	/** The list of a page of my lines: 0 signed up, 1 proposed. */
	private static ListView lineList(Activity lines, int i) {
		// The first child of the layout is the pager, and page i is its i-th child, as long as
		// both pages are attached.
		ViewGroup pager = (ViewGroup) ((ViewGroup) lines.findViewById(R.id.act_line_list_layout)).getChildAt(0);
		return find(pager.getChildAt(i));
	}

	/**
	 * Walks the view tree depth first and returns the first ListView found, or null if the subtree
	 * has none.
	 */
	private static ListView find(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView lv = find(((ViewGroup) v).getChildAt(i));
				if (lv != null) {
					return lv;
				}
			}
		}
		return null;
	}

	/** Answers the address search that a field of the customization screen opens. */
	private static void pick(CustomizationActivity custom, int id, AddressModel a) {
		click(custom, id);
		Intent request = shadowOf(custom).getNextStartedActivity();
		assertEquals(SearchAddressActivity.class.getName(), request.getComponent().getClassName());
		// Answers the picker with result code 1 and the place under the "Address" extra, then lets
		// the screen handle it.
		shadowOf(custom).receiveResult(request, 1, new Intent().putExtra("Address", a));
		idle();
	}

	private static void signUp(String routeID) {
		SignUpRequest req = new SignUpRequest();
		req.sessionID = InformationModel.getInstance().sessionID;
		req.routeID = routeID;
		// A code of 0 is required, so a refused sign-up fails the test at once.
		assertEquals(0, ((BaseResponse) call(req, new GsonService(BaseResponse.class, UrlMgr.LOCALBUSREGISTRATIONROUTE, RequestType.POST))).getResponse().getCode());
	}

	/** The back office closes a proposed line (the stand-in has no request for it). */
	private static void close(String routeID) {
		// The record is looked up by route id in the back end's "regs" map, and status 2 is the
		// value shown as closed.
		setBackend(((Map<?, ?>) backend("regs")).get(routeID), "status", 2);
	}

	/** Proposes a line as the logged-in user, through the app's request, and returns its id. */
	private static String propose(AddressModel on, AddressModel off, String time) {
		CustomizationRequest req = new CustomizationRequest();
		req.sessionID = InformationModel.getInstance().sessionID;
		req.time = time;
		req.getOnStation = on.name;
		req.getOnLatitude = on.lat;
		req.getOnLongitude = on.lng;
		req.getOffStation = off.name;
		req.getOffLatitude = off.lat;
		req.getOffLongitude = off.lng;
		// The proposal reply carries no id, so the line is found by searching between the same two
		// points.
		assertEquals(0, ((BaseResponse) call(req, new GsonService(BaseResponse.class, UrlMgr.LOCALBUSORIGINATEROUTE, RequestType.POST))).getResponse().getCode());
		LineListRequest find = new LineListRequest();
		find.fromLatitude = on.lat;
		find.fromLongitude = on.lng;
		find.toLatitude = off.lat;
		find.toLongitude = off.lng;
		LineListModel lines = (LineListModel) call(find, new GsonService(LineListModel.class, UrlMgr.LOCALBUSROUTE, RequestType.POST));
		// The last entry of registrationRoutes is taken as the new line, so a proposal between the
		// same points must be the latest one listed there.
		return lines.registrationRoutes.get(lines.registrationRoutes.size() - 1).routeID;
	}

	/** The sign-up count of a proposed line on the server. */
	private static String count(String routeID) {
		// Reads the user's routes from the server and returns the matching line's count as text.
		// If the id is absent, the result is null and the caller's comparison fails.
		MyRouteResponse res = (MyRouteResponse) call(new MyRouteRequest(InformationModel.getInstance().sessionID, "2", "1", "10"), new MyRouteService());
		for (MyRouteResponse.Routes r : res.routes) {
			if (r.routeID.equals(routeID)) {
				return r.registrationNumber;
			}
		}
		return null;
	}
}
