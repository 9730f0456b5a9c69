/*
 * Pages a fixed catalog of car categories. Each page inflates a layout showing the image from
 * carList and the label at the same index in carMsgList. The page count comes from carList alone,
 * so both arrays must stay the same length and in matching order. Pages inflate with the
 * activity's field named activity as context, are added when created and are removed when
 * destroyed.
 */
package cn.solriren.wicket.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solriren.wicket.R;
import cn.solriren.wicket.carservice.CarServiceActivity;

public class CarServiceCarAdapter extends PagerAdapter {
	
	/**
	 * Index i pairs with carMsgList[i]; for example, index 5 shows car_5 with the label
	 * "7-12座面包车".
	 */
	private static final int[] carList = {R.drawable.car_8, R.drawable.car_7, R.drawable.car_9, R.drawable.car_6, 
					  R.drawable.car_4, R.drawable.car_5, R.drawable.car_3, R.drawable.car_2, R.drawable.car_1};
	
	private static final String[] carMsgList = {"经济型小轿车", "舒适型小轿车", "豪华型小轿车", "商务车",
			"越野车", "7-12座面包车", "12-32座大巴", "33-60座大巴", "婚礼用车"};
	
	private CarServiceActivity activity;
	
	public CarServiceCarAdapter(CarServiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return carList.length;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(activity.activity, R.layout.list_car_service_car, null);
		ImageView carIv = (ImageView)view.findViewById(R.id.car_service_car_iv);
		carIv.setImageResource(carList[position]);
		TextView carTv = (TextView)view.findViewById(R.id.car_service_car_tv);
		carTv.setText(carMsgList[position]);
		container.addView(view);
		return view;
	}

}
