/*
 * Fragment where the user picks a bus trip's start and end addresses and runs a route search,
 * keeping a history of up to ten pairs cached under the package name plus ".bushistory". Addresses
 * come back from SearchAddressActivity and are stored as AddressModel tags on the two text views.
 * Those tags are the state that the swap, history and search actions read. A search validates the
 * pair, moves it to the front of the history, puts both ends in the LineModel singleton and opens
 * LineListActivity with a LineListRequest.
 */
package cn.solriren.wicket.citybus;

import Service.request.LineListRequest;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.wicket.NFragment;
import cn.solriren.wicket.R;
import cn.solriren.wicket.model.AddressModel;

import java.util.ArrayList;

/**
 * 公交查询
 */
public class BusActivity extends NFragment implements View.OnClickListener {
	/** 搜索城市起点站点 */
	public final static int REQUEST_SEARCH_CITY_START_ADDRESS = 10;
	/** 搜索城市终点站点 */
	public final static int REQUEST_SEARCH_CITY_END_ADDRESS = 11;
	/** 搜索地址Activity返回结果码 */
	public final static int RESULT_SEARCH_OK = 1;

	private TextView tvStart;
	private TextView tvEnd;
	private Button buTime;
	private ListView historyList;
	private BusHistoryAdapter adapter;
	private ArrayList<BusHistoryData> datas;
	private ImageView changeStation;

	@Override
	protected int create() {
		return R.layout.activity_city_bus;
	}

	@Override
	protected void initComp() {
		tvStart = (TextView) findViewById(R.id.bus_start_to_end_start_tv);
		tvEnd = (TextView) findViewById(R.id.bus_start_to_end_end_tv);
		buTime = (Button) findViewById(R.id.bus_search_bustime_bu);
		changeStation = (ImageView) findViewById(R.id.bus_start_to_end_iv);
		historyList = (ListView) findViewById(R.id.bus_history_search_lv);
		datas = new ArrayList<BusHistoryData>();
		adapter = new BusHistoryAdapter(activity, datas);
		// The cached history is read once and copied into datas, which the adapter and the history
		// click handler share by index.
		if (CacheUtil.getObject(activity.getPackageName() + ".bushistory") != null) {
			ArrayList<BusHistoryData> history = (ArrayList<BusHistoryData>) CacheUtil
					.getObject(activity.getPackageName() + ".bushistory");
			datas.addAll(history);
			adapter.setList(datas);
		}
		historyList.setAdapter(adapter);
		historyList.setFocusable(false);

	}

