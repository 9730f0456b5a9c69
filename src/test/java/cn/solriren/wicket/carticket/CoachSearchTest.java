/*
 * Exercises the coach search against the test server. The path runs from the home screen's search
 * form through the line list, the shift list and its filters, up to the point where an order
 * screen starts. Picks are made in picker screens started from the form, and each is brought back
 * with returnTo before the form is read again. A finished search is kept as history and fills the
 * form on the next start. The helpers at the end build the line-list intent, drive the letter bar,
 * calendar and range bar with touch events or clicks, and book a shift full on the server.
 */
package cn.solriren.wicket.carticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import Service.service.RouteService;
import cn.android_mobile.core.enums.RequestType;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.HomeActivity;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.home.LoginActivity;
import cn.solriren.wicket.model.request.CarOrderRequest;
import cn.solriren.wicket.model.request.RouteRequest;
import cn.solriren.wicket.model.request.RouteStationRequest;
import cn.solriren.wicket.model.response.CarOrderResponseModel;
import cn.solriren.wicket.model.response.RouteResponse;
import cn.solriren.wicket.net.GsonService;
import cn.solriren.wicket.utils.Constants;
import cn.solriren.wicket.utils.TimeUtils;
import cn.solriren.wicket.view.RangeSeekBar;
import cn.solriren.wicket.view.calender.CalendarBody;
import cn.solriren.wicket.view.calender.CalendarCell;
import cn.solriren.wicket.view.sortListView.SideBar;

/** Searching coach lines from the first tab: cities, stations, the date and the search history. */
public class CoachSearchTest extends CoachTestBase {

