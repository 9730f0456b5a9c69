/*
 * Drives the station search of the coach tab against the test backend through the CoachTestBase
 * helpers. A search from the home panel opens the station list; a row opens the detail screen,
 * which leads to the photo viewer, the dialer, the map and the route list, and a route opens the
 * shift list. To make one service fail, a test points a single UrlMgr URL field at a local port
 * where nothing listens and restores it in a finally block, so later steps and tests reach the
 * server again. The second test fills StationQueryModule directly, so it can open screens without
 * going through the home panel.
 */
package cn.solriren.wicket.carticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.baidu.mapapi.map.Marker;

import Service.UrlMgr;
import Service.request.StationQueryRequest;
import Service.response.StationQueryResponse;
import Service.service.StationQueryService;
import cn.solriren.wicket.R;
import cn.solriren.wicket.model.StationQueryModule;
import cn.solriren.wicket.home.HomeActivity;
import cn.solriren.wicket.model.request.RouteRequest;
import cn.solriren.wicket.view.photoview.ShowPhotoActivity;

/** Finding a station from the second panel of the coach tab: list, detail, photos, map and routes. */
public class StationTest extends CoachTestBase {

	@Test
	public void newUserFindsAStationItsPhotosMapAndRoutes() {
		// start() waits for the loading screen to finish and opens the home screen it started, so
		// every later step works on a ready home.
		HomeActivity home = start();
		// Clicks are handled through the main looper, so idle() has to run before the panel can be
		// checked.
		home.findViewById(R.id.menu_rb_two).performClick();
		idle();
		assertTrue(shown(home, R.id.search_menu2));
		View panel = home.getSupportFragmentManager().findFragmentById(R.id.query_station_layout).getView();
		((TextView) panel.findViewById(R.id.search_station_et)).setText("汽车");
		// The clear button appears only once the box holds text, which shows the text watcher ran.
		assertEquals(View.VISIBLE, panel.findViewById(R.id.delete_btn).getVisibility());
		panel.findViewById(R.id.search_btn).performClick();
		QueryStationActivity found = next(home, QueryStationActivity.class);
		ListView lv = ptr(found, R.id.act_query_station_list);
		// Waiting on the row count instead of a fixed delay lets the server's reply arrive in its
		// own time; the first page holds ten rows.
		waitFor(() -> count(lv) == 10);
		assertEquals("汽车", text(found, R.id.act_custom_title_search_et));
		// rows() joins each row's texts with no separator, so "罗湖汽车站2" is the name 罗湖汽车站 followed
		// by its num_show text 2.
		assertTrue(rows(lv, R.id.station_name, R.id.num_show).startsWith("罗湖汽车站2 福田汽车站2 银湖汽车站1 东莞汽车总站1"));
		// the next page failing to load comes at the next pull
		String stations = UrlMgr.URL_Station;
		// Only the station URL is redirected, so just the next page's request fails while the rest
		// of the app keeps working.
		UrlMgr.URL_Station = "http://127.0.0.1:1/Passenger/LongDistanceBus/Station";
		try {
			pullUp(found, R.id.act_query_station_list);
			waitForToast("无法连接服务器");
		} finally {
			UrlMgr.URL_Station = stations;
		}
		// The failed pull added no rows, so this pull loads the same page again: the count goes
		// from 10 to 11, meaning eleven stations in all.
		pullUp(found, R.id.act_query_station_list);
		waitFor(() -> count(lv) == 11);
		// After the last station has loaded, the list turns its pull mode off.
		assertFalse(pullable(found, R.id.act_query_station_list));

		// a new search from the screen's own search box
		type(found, R.id.act_custom_title_search_et, "futian");
		// The title bar's right button runs the new search, which replaces the ten rows with the
		// single match.
		click(found, R.id.act_custom_title_btn_right);
		waitFor(() -> count(lv) == 1);
		// Name, address and running hours run together because rows() appends each visible text
		// directly.
		assertEquals("福田汽车站深圳市福田区深南大道8001号06:30-21:30", rows(lv, R.id.station_name,
				R.id.station_address, R.id.station_runtime_show));
		// Position 1 is the first station because positions count the list's header row.
		clickRow(lv, 1);
		QueryStationItemDetailActivity detail = next(found, QueryStationItemDetailActivity.class);
		assertEquals("福田汽车站", text(detail, R.id.activity_frame_title_text));
		assertEquals("0755-83580755", text(detail, R.id.item_station_phone));
		assertEquals("途径公交线路:15路,26路", text(detail, R.id.etc_pass));
		assertEquals("1", text(detail, R.id.query_detail_num_show));
		assertEquals("2", text(detail, R.id.route_num_show));

		click(detail, R.id.item_detail_first_load_bg);
		ShowPhotoActivity photos = next(detail, ShowPhotoActivity.class);
		// "1/1" is the first photo of one.
		assertEquals("1/1", text(photos, R.id.current_index));
		// Tapping the phone number starts ACTION_DIAL with a tel: URI, so the user still has to
		// place the call.
		click(detail, R.id.item_station_phone);
		Intent call = started(detail);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0755-83580755", call.getDataString());

		// the map: the station's marker; navigation needs the maps app, which is absent
		click(detail, R.id.show_map_ll);
		StationOnMapActivity map = next(detail, StationOnMapActivity.class);
		// The marker is read from the map screen's mMarkerA field; its position must match the
		// station's coordinates within 1e-9.
		Marker marker = field(map, "mMarkerA");
		assertEquals(22.54, marker.getPosition().latitude, 1e-9);
		assertEquals(114.024, marker.getPosition().longitude, 1e-9);
		// Without the maps app, the navigation button shows the app's own dialog instead of
		// starting another app.
		click(map, R.id.act_station_to_navi);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(refused.isShowing());
		assertEquals("您尚未安装百度地图app或app版本过低!", ((TextView) refused.findViewById(R.id.app_dialog_descri)).getText().toString());

		// the routes leaving the station, the cities a route passes, and a route's shifts today
		click(detail, R.id.show_route_ll);
		CarRouteShowActivity routes = next(detail, CarRouteShowActivity.class);
		ListView rl = ptr(routes, R.id.act_car_route_show_list);
		// The title and the content line of the route screen are filled from the same reply as the
		// two rows.
		waitFor(() -> count(rl) == 2);
		assertEquals("福田汽车站-发车线路", text(routes, R.id.station_route_title));
		assertEquals("东莞南城汽车站 广东省汽车客运站", text(routes, R.id.station_route_content));
		assertEquals("东莞南城汽车站中型高二 广东省汽车客运站大型高一", rows(rl, R.id.route_item_place_name, R.id.route_item_car_type));
		// View 2 is the second route, with the header at 0; its pass button opens a
		// PassStationDialog naming the city on the way.
		rl.getAdapter().getView(2, null, rl).findViewById(R.id.pass_route_all).performClick();
		Dialog stops = ShadowDialog.getLatestDialog();
		assertTrue(stops instanceof PassStationDialog && stops.isShowing());
		assertEquals("东莞", ((TextView) stops.findViewById(R.id.route_pass_station)).getText().toString());
		// Tapping the route opens the shift list for today, titled with the route's two cities.
		clickRow(rl, 2);
		QueryCarActivity shifts = next(routes, QueryCarActivity.class);
		RouteRequest req = (RouteRequest) shifts.getIntent().getSerializableExtra("routeRequest");
		assertEquals(day(0), req.getDate());
		assertEquals("深圳--广州", text(shifts, R.id.activity_frame_title_text));
		// answered() waits for the progress overlay to close; the error layout then staying hidden
		// shows the shift query succeeded.
		answered(shifts);
		assertFalse(shown(shifts, R.id.errorLayout));
	}