	@Override
	protected void initListener() {
		tvStart.setOnClickListener(this);
		tvEnd.setOnClickListener(this);
		buTime.setOnClickListener(this);
		changeStation.setOnClickListener(this);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Tapping a history row highlights it and fills both fields through onGetResult,
				// as if both addresses had come back from a search; it does not start a search.
				adapter.setPosition(position);
				onGetResult(datas.get(position).start,
						REQUEST_SEARCH_CITY_START_ADDRESS);
				onGetResult(datas.get(position).end,
						REQUEST_SEARCH_CITY_END_ADDRESS);

			}
		});

	}

	@Override
	protected void initData() {

	}

	/**
	 * Index of the match found by contains(). It is meaningful only right after contains() returns
	 * true.
	 */
	private int containId = -1;

	/**
	 * Entries match by getName(), that is "start name-end name", not by coordinates, so pairs with
	 * the same names count as duplicates.
	 */
	private boolean contains(BusHistoryData data) {
		int len = datas.size();
		for (int i = 0; i < len; i++) {
			if (data.getName().equals(datas.get(i).getName())) {
				containId = i;
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SearchAddressActivity.class);
		switch (v.getId()) {
		case R.id.bus_start_to_end_start_tv: {
			intent.putExtra("AddressModel", (AddressModel) tvStart.getTag());
			startActivityForResult(intent, REQUEST_SEARCH_CITY_START_ADDRESS);
		}
			break;
		case R.id.bus_start_to_end_end_tv: {
			intent.putExtra("AddressModel", (AddressModel) tvEnd.getTag());
			startActivityForResult(intent, REQUEST_SEARCH_CITY_END_ADDRESS);
		}
			break;
		case R.id.bus_start_to_end_iv: {
			AddressModel sAddress = (AddressModel) tvStart.getTag();
			AddressModel eAddress = (AddressModel) tvEnd.getTag();
			// The swap happens only when both addresses are set; otherwise the tap does nothing.
			if (sAddress != null && eAddress != null) {
				tvStart.setTag(eAddress);
				tvStart.setText(eAddress.name);
				tvStart.setTextColor(getResources().getColor(R.color.black));
				tvEnd.setTag(sAddress);
				tvEnd.setText(sAddress.name);
				tvEnd.setTextColor(getResources().getColor(R.color.black));
			}
		}
			break;
		case R.id.bus_search_bustime_bu: {
			LineListRequest request = new LineListRequest();
			BusHistoryData hd = new BusHistoryData();
			hd.start = (AddressModel) tvStart.getTag();
			hd.end = (AddressModel) tvEnd.getTag();
			if (hd.start == null) {
				toast("起点地址不能为空");
				return;
			}
			if (hd.end == null) {
				toast("终点地址不能为空");
				return;
			}
			// Start and end count as the same place only when both lat and lng are exactly equal.
			if (hd.start.lat == hd.end.lat && hd.start.lng == hd.end.lng) {
				toast("起点地址和终点地址不能相同");
				return;
			}
			// A new pair is inserted at index 0, and the 11th entry is dropped so ten remain. For
			// a repeat, if history is [A-B, C-D, E-F] and E-F is searched, containId is 2: the old
			// entry is removed and the new one inserted first, giving [E-F, A-B, C-D]. At index 0
			// the history and cache stay untouched.
			if (!contains(hd)) {
				datas.add(0, hd);
				if (datas.size() > 10) {
					datas.remove(10);
				}
				adapter.setList(datas);
				CacheUtil.saveObject(activity.getPackageName() + ".bushistory",
						datas);

			} else if (containId != 0) {
				datas.remove(containId);
				datas.add(0, hd);
				adapter.setList(datas);
				CacheUtil.saveObject(activity.getPackageName() + ".bushistory",
						datas);
			}
			request.fromLatitude = hd.start.lat;
			request.fromLongitude = hd.start.lng;
			request.toLatitude = hd.end.lat;
			request.toLongitude = hd.end.lng;
			// Stores both addresses in the LineModel singleton for the line-list screens opened
			// next.
			LineModel.getInstance().startModel = hd.start;
			LineModel.getInstance().endModel = hd.end;
			Intent requestIntent = new Intent(getActivity(),
					LineListActivity.class);
			requestIntent.putExtra("LineListRequest", request);
			pushActivity(requestIntent);
		}
			break;
		}
	}

	/**
	 * Expects a non-null address; request codes other than the two search codes are ignored.
	 */
	public void onGetResult(AddressModel address, int requestCode) {
		switch (requestCode) {
		case REQUEST_SEARCH_CITY_START_ADDRESS: {
			tvStart.setTag(address);
			tvStart.setText(address.name);
			tvStart.setTextColor(getResources().getColor(R.color.black));
		}
			break;
		case REQUEST_SEARCH_CITY_END_ADDRESS: {
			tvEnd.setTag(address);
			tvEnd.setText(address.name);
			tvEnd.setTextColor(getResources().getColor(R.color.black));
		}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_SEARCH_OK (1) is handled, so a cancelled search leaves the fields as they
		// were. A handled result must carry the "Address" extra.
		if (resultCode == RESULT_SEARCH_OK) {
			switch (requestCode) {
			case REQUEST_SEARCH_CITY_START_ADDRESS: {
				AddressModel address = (AddressModel) data
						.getSerializableExtra("Address");
				onGetResult(address, requestCode);

			}
				break;
			case REQUEST_SEARCH_CITY_END_ADDRESS: {
				AddressModel address = (AddressModel) data
						.getSerializableExtra("Address");
				onGetResult(address, requestCode);
			}
				break;
			}
		}
	}

}
