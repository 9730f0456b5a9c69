/*
 * Drives the city-bus tab against the test backend through BusBase. The tests cover picking an
 * address on the search screen, searching lines between two picked places and following one to its
 * detail, recovering from an unreachable server, and choosing the bus city. Screens started from
 * home report back through activity results, which the tests hand over with back() or pick() as
 * the framework would. PlatformGeocoder stands in for the platform geocoder in the one test that
 * enables it, and counts its calls in static fields that the test resets before each search.
 */
package cn.solriren.wicket.citybus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import backend.BackendServer;
import cn.solriren.wicket.R;
import cn.solriren.wicket.model.AddressModel;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;

/** City bus: pick an address, lines between two places, the bus city. */
public class BusTest extends BusBase {

	@Test
	public void pickAnAddressByLocationMapTapAndKeyword() {
		// busTab() stores the home activity in the field home, which pick(), next() and the result
		// checks then use.
		BusActivity bus = busTab();
		bus.getView().findViewById(R.id.bus_start_to_end_start_tv).performClick();
		// The intent is only peeked, so next() can still open it and back() can later answer the
		// same request.
		Intent request = shadowOf(home).peekNextStartedActivity();
		SearchAddressActivity search = next(home, SearchAddressActivity.class);
		ListView lv = (ListView) search.findViewById(R.id.bus_search_address_lv);
		// the located point (the location stand-in's default) and four places beside it
		waitFor(() -> lv.getAdapter().getCount() == 5);
		// Rows show coordinates to five decimals; row 1 is the same point described as 150 m to
		// the east.
		assertEquals("坐标(22.54300, 114.05800)", row(lv, 0));
		assertEquals("坐标(22.54300, 114.05800)东150米", row(lv, 1));

		// a tap on the map is reverse-geocoded: the list shows the places there
		View map = search.findViewById(R.id.bus_search_address_map);
		// The tap is 60 px right of the map's centre, so only the longitude changes and the first
		// row keeps 22.54300 with a longitude starting 114.0.
		tap(map, map.getWidth() / 2f + 60, map.getHeight() / 2f);
		waitFor(() -> !row(lv, 0).equals("坐标(22.54300, 114.05800)"));
		assertTrue(row(lv, 0), row(lv, 0).startsWith("坐标(22.54300, 114.0"));

		// a keyword searched in the city
		type(search, R.id.bus_search_address_title_et, "科技园");
		// Releasing the Enter key in the title box runs the keyword search; no button is involved.
		search.findViewById(R.id.bus_search_address_title_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> "科技园".equals(row(lv, 0)));
		assertEquals("科技园(东)", row(lv, 1));

		// a row tapped shows its button; the button returns the row to the caller
		View ok = lv.getChildAt(1).findViewById(R.id.list_bus_address_ok_bu);
		// A row's confirm button stays invisible until the row is chosen.
		assertEquals(View.INVISIBLE, ok.getVisibility());
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		idle();
		// The button is looked up again after the tap because the list redraws its rows.
		ok = lv.getChildAt(1).findViewById(R.id.list_bus_address_ok_bu);
		assertEquals(View.VISIBLE, ok.getVisibility());
		// Only the chosen row shows the button.
		assertEquals(View.INVISIBLE, lv.getChildAt(0).findViewById(R.id.list_bus_address_ok_bu).getVisibility());
		ok.performClick();
		assertTrue(search.isFinishing());
		// The button finishes the screen with the address; back() hands it to home under the
		// original request, so the bus tab fills its start field.
		back(home, request, search);
		assertEquals("科技园(东)", text(bus.getView(), R.id.bus_start_to_end_start_tv));
		// The whole AddressModel is kept as the field's tag, carrying the full address the field's
		// text doesn't show.
		assertEquals("深圳市科技园2号", ((AddressModel) bus.getView().findViewById(R.id.bus_start_to_end_start_tv).getTag()).address);

		// opened again, the screen starts from the picked address instead of locating
		bus.getView().findViewById(R.id.bus_start_to_end_start_tv).performClick();
		search = next(home, SearchAddressActivity.class);
		ListView lv2 = (ListView) search.findViewById(R.id.bus_search_address_lv);
		// Opened again, the screen centres on the picked address, so there are again five rows but
		// the first is no longer the default located point.
		waitFor(() -> lv2.getAdapter().getCount() == 5);
		assertTrue(row(lv2, 0).startsWith("坐标("));
		assertNotEquals("坐标(22.54300, 114.05800)", row(lv2, 0));
	}