	@Test
	public void newUserPicksCitiesStationAndDateAndSearchesLines() {
		// A fresh start shows the default cities and today's date.
		HomeActivity home = start();
		View form = form(home);
		String today = day(0);
		assertEquals("深圳", text(form, R.id.start_city_tv));
		assertEquals("东莞", text(form, R.id.end_city_tv));
		assertEquals(today, text(form, R.id.date_tv));
		assertEquals("今天", text(form, R.id.day_detail_tv));

		// The swap control exchanges the two cities. A second press puts them back, so the rest of
		// the test starts from the defaults.
		form.findViewById(R.id.line).performClick();
		assertEquals("东莞", text(form, R.id.start_city_tv));
		assertEquals("深圳", text(form, R.id.end_city_tv));
		form.findViewById(R.id.line).performClick();

		// departure: no history yet; a keyword that names no city finds the station
		form.findViewById(R.id.start_city_tv).performClick();
		SelectDepartureCityActivity pick = next(home, SelectDepartureCityActivity.class);
		assertEquals("选择出发城市", text(pick, R.id.activity_frame_title_text));
		// A new user has an empty history, and the hot cities come in a fixed order.
		assertEquals(0, list(pick, R.id.history_city_lv).getAdapter().getCount());
		assertEquals("深圳 东莞 广州", rows(list(pick, R.id.hot_city_lv), R.id.title));
		// A pinyin keyword that names no city matches a station, and the A-Z city layout is hidden
		// while the results show.
		type(pick, R.id.search_station_et, "futian");
		assertEquals(View.GONE, pick.findViewById(R.id.city_fl).getVisibility());
		ListView found = list(pick, R.id.search_city_lv);
		assertEquals("深圳【福田汽车站】", rows(found, R.id.city_tv, R.id.city_station_tv));
		// Picking a station result sets both the city and its station on the form.
		clickRow(found, 0);
		returnTo(home, pick);
		assertEquals("深圳", text(form, R.id.start_city_tv));
		assertEquals("福田汽车站", text(form, R.id.start_city_station_tv));

		// destination: the history shows the pick; the side bar jumps to the letter; a city row
		form.findViewById(R.id.end_city_tv).performClick();
		pick = next(home, SelectDepartureCityActivity.class);
		assertEquals("选择目的城市", text(pick, R.id.activity_frame_title_text));
		// The departure pick just made now heads the destination picker's history too.
		assertEquals("深圳【福田汽车站】", rows(list(pick, R.id.history_city_lv), R.id.title_tv, R.id.title_sub_tv));
		ListView cities = list(pick, R.id.city_lv);
		assertEquals("D东莞 G广州 H惠州 S深圳", rows(cities, R.id.catalog, R.id.title));
		// Touching a letter on the side bar shows it in the overlay and moves the city list's
		// selection to that letter's first city, position 3 here.
		touchLetter(pick, "G");
		assertEquals("G", text(pick, R.id.dialog));
		assertEquals(3, cities.getSelectedItemPosition());
		clickRow(cities, 3);
		returnTo(home, pick);
		// A city row carries no station, so the destination station text is empty.
		assertEquals("广州", text(form, R.id.end_city_tv));
		assertEquals("", text(form, R.id.end_city_station_tv));

		// the date row: tomorrow
		form.findViewById(R.id.select_date_layout).performClick();
		SelectDateActivity date = next(home, SelectDateActivity.class);
		String tomorrow = day(1);
		// Comparing the yyyy-MM prefixes detects when tomorrow falls in the next month. In that
		// case the calendar is moved on before the day is clicked.
		if (!tomorrow.substring(0, 7).equals(today.substring(0, 7))) {
			click(date, R.id.nextMonth);
		}
		clickDay(date, tomorrow);
		returnTo(home, date);
		assertEquals(tomorrow, text(form, R.id.date_tv));
		assertEquals("明天", text(form, R.id.day_detail_tv));

		form.findViewById(R.id.search_btn).performClick();
		// The search button only starts the line list, so the test reads the started intent and
		// opens the screen from it.
		Intent i = started(home);
		RouteStationRequest req = (RouteStationRequest) i.getSerializableExtra("routeStationRequest");
		// The request carries the values the form's picks map to, plus tomorrow's date.
		assertEquals("1", req.getFromAddress());
		assertEquals("3", req.getToAddress());
		assertEquals("102", req.getStartStation());
		assertEquals(tomorrow, req.getDate());
		QueryCarLineActivity lines = open(QueryCarLineActivity.class, i);
		ListView lv = ptr(lines, R.id.query_car_lv);
		waitFor(() -> count(lv) > 0);
		assertEquals("深圳--广州", text(lines, R.id.activity_frame_title_text));
		assertEquals("福田汽车站广东省汽车客运站", rows(lv, R.id.start_station_tv, R.id.end_station_tv));

		// back on the form the search heads the history, and it is the default at the next start
		lines.finish();
		returnTo(home, lines);
		ListView history = (ListView) form.findViewById(R.id.history_search_lv);
		assertEquals("(福田汽车站)深圳广州", rows(history, R.id.start_station_tv, R.id.end_station_tv));
		// On a new start the last search fills the form, but the date goes back to today.
		home = start();
		form = form(home);
		assertEquals("深圳", text(form, R.id.start_city_tv));
		assertEquals("福田汽车站", text(form, R.id.start_city_station_tv));
		assertEquals("广州", text(form, R.id.end_city_tv));
		assertEquals(today, text(form, R.id.date_tv));
		// Swapping moves the start station along with its city to the destination side.
		form.findViewById(R.id.line).performClick();
		assertEquals("福田汽车站", text(form, R.id.end_city_station_tv));
		// Clicking the history row restores that search: the station is back on the start side and
		// the end has none.
		clickRow((ListView) form.findViewById(R.id.history_search_lv), 0);
		assertEquals("深圳", text(form, R.id.start_city_tv));
		assertEquals("福田汽车站", text(form, R.id.start_city_station_tv));
		assertEquals("", text(form, R.id.end_city_station_tv));
	}

