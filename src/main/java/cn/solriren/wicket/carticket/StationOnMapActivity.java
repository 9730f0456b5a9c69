/*
 * Shows the station stored in the shared StationQueryModule on a Baidu map with a draggable
 * marker, and hands navigation from the user's current position to that station off to the Baidu
 * Maps app. initComp starts a one-shot location request, reads the station, sets the zoom and adds
 * the marker through initOverlay. The navigate button's listener reads the coordinates that the
 * location callback writes into myLongitude and myLatitude. The MapView lifecycle is forwarded
 * from onPause, onResume and onDestroy.
 */
package cn.solriren.wicket.carticket;

import Service.response.StationQueryResponse;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.android_mobile.toolkit.Lg;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.model.StationQueryModule;
import cn.solriren.wicket.utils.MyLocationUtils;
import cn.solriren.wicket.view.dialog.TicketAppDialog;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;

/**
 * 站点地图
 *
 */
public class StationOnMapActivity extends NActivity {

    private StationQueryResponse.StationContent stationContent;

    private BaiduMap mBaiduMap;
    private MapView mMapView = null;

    /**
     * Marker icon kept as a field so onDestroy can recycle it after the map is gone.
     */
    private BitmapDescriptor bdA;
    private Marker mMarkerA;
    private Button navi;
    /**
     * The current position from the location callback. Both stay 0 until the first fix arrives,
     * and the navigate button treats 0 as "not located yet".
     */
    private double myLongitude;
    private double myLatitude;
    private MyLocationUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised with the application context before setContentView, because
        // setContentView inflates the MapView from the layout.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_station_on_map);
    }

    @Override
    protected void initComp() {
        navi = (Button) findViewById(R.id.act_station_to_navi);
        location();
        // The station comes from the singleton module, so it must have been stored there before
        // this screen opens. The title and map position are both read from it.
        stationContent = StationQueryModule.getInstance().stationContent;
        navigationBar.setTitle(stationContent.stationName);
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 设置地图缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        // 添加覆盖物
        double lat = stationContent.latitude,lng = stationContent.longitude;
        Lg.print("lat_lng" , lat);
        Lg.print("lat_lng" , lng);
        initOverlay(lat,lng);
    }

    @Override
    protected void initListener() {

        navi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Navigation starts only when both own coordinates and
                                        // both station coordinates are non-zero. A position where
                                        // exactly one own coordinate is zero matches neither
                                        // branch, so the tap does nothing.
                                        if(myLongitude != 0 && myLatitude !=0){
                                            if(stationContent.latitude != 0 && stationContent.longitude != 0){
                                                // LatLng takes latitude first.
                                                navigation(new LatLng(myLatitude, myLongitude),
                                                        new LatLng(stationContent.latitude, stationContent.longitude));
                                            }
                                        }else if(myLongitude == 0 && myLatitude ==0){
                                            toast("正在定位中,请稍候!");
                                        }
                                    }
                                }

        );
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates before the map is destroyed. The marker bitmap is recycled last,
        // after super.onDestroy, because the map no longer needs it then.
        utils.stopLocation();
        mMapView.onDestroy();
        super.onDestroy();
        bdA.recycle();
    }

    /**
     * Location stops after the first fix, so myLongitude and myLatitude keep that first position
     * and are not refreshed.
     */
    private void location() {
        utils = new MyLocationUtils(this);
        utils.setLocationListener(new MyLocationUtils.MyLocationListener() {
            @Override
            public void onReceiveLocation(double longitude, double latitude) {
                myLongitude = longitude;
                myLatitude = latitude;
                // Stopping inside the first callback makes this a one-shot fix, so later movement
                // is not tracked.
                utils.stopLocation();

            }
        });
        utils.startLoaction();
    }

    private void navigation(LatLng startLatLng, LatLng endLatLng) {
        NaviParaOption para = new NaviParaOption();
        para.startName("当前位置");
        para.startPoint(startLatLng);
        para.endName(stationContent.stationName);
        para.endPoint(endLatLng);

        try {
            // Opens navigation in the external Baidu Maps app. The exception is thrown when that
            // app is missing or too old, and that case shows the reminder dialog instead.
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            showRemainderDialog();
        }
    }

    private void showRemainderDialog() {
        final TicketAppDialog dialog = new TicketAppDialog(this);
        dialog.show();
        dialog.setButtonText("返回", "确认");
        dialog.setDialogTitle("提示消息");
        dialog.setDialogDescri("您尚未安装百度地图app或app版本过低!");
        // Both buttons only dismiss the dialog; neither one retries navigation.
        dialog.setButtonClickListener(new TicketAppDialog.TicketAppDialogButtonOnClickListener() {
            @Override
            public void onButton2Click(View v) {
                dialog.dismiss();
            }

            @Override
            public void onButton1Click(View v) {
                dialog.dismiss();
            }
        });
    }

    private void initOverlay(double lat , double lng ) {
        LatLng llA = new LatLng(lat, lng);
        // 构建Marker图标
        bdA = BitmapDescriptorFactory.fromResource(R.drawable.baidu_map_loaction_icon);
        // 构建MarkerOption，用于在地图上添加可拖拽的Marker
        OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
        // Centres the map on the station before the marker is added.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
        mBaiduMap.setMapStatus(u);
        // 在地图上添加Marker，并显示
        mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            public void onMarkerDrag(Marker marker) {
            }

            public void onMarkerDragEnd(Marker marker) {
                Toast.makeText(StationOnMapActivity.this, "拖拽结束，新位置：" + marker.getPosition().latitude + ", " + marker.getPosition().longitude, Toast.LENGTH_LONG).show();
            }

            public void onMarkerDragStart(Marker marker) {
            }
        });
    }

}
