/*
 * Shows one route passed in as the "Routes" intent extra, with its time, distance, duration,
 * stations and price in text, in a station list and on a Baidu map. initComp reads the extra and
 * builds the views, the map, a one-shot location fix that centers the map, and a RoutePlanSearch.
 * initListener attaches the driving-route callback and the marker and map click handling. initData
 * fills the text, adds markers for the intermediate stations and starts the driving search, whose
 * result the callback draws. The buy button forwards the route to BuyTicketActivity, and the
 * receiver registered in onCreate closes this page on START_PAY_ACTION. Lifecycle calls are
 * forwarded to the MapView, and onDestroy also releases location, search and receiver.
 */
package cn.solriren.wicket.citybus;

import Service.response.LineListModel;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.adapter.LineDetailStationAdapter;
import cn.solriren.wicket.utils.MyLocationUtils;
import cn.solriren.wicket.view.TextViewTime;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍 路线详情
 */
public class LineDetailActivity extends NActivity implements View.OnClickListener{
    
    /** 时间 */
    private TextViewTime timeTv;
    
    
    /** 显示路线信息 */
    private TextView busMessageTv;
    
    /** 起点站名称 */
    private TextView startStationTv;
    
    /** 终点站名称 */
    private TextView endStationTv;
    
    /** 票价 */
    private TextView moneyTv;
    
    /** 购票按钮 */
    private Button buBuyTicket;
    
    /** 站点列表 */
    private ListView stationListLv;
    
    /** 站点列表显示控制按钮 */
    private ImageButton mapArrowIb;
    
    /** 站点列表对象 */
    private LineDetailStationAdapter adapter;
    
    /** 路线对象 */
    private LineListModel.Routes routes;
    
    /** 地图 */
    private MapView map=null;
    
    /** 地图对象 */
    private BaiduMap baiduMap;

    /** 定位 */
    private MyLocationUtils lc;
    
    /**路线规划类*/
    private RoutePlanSearch mSearch;
    
    /** 结果返回监听事件 */
    private OnGetRoutePlanResultListener listener;
    