	@Test
	public void linesAndShiftsWithTheirFiltersSortsAndDays() {
		start();
		String tomorrow = day(1);
		// left for a line's shifts before the first location fix, and back
		ActivityController<QueryCarLineActivity> screen = Robolectric.buildActivity(QueryCarLineActivity.class,
				linesIntent("1", "2", tomorrow, "深圳", "东莞")).create().start().resume();
		screen.pause().stop();
		screen.restart().start().resume().visible();
		QueryCarLineActivity lines = screen.get();
		ListView lv = ptr(lines, R.id.query_car_lv);
		waitFor(() -> count(lv) == 2);
		assertEquals("深圳--东莞", text(lines, R.id.activity_frame_title_text));
		// most shifts first, with the distance from the phone to each start station
		assertEquals("罗湖汽车站东莞汽车总站 福田汽车站东莞南城汽车站", rows(lv, R.id.start_station_tv, R.id.end_station_tv));
		// Distances arrive after the location fix, as whole or one-decimal kilometres for both
		// rows, for example "3km 12.5km".
		waitFor(() -> rows(lv, R.id.distance_tv).matches("\\d+(\\.\\d)?km \\d+(\\.\\d)?km"));
		// Both lines came in one page, so the list offers no pull to load more.
		assertFalse(pullable(lines, R.id.query_car_lv));

		check(lines, R.id.car_sort_rb);
		// The popup is looked up by the name of its field on the screen.
		View sort = popup(lines, "sortPopupWindow");
		assertEquals("默认排序", text(sort, R.id.sort_one));
		sort.findViewById(R.id.sort_two).performClick();
		waitFor(() -> rows(lv, R.id.start_station_tv).startsWith("福田汽车站"));
		// Choosing a sort closes the popup and unchecks the sort tab.
		assertFalse(((CheckBox) lines.findViewById(R.id.car_sort_rb)).isChecked());

		check(lines, R.id.start_station_rb);
		ListView stations = (ListView) popup(lines, "startStationPopupWindow").findViewById(R.id.start_station_lv);
		// Row 0 means no filter, so the station rows start at 1.
		assertEquals("不限 罗湖汽车站 福田汽车站 银湖汽车站 深圳北汽车站", rows(stations, R.id.station_name_tv));
		clickRow(stations, 1);
		waitFor(() -> count(lv) == 1);
		check(lines, R.id.end_station_rb);
		// The end-station tab reuses the same popup field, now filled with destination stations.
		stations = (ListView) popup(lines, "startStationPopupWindow").findViewById(R.id.start_station_lv);
		assertEquals("不限 东莞汽车总站 东莞南城汽车站 东莞长安汽车站", rows(stations, R.id.station_name_tv));
		clickRow(stations, 2);
		// The start filter on the first station plus the end filter on the second leaves no line,
		// so the empty view shows.
		waitFor(() -> emptyShown(lines));
		assertEquals(0, count(lv));
		check(lines, R.id.end_station_rb);
		// Row 0 lifts the end filter while the start filter stays, which leaves one line.
		clickRow((ListView) popup(lines, "startStationPopupWindow").findViewById(R.id.start_station_lv), 0);
		waitFor(() -> count(lv) == 1);
		assertEquals("罗湖汽车站东莞汽车总站", rows(lv, R.id.start_station_tv, R.id.end_station_tv));

		// the line's shifts, 15 a page
		clickRow(lv, 1);
		QueryCarActivity shifts = next(lines, QueryCarActivity.class);
		ListView sv = ptr(shifts, R.id.query_car_lv);
		// The first page holds 15 shifts. Pulling up loads the last 3 for a total of 18, and after
		// that nothing more can be pulled.
		waitFor(() -> count(sv) == 15);
		assertEquals("深圳--东莞", text(shifts, R.id.activity_frame_title_text));
		assertEquals(TimeUtils.getCurrentDate(tomorrow), text(shifts, R.id.select_day_tv));
		assertTrue(rows(sv, R.id.time_tv, R.id.car_price_tv).startsWith("06:30￥35.00 07:00￥40.00 07:30￥40.00"));
		pullUp(shifts, R.id.query_car_lv);
		waitFor(() -> count(sv) == 18);
		assertFalse(pullable(shifts, R.id.query_car_lv));

		check(shifts, R.id.car_sort_rb);
		sort = popup(shifts, "sortPopupWindow");
		assertEquals("默认排序发车时间票价最低", text(sort, R.id.sort_one) + text(sort, R.id.sort_two) + text(sort, R.id.sort_three));
		sort.findViewById(R.id.sort_three).performClick();
		// Sorted by fare, the cheapest shifts come first, so a 20:00 shift sits between 06:30 and
		// 07:00.
		waitFor(() -> rows(sv, R.id.time_tv).startsWith("06:30 20:00 07:00"));
		pullUp(shifts, R.id.query_car_lv);
		// The next page keeps the fare order right to its end.
		waitFor(() -> rows(sv, R.id.time_tv).endsWith("14:30 18:00"));
		check(shifts, R.id.car_sort_rb);
		popup(shifts, "sortPopupWindow").findViewById(R.id.sort_two).performClick();
		// Sorting by departure time puts the shifts back in clock order.
		waitFor(() -> rows(sv, R.id.time_tv).startsWith("06:30 07:00 07:30"));

		check(shifts, R.id.start_time_rb);
		View range = popup(shifts, "startTimePopupWindow");
		RangeSeekBar<?> bar = (RangeSeekBar<?>) ((ViewGroup) range.findViewById(R.id.seek_bar_layout)).getChildAt(0);
		// Reading the bar's scale as a whole day, 16/48 moves the left thumb to 08:00 and 24/48
		// moves the right thumb to 12:00, as the asserts below check.
		drag(bar, 0, 16 / 48.0);
		drag(bar, 1, 24 / 48.0);
		assertEquals("08:00", text(range, R.id.start_time_big_tv));
		assertEquals("12:00", text(range, R.id.end_time_big_tv));
		range.findViewById(R.id.ok_tv).performClick();
		// Only the shifts from 08:00 to 12:00 are left, across both pages.
		waitFor(() -> "08:00 08:30 09:00 09:30 10:00 11:00 12:00".equals(rows(sv, R.id.time_tv)));

		click(shifts, R.id.yesterday_tv);
		// Each day change asks the server again, and answered waits for that reply.
		answered(shifts);
		assertEquals(TimeUtils.getCurrentDate(day(0)), text(shifts, R.id.select_day_tv));
		// Today is the earliest day, so the previous-day control is turned off.
		assertFalse(shifts.findViewById(R.id.yesterday_tv).isEnabled());
		click(shifts, R.id.tomorrow_tv);
		answered(shifts);
		// Two presses from today reach the day after tomorrow, and the previous-day control is on
		// again.
		click(shifts, R.id.tomorrow_tv);
		assertTrue(shifts.findViewById(R.id.yesterday_tv).isEnabled());
		// The time range picked earlier still filters the new day's shifts.
		waitFor(() -> "08:00 08:30 09:00 09:30 10:00 11:00 12:00".equals(rows(sv, R.id.time_tv)));
		click(shifts, R.id.select_day_tv);
		SelectDateActivity date = next(shifts, SelectDateActivity.class);
		// The day shown is day(2), so the calendar is moved on when day(3) falls in a later month.
		if (!day(3).substring(0, 7).equals(day(2).substring(0, 7))) {
			click(date, R.id.nextMonth);
		}
		clickDay(date, day(3));
		returnTo(shifts, date);
		assertEquals(TimeUtils.getCurrentDate(day(3)), text(shifts, R.id.select_day_tv));
		waitFor(() -> "08:00 08:30 09:00 09:30 10:00 11:00 12:00".equals(rows(sv, R.id.time_tv)));

		// ordering asks a new user to log in first
		clickRow(sv, 1);
		next(shifts, LoginActivity.class);
		login();
		clickRow(sv, 1);
		// After the login the same click starts the order screen with the chosen day and the
		// shift.
		Intent order = started(shifts);
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(day(3), order.getStringExtra("selectDateTime"));
		assertEquals("100107", ((RouteResponse.Routes) order.getSerializableExtra("routes")).getShiftID());
	}

