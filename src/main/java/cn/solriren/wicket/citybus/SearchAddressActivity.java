/*
 * Lets the user pick an address on a map. A keyword search in the current city, a tap on the map,
 * or the device's first location fix fills the list with points of interest, and choosing a row
 * moves the single marker to that point. Results from the POI search and from reverse geocoding
 * both replace the data list that the adapter shows, and either may change the city used by later
 * keyword searches. onClickOk returns a chosen address to the calling screen as an activity result
 * and closes this one.
 */
package cn.solriren.wicket.citybus;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.adapter.BusSearchAddressAdapter;
import cn.solriren.wicket.model.AddressModel;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchAddressActivity extends NActivity implements View.OnKeyListener, AdapterView.OnItemClickListener {
	/* 地址搜索 */
	private View title;
	
	private MapView map;
	
	private LocationClient mLocClient;
	
    public MyLocationListenner myListener = new MyLocationListenner();
    
    private ListView lv;
    
    /**
     * City for keyword searches; it is replaced by the city of the first POI found or by a
     * reverse-geocoded city.
     */
    private String city = "深圳";
    
    private BusSearchAddressAdapter myAdapter;

	private EditText etSearch;
	
	private PoiSearch mPoiSearch;
	
	private List<AddressModel> data;
	
	private BaiduMap baiduMap;
	
	private GeoCoder geoCoder;

	/** Whether the search under way is the nearby search made after a city search found nothing. */
	private boolean nearby;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK must be initialized before the layout containing the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());  
		setContentView(R.layout.activity_bus_search_address);
		
		navigationBar.titleView.removeAllViews();
		// The custom search layout replaces the navigation bar's title.
		title = View.inflate(getBaseContext(), R.layout.bus_view_search_address_title, null);
		navigationBar.titleView.addView(title);
		
		data = new ArrayList<AddressModel>();
		
		etSearch = (EditText) title.findViewById(R.id.bus_search_address_title_et);
		etSearch.setOnKeyListener(this);
		 
		map = (MapView) findViewById(R.id.bus_search_address_map);
		
		baiduMap = map.getMap();
		baiduMap.setOnMapClickListener(new MyOnMapClickListener());
		
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(new MyOnGetPoiSearchResultListener());
		
		// 地址反向搜索
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new MyOnGetGeoCoderResultListener());
		
		lv = (ListView) findViewById(R.id.bus_search_address_lv);
		myAdapter = new BusSearchAddressAdapter(this,data);
		lv.setAdapter(myAdapter);
		lv.setOnItemClickListener(this);
		
		AddressModel addressModel = (AddressModel)this.getIntent().getSerializableExtra(AddressModel.class.getSimpleName());
		
		// Both branches below end in a reverse geocode, and its callback hides this progress bar.
		displayProgressBar();

	    // When an address is passed in, the map centers on it and no location client is started.
	    if (addressModel != null) {
	    	LatLng pt = new LatLng(addressModel.lat, addressModel.lng);
			moveMap(pt);
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
			.location(pt));
		}else{
			
			// Fixed center point shown until the first location fix arrives.
			LatLng pt = new LatLng(22.551558, 114.065800);
			MapStatusUpdate mapstatus = MapStatusUpdateFactory.newLatLng(pt);
			baiduMap.animateMapStatus(mapstatus);
			
		    mLocClient = new LocationClient(this);  
		    mLocClient.registerLocationListener(myListener);  
		    LocationClientOption option = new LocationClientOption();  
		    option.setOpenGps(true);// 打开gps   
		    option.setCoorType("bd09ll"); // 设置坐标类型 
		    // Asks for a fix every 2000 ms, but the listener stops the client after the first one.
		    option.setScanSpan(2000);
		    mLocClient.setLocOption(option);  
		    mLocClient.start();  
		    
	    	MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
			
		    baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
			        mCurrentMode, true, null));
			
		    baiduMap.setMyLocationEnabled(true);
		}
	    
	}
	
	@Override
	protected void initComp() {
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void onResume() {
		map.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		map.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
	    // The location client exists only when no address was passed in, hence the null check; the
	    // searches and the map are released before super.
	    if (mLocClient != null) {  
	        mLocClient.stop();  
	    }
	    baiduMap.setMyLocationEnabled(false);
	    mPoiSearch.destroy();
	    geoCoder.destroy();
	    
	    map.onDestroy();
		map = null;
		super.onDestroy();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key release triggers a search, so one Enter press sends one request; returning
		// false lets the field still handle the key.
		if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
			String searchText =etSearch.getText().toString();
			displayProgressBar();
			// Cleared for each new keyword search, so a city search that finds nothing may fall
			// back to a nearby search.
			nearby = false;
   	    	mPoiSearch.searchInCity(new PoiCitySearchOption()
   	        .city(city)
   	        .keyword(searchText));
		}
		return false;
	}
	/** 数据返回，取到点击数据 */
	public void onClickOk(final AddressModel address) {
		// Result code RESULT_SEARCH_OK (1) with the address under "Address"; the receiver must
		// check both.
		Intent data = new Intent();
		data.putExtra("Address", address);
		this.setResult(BusActivity.RESULT_SEARCH_OK, data);
		popActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Positions index straight into data, the same list the adapter shows.
		AddressModel model = data.get(position);
		
		LatLng pt = new LatLng(model.lat, model.lng);
		moveMap(pt);
		
		// Marks only this row as chosen.
		myAdapter.setItemOkVisible(position);
	}

	/**
	 * 界面地图定位代码
	 */
	private void moveMap(LatLng latLng){
	    BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);  
	    OverlayOptions oo = new MarkerOptions().position(latLng).icon(bd)  
	        .zIndex(9).draggable(true);  
	    baiduMap.clear();//现在只显示一个坐标,
	    baiduMap.addOverlay(oo);
	    
	   
	    MapStatusUpdate mapstatus = MapStatusUpdateFactory.newLatLng(latLng);
		baiduMap.animateMapStatus(mapstatus);

	}
	/**
	 * 初始地图定位
	 */
	public class MyLocationListenner implements BDLocationListener {
	    @Override  
	    public void onReceiveLocation(final BDLocation location) {  
	        // Called from the location client started in onCreate, so mLocClient is set when this
	        // runs.
	        final LatLng pt = new LatLng(location.getLatitude(), location.getLongitude());
	        
	        moveMap(pt);
	        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
	        .location(pt));
	      
	        // Stopping the client and turning off the location layer here means the map is placed
	        // from a single reading.
	        mLocClient.stop();  
	        baiduMap.setMyLocationEnabled(false);  
	    }  
	    public void onReceivePoi(BDLocation poiLocation) {  
	    }
	}
	/**
	 * 点击地图的方法
	 */
	class MyOnMapClickListener implements BaiduMap.OnMapClickListener{

		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			return false;
		}

		@Override
		public void onMapClick(final LatLng pt) {
			// A tap moves the marker and lists the points of interest around the tapped point.
			moveMap(pt);
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(pt));
		}
	}

	/**
	 * 地址搜索的方法
	 *
	 */
	class MyOnGetPoiSearchResultListener implements OnGetPoiSearchResultListener{

		@Override
		public void onGetPoiResult(PoiResult result) {
			// The progress bar is hidden when results are found, or when the city and the nearby
			// search both find nothing.
			List<PoiInfo> allPoi = result.getAllPoi();
			if (allPoi != null && allPoi.size() > 0) {
				data.clear();
				hiddenProgressBar();
				// Later keyword searches use the city of the first result.
				city = result.getAllPoi().get(0).city;
				for (PoiInfo p : allPoi) {
					AddressModel model = new AddressModel();
					model.address = p.address;
					model.name = p.name;
					model.lat = p.location.latitude;
					model.lng = p.location.longitude;
					data.add(model);
				}
				myAdapter.setData(data);
				myAdapter.notifyDataSetInvalidated();
				//初始化去掉的adapter的ok显示
				myAdapter.setItemOkVisible(-1);
			}else {
				// No POI was found in the city. Geocode the text with the platform Geocoder, then
				// search within 1000 of the first match; that nearby search reports back to this
				// same method, and finding nothing either ends the search.
				Geocoder gc = new Geocoder(SearchAddressActivity.this, Locale.CHINA);
				try {
					String searchText =etSearch.getText().toString();
					// When nearby is set, the platform geocoder is not asked again and addresslist
					// stays null.
					List<Address> addresslist = nearby ? null : gc.getFromLocationName(searchText, 1);
					if (!isEmpty(addresslist) && addresslist.size() > 0) {
						Address address = addresslist.get(0);
						double lat = address.getLatitude();// 获取纬度
						double lng = address.getLongitude();// 获取经度
						// Set before the nearby search, so its result is recognised when it comes
						// back to this method.
						nearby = true;
						mPoiSearch.searchNearby(new PoiNearbySearchOption()
				   	    .location(new LatLng(lat, lng))
				   	    .keyword(searchText).radius(1000));
					} else {
						hiddenProgressBar();
						toast("抱歉,您输入的地址搜索不到,换个地址试试吧!");
					}
				} catch (IOException e) {
					hiddenProgressBar();
					toast("抱歉,您输入的地址搜索不到,换个地址试试吧!");
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			if (result.error != SearchResult.ERRORNO.NO_ERROR) { 
            }
		}

	}

	/**
	 * 地址反向搜索
	 */
	class MyOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {

	    @Override
	    public void onGetGeoCodeResult(GeoCodeResult result) {
	    }

	    @Override
	    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	    	// Hidden before the checks, so every outcome ends the loading state.
	    	hiddenProgressBar();
	            //获取反向地理编码结果
	        if(result==null||result.getPoiList()==null||result.getPoiList().size()<=0){
	        	toast("抱歉,搜不到您输入的地址,请换个地址试试吧!");
	        }else{
	        	// The previous city is kept when the address detail has none.
	        	if (result.getAddressDetail().city != null) {
	    			city = result.getAddressDetail().city;
	    		}
	   	    	List<PoiInfo> allPoi = result.getPoiList();
	   	    	data.clear();
	   	    	if (allPoi != null) {
	   	    		for (PoiInfo p : allPoi) {
	    				AddressModel model = new AddressModel();
	    				model.address = p.address;
	    				model.name = p.name;
	    				model.lat = p.location.latitude;
	    				model.lng = p.location.longitude;
	    				data.add(model);
	   	    		}
	    		}
				myAdapter.setData(data);
				myAdapter.notifyDataSetInvalidated();
				//初始化去掉的adapter的ok显示
				myAdapter.setItemOkVisible(-1);
	        }
	     } 
	     
	}
}