	@Test
	public void failedSearchesAndAStationWithoutRoutesOrPhotos() {
		start();
		// The search text goes into the shared module, so QueryStationActivity searches for it as
		// soon as it opens, with no home panel involved.
		StationQueryModule.getInstance().station_search_input = "惠阳";
		String stations = UrlMgr.URL_Station;
		UrlMgr.URL_Station = "http://127.0.0.1:1/Passenger/LongDistanceBus/Station";
		QueryStationActivity found;
		try {
			found = open(QueryStationActivity.class);
			waitFor(() -> shown(found, R.id.query_station_load_failed_layout));
		} finally {
			UrlMgr.URL_Station = stations;
		}
		// The reload runs after the URL has been restored, so the same search now returns the
		// single 惠阳 station.
		click(found, R.id.reLoad_btn);
		ListView lv = ptr(found, R.id.act_query_station_list);
		waitFor(() -> count(lv) == 1);
		assertFalse(shown(found, R.id.query_station_load_failed_layout));
		// an empty search box sends nothing
		type(found, R.id.act_custom_title_search_et, "");
		// With an empty box nothing is sent: no progress overlay appears and the one row stays.
		click(found, R.id.act_custom_title_btn_right);
		assertFalse(shown(found, R.id.frame_progress));
		assertEquals(1, count(lv));

		clickRow(lv, 1);
		QueryStationItemDetailActivity detail = next(found, QueryStationItemDetailActivity.class);
		assertEquals("惠阳汽车站", text(detail, R.id.item_station_name));
		// This station hides the num_show count and has zero routes.
		assertFalse(shown(detail, R.id.query_detail_num_show));
		assertEquals("0", text(detail, R.id.route_num_show));
		click(detail, R.id.item_detail_first_load_bg);
		click(detail, R.id.show_route_ll);
		// With zero routes the route button only shows a toast and starts no screen.
		assertEquals("当前车站还没有开通线路!", toast());
		assertEquals(null, started(detail));

		// the routes of a station failing to load, then loading on retry
		StationQueryModule.getInstance().stationContent = ((StationQueryResponse) call(query("福田"),
				new StationQueryService())).stations.get(0);
		// The station content comes from a direct StationQueryService call, so
		// CarRouteShowActivity can open on its own.
		String routesUrl = UrlMgr.URL_StationRoute;
		UrlMgr.URL_StationRoute = "http://127.0.0.1:1/Passenger/LongDistanceBus/StationRoute";
		CarRouteShowActivity routes;
		try {
			routes = open(CarRouteShowActivity.class);
			waitFor(() -> shown(routes, R.id.http_load_failed_layout));
		} finally {
			UrlMgr.URL_StationRoute = routesUrl;
		}
		// The retry button runs after the URL has been restored and loads the same two routes as
		// the first test.
		click(routes, R.id.http_load_failed_button);
		waitFor(() -> count(ptr(routes, R.id.act_car_route_show_list)) == 2);
		assertFalse(shown(routes, R.id.http_load_failed_layout));
	}

	/**
	 * Builds a station query for the name, with start point "1" and end point "10" as strings.
	 */
	static StationQueryRequest query(String name) {
		StationQueryRequest req = new StationQueryRequest();
		req.stationName = name;
		req.startPoint = "1";
		req.endPoint = "10";
		return req;
	}
}
