/*
 * Sets up one LocationClient with GPS on, bd09ll coordinates and a 2000 ms scan span, and forwards
 * each fix to one replaceable listener. The listener may be set before or after startLoaction,
 * because it is read on every callback.
 */
package cn.solriren.wicket.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位的封装:开始后每隔2秒回调一次位置(经度在前),直到stopLocation
 */
public class MyLocationUtils {

	private LocationClient mLocationClient;
	private MyLocationListener mListener;

	public MyLocationUtils(Context context) {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A fix that is null, or that arrives while no listener is set, is dropped rather
				// than queued.
				if (location != null && mListener != null) {
					mListener.onReceiveLocation(location.getLongitude(), location.getLatitude());
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(2000);
		mLocationClient.setLocOption(option);
	}

	public void setLocationListener(MyLocationListener listener) {
		this.mListener = listener;
	}

	public void startLoaction() {
		mLocationClient.start();
	}

	public void stopLocation() {
		mLocationClient.stop();
	}

	public interface MyLocationListener {
		void onReceiveLocation(double longitude, double latitude);
	}
}