	@Test
	public void linesBetweenTwoPlacesOutwardAndReturnToTheLineDetail() {
		BusActivity bus = busTab();
		View v = bus.getView();
		// both ends required and different
		click(v, R.id.bus_search_bustime_bu);
		// Checks run start first, then end, then whether the two are the same.
		assertEquals("起点地址不能为空", toast());
		AddressModel xili = place("西丽", 22.5861, 113.9561), expo = place("会展中心", 22.5371, 114.0581);
		pick(bus, R.id.bus_start_to_end_start_tv, xili);
		click(v, R.id.bus_search_bustime_bu);
		assertEquals("终点地址不能为空", toast());
		pick(bus, R.id.bus_start_to_end_end_tv, place("西丽地铁站", 22.5861, 113.9561));
		click(v, R.id.bus_search_bustime_bu);
		// The names differ but the coordinates match 西丽's, and the search is still refused as
		// having the same start and end.
		assertEquals("起点地址和终点地址不能相同", toast());
		// None of the refused searches started a screen.
		assertNull(shadowOf(home).getNextStartedActivity());
		// swap needs both ends, then changes them over
		pick(bus, R.id.bus_start_to_end_end_tv, xili);
		pick(bus, R.id.bus_start_to_end_start_tv, expo);
		// Before the swap the start is 会展中心 and the end 西丽; the swap changes them over.
		click(v, R.id.bus_start_to_end_iv);
		assertEquals("西丽", text(v, R.id.bus_start_to_end_start_tv));
		assertEquals("会展中心", text(v, R.id.bus_start_to_end_end_tv));

		click(v, R.id.bus_search_bustime_bu);
		ListView history = (ListView) v.findViewById(R.id.bus_history_search_lv);
		// A successful search adds its history row before the list screen opens.
		assertEquals(1, history.getAdapter().getCount());
		LineListActivity list = next(home, LineListActivity.class);
		assertEquals("搜索结果", text(list, R.id.activity_frame_title_text));
		ListView out = page(list, 0);
		waitFor(() -> rows(out) > 0);
		// the two shifts of the line from 西丽 to 会展中心
		assertEquals(2, rows(out));
		View row = out.getAdapter().getView(0, null, out);
		assertEquals("07:30", text(row, R.id.bus_line_list_time_tv));
		assertEquals("西丽", text(row, R.id.bus_line_list_start_tv));
		assertEquals("会展中心", text(row, R.id.bus_line_list_end_tv));
		assertEquals("购票", text(row, R.id.bus_line_list_buy_bu));

		// the return page loads on its first showing, with the ends changed over
		click(list, R.id.comp_table_title_2_rl);
		ListView ret = page(list, 1);
		waitFor(() -> rows(ret) > 0);
		assertEquals(2, rows(ret));
		row = ret.getAdapter().getView(0, null, ret);
		assertEquals("18:00", text(row, R.id.bus_line_list_time_tv));
		assertEquals("会展中心", text(row, R.id.bus_line_list_start_tv));
		assertEquals("西丽", text(row, R.id.bus_line_list_end_tv));

		// a line opens its detail: the route and the stations on the map, the station list
		out.getAdapter().getView(1, null, out).findViewById(R.id.bus_line_list_buy_bu).performClick();
		LineDetailActivity detail = next(list, LineDetailActivity.class);
		assertEquals("路线详情", text(detail, R.id.activity_frame_title_text));
		assertEquals("08:10", text(detail, R.id.bus_line_detail_time_tv));
		assertEquals("西丽", text(detail, R.id.bus_line_detail_start_tv));
		assertEquals("会展中心", text(detail, R.id.bus_line_detail_end_tv));
		List<Object> overlays = overlays(detail.findViewById(R.id.bus_line_detail_map));
		// The markers are checked by title only after the route polyline has appeared on the map.
		waitFor(() -> overlays.stream().anyMatch(o -> o instanceof Polyline));
		List<String> titles = overlays.stream().filter(o -> o instanceof Marker).map(o -> ((Marker) o).getTitle())
				.collect(Collectors.toList());
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("科技园", "世界之窗", "车公庙")));
		ListView stations = (ListView) detail.findViewById(R.id.bus_line_station_list_lv);
		// header and footer around the five stations
		assertEquals(7, stations.getAdapter().getCount());
		View first = stations.getAdapter().getView(1, null, stations);
		assertEquals("西丽", text(first, R.id.bus_line_detail_station_tv));
		assertEquals("预计08:10到", text(first, R.id.bus_line_detail_time_tv));
		// The arrow button toggles the station list between GONE and VISIBLE.
		click(detail, R.id.bus_line_detail_map_arrow_ib);
		assertEquals(View.GONE, stations.getVisibility());
		click(detail, R.id.bus_line_detail_map_arrow_ib);
		assertEquals(View.VISIBLE, stations.getVisibility());

		// the newest search heads the history; a row fills both ends, and searching it again moves it up
		pick(bus, R.id.bus_start_to_end_start_tv, place("车公庙", 22.5381, 114.0221));
		click(v, R.id.bus_search_bustime_bu);
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("车公庙", text(history.getAdapter().getView(0, null, history), R.id.bus_start_station_tv));
		// Row 1 is the older 西丽 search; tapping it fills both ends.
		history.performItemClick(history.getAdapter().getView(1, null, history), 1, 0);
		assertEquals("西丽", text(v, R.id.bus_start_to_end_start_tv));
		assertEquals("会展中心", text(v, R.id.bus_start_to_end_end_tv));
		click(v, R.id.bus_search_bustime_bu);
		// Repeating a search moves its row to the top instead of adding another, so the count
		// stays at 2.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("西丽", text(history.getAdapter().getView(0, null, history), R.id.bus_start_station_tv));
	}

	@Test
	public void noLinesShowsTheProposeButtonAndAFailedSearchReloads() {
		BusActivity bus = busTab();
		pick(bus, R.id.bus_start_to_end_start_tv, place("龙岗", 22.72, 114.25));
		pick(bus, R.id.bus_start_to_end_end_tv, place("盐田", 22.56, 114.24));
		// the server out of reach: the page offers to load again
		int port = server.port();
		server.stop();
		LineListActivity list;
		try {
			click(bus.getView(), R.id.bus_search_bustime_bu);
			list = next(home, LineListActivity.class);
			View failed = list.findViewById(R.id.bus_search_not_result);
			waitFor(() -> failed.getVisibility() == View.VISIBLE);
			assertEquals("无法连接服务器", toast());
		} finally {
			// Restarting in finally keeps a server running for later tests even if a wait above
			// fails.
			server = BackendServer.start(port);
		}
		// Reload searches again; this pair has no lines, so the page stays empty and the propose
		// button appears.
		click(list, R.id.reLoad_btn);
		View propose = list.findViewById(R.id.bus_line_list_bottom_bu);
		waitFor(() -> propose.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.bus_search_not_result).getVisibility());
		assertEquals(0, rows(page(list, 0)));
		// the button proposes the line with these ends
		click(list, R.id.bus_line_list_bottom_bu);
		CustomizationActivity custom = next(list, CustomizationActivity.class);
		assertEquals("龙岗", text(custom, R.id.bus_start_to_end_start_tv));
		assertEquals("盐田", text(custom, R.id.bus_start_to_end_end_tv));
	}

	@Test
	public void chooseTheBusCity() {
		busTab();
		// On the bus tab, the title's left button shows the bus city.
		assertEquals(View.VISIBLE, home.findViewById(R.id.activity_frame_title_btn_left).getVisibility());
		assertEquals("深圳", text(home, R.id.activity_frame_title_btn_left));
		click(home, R.id.activity_frame_title_btn_left);
		Intent request = shadowOf(home).peekNextStartedActivity();
		BusCityActivity city = next(home, BusCityActivity.class);
		assertEquals("选择城市", text(city, R.id.activity_frame_title_text));
		ListView lv = (ListView) city.findViewById(R.id.bus_city_lv);
		// A-Z by pinyin: dongguan, guangzhou, huizhou, shenzhen
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("东莞", text(lv.getAdapter().getView(0, null, lv), R.id.title));
		// the side bar shows the touched letter
		View bar = city.findViewById(R.id.bus_city_sidrbar);
		long t = SystemClock.uptimeMillis();
		// 18.5/27 of the bar's height is the middle of section 18, counting from 0, out of 27
		// equal sections; the bar shows that section as S.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 18.5f / 27, 0));
		assertEquals("S", text(city, R.id.bus_city_sidebar_click));
		assertEquals(View.VISIBLE, city.findViewById(R.id.bus_city_sidebar_click).getVisibility());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, bar.getHeight() * 18.5f / 27, 0));
		// Tapping 东莞 finishes the screen with that city as its result.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertTrue(city.isFinishing());
		back(home, request, city);
		assertEquals("东莞", text(home, R.id.activity_frame_title_btn_left));
		// kept when the tab is left and shown again
		home.findViewById(R.id.bus_ticket_rb).performClick();
		idle();
		assertEquals("登录", text(home, R.id.activity_frame_title_btn_left));
		home.findViewById(R.id.city_bus_rb).performClick();
		idle();
		assertEquals("东莞", text(home, R.id.activity_frame_title_btn_left));
	}

	@Test
	@Config(shadows = BusTest.PlatformGeocoder.class)
	public void aKeywordFoundNowhereEndsItsSearch() {
		// Passing an AddressModel makes the screen start from that place instead of locating; the
		// progress overlay closes once the nearby places have loaded.
		SearchAddressActivity search = open(SearchAddressActivity.class,
				new Intent().putExtra("AddressModel", place("西丽", 22.5861, 113.9561)));
		View progress = search.findViewById(R.id.frame_progress);
		waitFor(() -> progress.getVisibility() != View.VISIBLE);
		// an empty box: nothing in the city, and the platform can't place it either
		PlatformGeocoder.asked = 0;
		// With the box empty, the city search finds nothing and the geocoder returns its empty
		// found list, so the search ends with the sorry toast.
		search.findViewById(R.id.bus_search_address_title_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> progress.getVisibility() != View.VISIBLE);
		assertEquals("抱歉,您输入的地址搜索不到,换个地址试试吧!", toast());
		// placed by the platform, with nothing near that place either
		Address there = new Address(Locale.CHINA);
		there.setLatitude(22.5861);
		there.setLongitude(113.9561);
		// Now the geocoder places the keyword at 西丽's coordinates; the search still has to end
		// after exactly one geocoder call.
		PlatformGeocoder.found = Arrays.asList(there);
		PlatformGeocoder.asked = 0;
		search.findViewById(R.id.bus_search_address_title_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> progress.getVisibility() != View.VISIBLE);
		assertEquals(1, PlatformGeocoder.asked);
	}

	/** The platform geocoder, placing a name at the addresses set here; asked twice in one search it fails. */
	@Implements(Geocoder.class)
	public static class PlatformGeocoder {
		/**
		 * Static, so the test decides what the shadow returns; an empty list means the name could
		 * not be placed.
		 */
		static List<Address> found = new ArrayList<Address>();
		static int asked;

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			// The counter is incremented before the comparison, so the second call within one
			// search fails the test with "asked again".
			assertEquals("asked again", 1, ++asked);
			return found;
		}
	}

	// ---- helpers ----

	private static String row(ListView lv, int i) {
		// The row view is built from the adapter, not taken from the list's children, so rows that
		// aren't laid out can be read too.
		View v = lv.getAdapter().getView(i, null, lv);
		return text(v, R.id.list_bus_address_name_tv);
	}

	private static void tap(View v, float x, float y) {
		// Down and up at the same point 50 ms apart make a plain tap rather than a long press;
		// idle() then lets the handlers run.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}
}