    /** 收到购票广播后关闭本页 */
    private BroadcastReceiver receiver;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu map SDK is initialized before setContentView because the layout inflates the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_linedetail);
        
        // Closes this page when BuyTicketActivity's START_PAY_ACTION broadcast arrives. The
        // receiver is unregistered in onDestroy.
        receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LineDetailActivity.this.finish();
            }
        };
        this.registerReceiver(receiver,new IntentFilter(BuyTicketActivity.START_PAY_ACTION));
    }

    @Override
    protected void initComp() {
        setTitle("路线详情");
        // Read once here and used by initData, the overlay markers and the buy button. It stays
        // null when the extra is absent; initData and the overlay check for that, while the buy
        // button forwards it as is.
        routes=(LineListModel.Routes) this.getIntent().getSerializableExtra("Routes");
        timeTv=(TextViewTime) this.findViewById(R.id.bus_line_detail_time_tv);
        busMessageTv=(TextView) this.findViewById(R.id.bus_line_detail_bus_message_tv);
        startStationTv=(TextView) this.findViewById(R.id.bus_line_detail_start_tv);
        endStationTv=(TextView) this.findViewById(R.id.bus_line_detail_end_tv);
        moneyTv=(TextView) this.findViewById(R.id.bus_line_detail_money_tv);
        buBuyTicket=(Button) this.findViewById(R.id.bus_line_detail_buy);
        
        stationListLv=(ListView) this.findViewById(R.id.bus_line_station_list_lv);
        
        View stationHeader=View.inflate(this, R.layout.view_bus_line_detail_station_header, null);
        // Header and footer are added as non-selectable rows before setAdapter runs in initData,
        // as ListView requires on older Android versions.
        stationListLv.addHeaderView(stationHeader,null,false);
        
        View stationFoot=View.inflate(this, R.layout.view_bus_line_detail_station_foot, null);
        stationListLv.addFooterView(stationFoot,null,false);
        
        
        
        mapArrowIb=(ImageButton) this.findViewById(R.id.bus_line_detail_map_arrow_ib);
        
        adapter=new LineDetailStationAdapter(this);
        
        
         // 地图初始化
        map = (MapView) findViewById(R.id.bus_line_detail_map);
        baiduMap = map.getMap();
        lc=new MyLocationUtils(this);
         // The first fix centers the map and then stops location updates, so later fixes do not
         // move it. The callback hands longitude first, while LatLng takes latitude first.
         lc.setLocationListener(new MyLocationUtils.MyLocationListener() {
            @Override
            public void onReceiveLocation(double longitude,double latitude) {
               MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
               baiduMap.animateMapStatus(u);
               lc.stopLocation();
            }  
         });
        lc.startLoaction();
        
        // 路线规划初始化
        mSearch = RoutePlanSearch.newInstance();
    }

    @Override
    protected void initListener() {
        buBuyTicket.setOnClickListener(this);
        
        // Only the driving callback does work, since initData issues only a driving search; the
        // walking and transit callbacks are empty.
        listener=new OnGetRoutePlanResultListener() {
            
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {}
            
            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {}
            
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // A result with any error draws nothing and shows no message.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    
                    try {
                        // The start marker gets the boarding icon when the boarding index is 1,
                        // and the end marker gets the alighting icon when the alighting index
                        // equals the station count. For 6 stations, an alighting index of 6 puts
                        // the alighting icon on the terminal. Route node clicks are consumed with
                        // no action.
                        DrivingRouteOverlay overlay=new DrivingRouteOverlay(baiduMap) {
                            @Override
                            public BitmapDescriptor getStartMarker() {
                                //true 设置上车点
                                if(routes!=null&&routes.getOnStationIndex==1){
                                    return BitmapDescriptorFactory.fromResource(R.drawable.bus_line_detail_on_station);
                                }
                                return BitmapDescriptorFactory.fromResource(R.drawable.bus_line_detail_start);
                            } 
                            @Override
                            public BitmapDescriptor getTerminalMarker() {
                                 //true 设置下车点
                                if(routes!=null&&routes.stations!=null&&routes.getOffStationIndex==routes.stations.size()){
                                    return BitmapDescriptorFactory.fromResource(R.drawable.bus_line_detail_off_station);
                                }
                                 return BitmapDescriptorFactory.fromResource(R.drawable.bus_line_detail_end);
                            }
                            @Override
                            public boolean onRouteNodeClick(int nodeIndex) {
                                return true;
                            }

                        };
                         
                        // Only the first route line is drawn, then the map zooms to fit it. Any
                        // exception, such as get(0) on an empty list, ends in the toast instead.
                        overlay.setData(result.getRouteLines().get(0));
                        overlay.addToMap();
                        overlay.zoomToSpan();
                    } catch (Exception e) {
                        LineDetailActivity.this.toast("路径规划错误,请联系客服查看路线是否正确!");
                    }
                    
                }
            }
        };
        mSearch.setOnGetRoutePlanResultListener(listener);
        
       
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            
            @Override
            public boolean onMarkerClick(final Marker marker){
                // Only markers whose extra info has tag 1, which initData sets on every
                // intermediate station marker, get a popup with the station name. Other markers
                // return false so the map handles them.
                if(marker.getExtraInfo()!=null&&marker.getExtraInfo().getInt("tag")==1){
                   
                    TextView tv=new TextView(LineDetailActivity.this);
                    tv.setBackgroundResource(R.drawable.popup);
                    tv.setText(marker.getTitle());
                    tv.setTextColor(Color.BLACK);
                    tv.setGravity(Gravity.CENTER);
                    // Padding of 5 dp on each side is converted to pixels because setPadding takes
                    // pixels.
                    tv.setPadding(LineDetailActivity.this.dip2px(5f),LineDetailActivity.this.dip2px(5f),LineDetailActivity.this.dip2px(5f),LineDetailActivity.this.dip2px(5f));
                    InfoWindow.OnInfoWindowClickListener listener=new InfoWindow.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick() {
                            baiduMap.hideInfoWindow();
                        }
                    };
                    // The text view is rendered to a bitmap and shown at the marker position with
                    // a y offset of -55. Tapping the popup, or the map elsewhere, hides it.
                    InfoWindow infow=new InfoWindow(BitmapDescriptorFactory.fromView(tv), marker.getPosition(),-55, listener);
                    baiduMap.showInfoWindow(infow);
                    return true;
                }
                return false;
            }
        });
        
        
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            
            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }
            
            @Override
            public void onMapClick(LatLng arg0) {
                baiduMap.hideInfoWindow();
            }
        });
        
        mapArrowIb.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if(routes!=null){
            String startTime=routes.startTime;
            // Start time is cut to its first five characters when it is six or more long, so
            // "08:30:00" becomes "08:30"; shorter values are shown as is.
            if(startTime.length()>=6){
                startTime=startTime.substring(0,5);
             }
             timeTv.setText(startTime);
             // Distance and duration line: km 12 and timeLength 95 give "12km 约1小时35分钟".
             busMessageTv.setText(new StringBuilder().append(routes.km).append("km 约").append(this.computeTime(routes.timeLength)).toString());
             startStationTv.setText(routes.getOnStation);
             endStationTv.setText(routes.getOffStation);
             // Price is divided by 100 and shown with two decimals, so 1250 becomes "￥12.50".
             moneyTv.setText("￥"+String.format("%.2f",(double)routes.price/100));
             adapter.setData(routes);
             
             //设置并规划路线
             if(routes.stations!=null&&routes.stations.size()>1){
                 List<LineListModel.Station> stations=routes.stations;
                 PlanNode stNode=null,enNode=null;
                 List<PlanNode> list=new ArrayList<PlanNode>();
                 OverlayOptions oo=null;
                 // The first station becomes the route origin and the last becomes the
                 // destination. Stations in between get markers and become pass-by points. Fewer
                 // than two stations give no route to plan.
                 for(int x=0;x<stations.size();x++){
                     LineListModel.Station station=stations.get(x);
                     if(x==0){
                         stNode=PlanNode.withLocation(new LatLng(station.latitude, station.longitude));
                     }else if(x==stations.size()-1){
                         enNode=PlanNode.withLocation(new LatLng(station.latitude,station.longitude));
                     }else{
                        BitmapDescriptor bd=null;
                        // Each intermediate marker picks the boarding, alighting or plain station
                        // icon by comparing station.index with the boarding and alighting indexes
                        // of the route.
                        if(routes.getOnStationIndex==station.index){
                            bd=BitmapDescriptorFactory.fromResource(R.drawable.bus_line_detail_on_station);
                        }else if(routes.getOffStationIndex==station.index){
                            bd=BitmapDescriptorFactory.fromResource(R.drawable.bus_line_detail_off_station);
                        }else{
                            bd=BitmapDescriptorFactory.fromResource(R.drawable.bus_line_detail_station);
                        }
                        // The marker click listener checks this tag 1 bundle to show the name
                        // popup, and the title carries the name.
                        Bundle bu=new Bundle();
                        bu.putInt("tag",1);
                        oo= new MarkerOptions()
                            .position(new LatLng(station.latitude,station.longitude))
                            .icon(bd)
                            .zIndex(9)
                            .draggable(true)
                            .title(station.name)
                            .extraInfo(bu);
                        baiduMap.addOverlay(oo);
                        PlanNode oneNode=PlanNode.withLocation(new LatLng(station.latitude, station.longitude));
                        list.add(oneNode);
                     }
                 }
                 // The search is asynchronous: the driving route reaches the listener from
                 // initListener, which draws it with the start and end markers.
                 mSearch.drivingSearch((new DrivingRoutePlanOption())
                         .from(stNode)
                         .to(enNode)
                         .passBy(list));
                 
             }
             
             
        }
        // The adapter is attached even when routes is null; it received data from setData only
        // when routes was present.
        stationListLv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // The MapView gets the lifecycle calls forwarded, as the Baidu map SDK requires.
        map.onResume();
        super.onResume();
        }
         
        @Override
        protected void onPause() {
        map.onPause();
        super.onPause();
        }
        
     /**
      * Splits minutes into hours and minutes: 95 gives "1小时35分钟", 120 gives "2小时0分钟", and 45 gives
      * "45分钟" with no hour part.
      */
     private String computeTime(int time){
        int h=time/60;
        int m=time%60;
        String ts="";
        if(h>0){
            ts=new StringBuilder().append(h).append("小时").append(m).append("分钟").toString();
        }else{
            ts=new StringBuilder().append(m).append("分钟").toString();
        }
        return ts;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.bus_line_detail_buy:
        	// The route object is forwarded to BuyTicketActivity under the same "Routes" key. A
        	// later START_PAY_ACTION broadcast closes this page through the receiver from
        	// onCreate.
        	Intent intent=new Intent(LineDetailActivity.this,BuyTicketActivity.class);
        	intent.putExtra("Routes", this.routes);
            pushActivity(intent);
            break;
        case R.id.bus_line_detail_map_arrow_ib:
            // Toggles the station list. The arrow animates over 100 ms to an absolute angle, 180
            // when the list is hidden and 0 when it is shown, so repeated taps do not add up.
            if(stationListLv.getVisibility()==View.VISIBLE){
                stationListLv.setVisibility(View.GONE);
                ObjectAnimator.ofFloat(mapArrowIb, "rotation", 180).setDuration(100).start();
            }else{
                stationListLv.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(mapArrowIb, "rotation",0).setDuration(100).start();
            }
            break;
        default:
            break;
        }
    }



    @Override
    protected void onDestroy() {
        // Releases the location, the route search, the map and the broadcast receiver before
        // super.onDestroy.
        lc.stopLocation();
        mSearch.destroy();
        map.onDestroy();
        this.unregisterReceiver(receiver);
        super.onDestroy();
    }
    
    
    
}