	@Test
	public void bannerTurnsAndOpensItsNews() throws Exception {
		HomeActivity home = start();
		ViewPager banner = (ViewPager) home.findViewById(R.id.act_login_banner);
		assertEquals(2, banner.getAdapter().getCount());
		// Idling the main looper for four seconds lets the banner's timer advance it to the second
		// page.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(1, banner.getCurrentItem());
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.banner_point_layout);
		// The dot for the current page is checked.
		assertTrue(((CompoundButton) dots.getChildAt(1).findViewById(R.id.loop_view_pager_dot_ck)).isChecked());
		banner.getChildAt(1).performClick();
		idle();
		TicketNewsActivity news = next(home, TicketNewsActivity.class);
		assertEquals("定制巴士报名中", text(news, R.id.activity_frame_title_text));
		// The web view is given the news URL, so the test reads that URL and fetches the page from
		// the test server to check its text.
		String url = Shadows.shadowOf((WebView) news.findViewById(R.id.news_webview)).getLastLoadedUrl();
		assertEquals(server.url() + "/news/2", url);
		// The try-with-resources block closes the stream even when the assert fails.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("上下班通勤线路由您发起"));
		}
	}

	@Test
	public void pickersKeywordsWholeCitiesAndPastDays() {
		HomeActivity home = start();
		View form = form(home);
		form.findViewById(R.id.end_city_tv).performClick();
		SelectDepartureCityActivity pick = next(home, SelectDepartureCityActivity.class);
		// a city's name lists the city and then its stations; clearing it brings the A-Z list back
		type(pick, R.id.search_station_et, "东莞");
		assertEquals("东莞 东莞【东莞汽车总站】 东莞【东莞南城汽车站】 东莞【东莞长安汽车站】",
				rows(list(pick, R.id.search_city_lv), R.id.city_tv, R.id.city_station_tv));
		// Clearing the field hides the results and brings the A-Z list back.
		type(pick, R.id.search_station_et, "");
		assertTrue(shown(pick, R.id.city_fl));
		assertFalse(shown(pick, R.id.search_city_lv));
		type(pick, R.id.search_station_et, "changan");
		clickRow(list(pick, R.id.search_city_lv), 0);
		returnTo(home, pick);
		assertEquals("东莞长安汽车站", text(form, R.id.end_city_station_tv));
		// a hot city is the whole city: the station picked before is dropped
		form.findViewById(R.id.end_city_tv).performClick();
		pick = next(home, SelectDepartureCityActivity.class);
		// Hot row 2 is the third hot city, and choosing it sets the city alone.
		clickRow(list(pick, R.id.hot_city_lv), 2);
		returnTo(home, pick);
		assertEquals("广州", text(form, R.id.end_city_tv));
		assertEquals("", text(form, R.id.end_city_station_tv));

		// a day before today is refused; months before this one can't be reached
		form.findViewById(R.id.select_date_layout).performClick();
		SelectDateActivity date = next(home, SelectDateActivity.class);
		// Months before the current one can't be opened, so the previous-month control is off.
		assertFalse(date.findViewById(R.id.prevMonth).isEnabled());
		date.finish();
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		// The first day of last month, in the yyyy-MM-dd form the picker takes.
		String lastMonth = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(last.getTime()) + "-01";
		// Opening the picker with that day as its selected time shows last month, where the past
		// day can be clicked.
		date = open(SelectDateActivity.class, new Intent().putExtra("select_time", lastMonth));
		clickDay(date, lastMonth);
		// The past day is refused with a toast, and the picker stays open.
		assertEquals("不能选择今天以前的日期", toast());
		assertFalse(date.isFinishing());
	}

	@Test
	public void listsShowEmptyAndFailedStatesAndRefuseASoldOutShift() {
		start();
		// A city pair with no lines on the server shows the empty view and no rows.
		QueryCarLineActivity none = lines("4", "3", day(1), "惠州", "广州");
		waitFor(() -> emptyShown(none));
		assertEquals(0, count(ptr(none, R.id.query_car_lv)));

		// the server out of reach: the failed layout, then reload
		QueryCarLineActivity[] lines = new QueryCarLineActivity[1];
		// offline runs the block with the server out of reach, so the request fails and the error
		// layout shows.
		offline(() -> {
			lines[0] = lines("1", "2", day(1), "深圳", "东莞");
			waitFor(() -> shown(lines[0], R.id.errorLayout));
		});
		// The reload happens after the block, with the server reachable again, and fills the list.
		click(lines[0], R.id.reLoad_btn);
		waitFor(() -> count(ptr(lines[0], R.id.query_car_lv)) == 2);
		assertFalse(shown(lines[0], R.id.errorLayout));
		QueryCarActivity[] shifts = new QueryCarActivity[1];
		offline(() -> {
			shifts[0] = shifts("101", "201", day(1));
			waitFor(() -> shown(shifts[0], R.id.errorLayout));
		});
		click(shifts[0], R.id.reLoad_btn);
		waitFor(() -> count(ptr(shifts[0], R.id.query_car_lv)) == 15);

		// a shift sold out by others shows no tickets left and can't be ordered
		String weekend = day(1);
		// The loop walks forward from tomorrow to the first Saturday or Sunday.
		for (int i = 1; !weekendDay(weekend); i++) {
			weekend = day(i);
		}
		// On that day these stations have one shift, and sellOut fills it.
		sellOut("101", "401", weekend);
		login();
		QueryCarActivity full = shifts("101", "401", weekend);
		ListView sv = ptr(full, R.id.query_car_lv);
		waitFor(() -> count(sv) == 1);
		// Time and remaining count are joined, so "10:00" and "0张" read as "10:000张".
		assertEquals("10:000张", rows(sv, R.id.time_tv, R.id.remain_tv));
		// The row is rendered to check the sold-out mark; position 1 is the one shift.
		assertEquals(View.VISIBLE, sv.getAdapter().getView(1, null, sv).findViewById(R.id.no_ticket_iv).getVisibility());
		clickRow(sv, 1);
		assertEquals("当前班次已没有余票,换个班次看看吧!", toast());
		// The refusal starts no screen.
		assertEquals(null, started(full));
	}

	// ---- helpers ----

	static boolean weekendDay(String day) {
		// TimeUtils.getDate parses the day text, and the default-locale calendar then gives its
		// weekday.
		Calendar c = Calendar.getInstance();
		c.setTime(TimeUtils.getDate(day));
		return c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
	}

	/** Another user books every seat left on the first shift between the stations that day. */
	static void sellOut(String from, String to, String date) {
		// The booking side logs in first, since the contacts and the order are made under its
		// session.
		login();
		RouteRequest find = new RouteRequest();
		find.setFromStation(from);
		find.setToStation(to);
		find.setDate(date);
		// Points 1 to 15 ask for the first page, and its first shift is the one taken.
		find.setStartPoint(1);
		find.setEndPoint(15);
		RouteResponse.Routes shift = ((RouteResponse) call(find, new RouteService())).getRoutes().get(0);
		// A shift with no seats left is already full, so nothing is booked.
		if (shift.getRemainingTicketNumber() == 0) {
			return;
		}
		StringBuilder ids = new StringBuilder();
		// One new contact is made per remaining seat, and their ids are joined by commas; for
		// example, three seats give "a,b,c".
		for (int i = 0; i < shift.getRemainingTicketNumber(); i++) {
			ids.append(ids.length() > 0 ? "," : "").append(CoachOrderTest.contact("乘客" + i, "1370000000" + i, ""));
		}
		CarOrderRequest order = new CarOrderRequest();
		order.sessionID = InformationModel.getInstance().sessionID;
		order.shiftID = shift.getShiftID();
		order.startStationID = from;
		order.endStationID = to;
		order.date = date;
		order.passengers = ids.toString();
		CarOrderResponseModel res = (CarOrderResponseModel) call(order,
				new GsonService(CarOrderResponseModel.class, Constants.LONGDISTANCEBUSORDER, RequestType.POST));
		// The reply code must be 0, or the test fails here before any search.
		assertEquals(0, res.getResponse().getCode());
	}

	static View form(HomeActivity home) {
		// The search form is the view of the fragment that the home layout holds under this id.
		return home.getSupportFragmentManager().findFragmentById(R.id.SearchStationToStation_fragment).getView();
	}

	/** Opens the line list as the search form does. */
	static QueryCarLineActivity lines(String fromCity, String toCity, String date, String from, String to) {
		return open(QueryCarLineActivity.class, linesIntent(fromCity, toCity, date, from, to));
	}

	static Intent linesIntent(String fromCity, String toCity, String date, String from, String to) {
		RouteStationRequest req = new RouteStationRequest();
		req.setFromAddress(fromCity);
		req.setToAddress(toCity);
		req.setDate(date);
		req.setSort(0);
		// Besides the request, the extras carry the two display names, which the line list shows
		// as its title, for example "深圳--东莞".
		return new Intent(RuntimeEnvironment.getApplication(), QueryCarLineActivity.class).putExtra("routeStationRequest", req)
				.putExtra("start_city", from).putExtra("end_city", to);
	}

	static void touchLetter(Activity a, String letter) {
		SideBar bar = (SideBar) a.findViewById(R.id.sidrbar);
		// The letter's index in the side bar's own array picks the band to touch.
		int i = java.util.Arrays.asList(SideBar.letters).indexOf(letter);
		// y is the middle of that letter's band; for example, index 6 on a bar 260 high with 26
		// letters gives 6.5*260/26 = 65.
		float y = (i + 0.5f) * bar.getHeight() / SideBar.letters.length;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		// Only a down event is sent, and idling lets the list selection and the letter overlay
		// update.
		idle();
	}

	static void clickDay(SelectDateActivity a, String day) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		for (CalendarCell cell : ((CalendarBody) a.findViewById(R.id.calendar_body)).getAllCell()) {
			// A cell must match the day and also have a click listener. Cells without one are
			// passed over, and if no cell matches, an AssertionError names the day.
			if (f.format(cell.getDate().getTime()).equals(day) && cell.hasOnClickListeners()) {
				cell.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no cell " + day);
	}

	/** Drags a thumb of the range seek bar from one place to another (0..1 of its scale). */
	static void drag(RangeSeekBar<?> bar, double from, double to) {
		// r is half the bar's height less 8dp and is used as the margin at each end of the scale.
		float r = (bar.getHeight() - 8 * bar.getResources().getDisplayMetrics().density) / 2;
		// Positions map linearly between r and width−r; for example, a width of 400 and r of 20
		// give 20 for 0 and 200 for 0.5.
		float x0 = (float) (r + from * (bar.getWidth() - 2 * r)), x1 = (float) (r + to * (bar.getWidth() - 2 * r));
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		// Down, move and up with one timestamp make a single drag at mid-height from x0 to x1.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y, 0));
	}
}
