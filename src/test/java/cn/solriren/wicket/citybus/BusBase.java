package cn.solriren.wicket.citybus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.Robolectric;

import cn.solriren.wicket.AppTest;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.HomeActivity;
import cn.solriren.wicket.home.LoddingActivity;
import cn.solriren.wicket.model.AddressModel;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

/** Steps the city-bus tests share: the bus tab as the app starts it, picked addresses, the line list pages. */
abstract class BusBase extends AppTest {

	protected HomeActivity home;

	/** Starts the app from its launcher and shows the bus tab. */
	protected BusActivity busTab() {
		LoddingActivity lodding = open(LoddingActivity.class);
		waitFor(lodding::isFinishing);
		Intent i = shadowOf(lodding).getNextStartedActivity();
		home = Robolectric.buildActivity(HomeActivity.class, i).setup().get();
		idle();
		home.findViewById(R.id.city_bus_rb).performClick();
		idle();
		return (BusActivity) home.getSupportFragmentManager().findFragmentByTag("BusActivity");
	}

	/** Searches the lines between two places on the bus tab and opens the result screen. */
	protected LineListActivity search(AddressModel from, AddressModel to) {
		BusActivity bus = busTab();
		pick(bus, R.id.bus_start_to_end_start_tv, from);
		pick(bus, R.id.bus_start_to_end_end_tv, to);
		click(bus.getView(), R.id.bus_search_bustime_bu);
		return next(home, LineListActivity.class);
	}

	static AddressModel place(String name, double lat, double lng) {
		AddressModel a = new AddressModel();
		a.name = name;
		a.address = "深圳市" + name;
		a.lat = lat;
		a.lng = lng;
		return a;
	}

	/** Taps an address field of the bus tab and answers the search screen it opens with the address. */
	protected void pick(BusActivity bus, int id, AddressModel a) {
		bus.getView().findViewById(id).performClick();
		Intent request = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchAddressActivity.class.getName(), request.getComponent().getClassName());
		shadowOf(home).receiveResult(request, 1, new Intent().putExtra("Address", a));
		idle();
	}

	/** Hands the result of a finished screen to the screen that started it, as the framework does. */
	static void back(Activity caller, Intent request, Activity finished) {
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	/** The list of a LineListActivity page (0 outward, 1 return). */
	static ListView page(Activity list, int i) {
		ViewGroup pager = (ViewGroup) ((ViewGroup) list.findViewById(R.id.bus_line_list_content_rl)).getChildAt(0);
		return (ListView) pager.getChildAt(i).findViewById(R.id.bus_search_result_lv);
	}

	/** Rows of a list without its header and footer views. */
	static int rows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** What the map stand-in draws. */
	@SuppressWarnings("unchecked")
	static List<Object> overlays(View map) {
		try {
			Field f = BaiduMap.class.getDeclaredField("overlays");
			f.setAccessible(true);
			return (List<Object>) f.get(((MapView) map).getMap());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void click(View root, int id) {
		assertTrue(root.findViewById(id).performClick());
		idle();
	}
}
