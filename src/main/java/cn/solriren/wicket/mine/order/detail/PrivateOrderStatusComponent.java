/*
 * Draws a six-step progress strip in which each step has a label and a marker view that shows an
 * icon as its background. setCurrentStatus greys every label, gives the steps before the current
 * one the private_order_status_1 icon, then colours the current label and gives its marker
 * private_order_status_3. It needs initComp to have bound all twelve views, and it keeps no status
 * of its own between calls.
 */
package cn.solriren.wicket.mine.order.detail;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.android_mobile.core.BasicActivity;
import cn.android_mobile.core.base.BaseComponent;
import cn.solriren.wicket.R;

public class PrivateOrderStatusComponent extends BaseComponent{

	/**
	 * Step labels, first to sixth; the number in each name is the status value that highlights it.
	 */
	private TextView mText1, mText2, mText3, mText4, mText5, mText6;
	/**
	 * Step markers, held as TextView but used only through their background drawable.
	 */
	private TextView mImg1, mImg2, mImg3, mImg4, mImg5, mImg6;
	
	public PrivateOrderStatusComponent(BasicActivity activity, View v) {
		super(activity, v);
	}
	
	public PrivateOrderStatusComponent(BasicActivity activity, int layoutId) {
		super(activity, layoutId);
	}

	public PrivateOrderStatusComponent(BasicActivity activity) {
		super(activity);
	}
	
	@Override
	public int onCreate() {
		// Layout inflated for this component; it must contain every comp_order_status id looked up
		// in initComp.
		return R.layout.component_privateorderstatus;
	}

	@Override
	public void initComp() {
		// Each lookup must succeed before setCurrentStatus runs, since it calls setters on all of
		// these views without a null check.
		mText1 = (TextView)findViewById(R.id.comp_order_status_text1);
		mText2 = (TextView)findViewById(R.id.comp_order_status_text2);
		mText3 = (TextView)findViewById(R.id.comp_order_status_text3);
		mText4 = (TextView)findViewById(R.id.comp_order_status_text4);
		mText5 = (TextView)findViewById(R.id.comp_order_status_text5);
		mText6 = (TextView)findViewById(R.id.comp_order_status_text6);
		
		mImg1 = (TextView)findViewById(R.id.comp_order_status_img1);
		mImg2 = (TextView)findViewById(R.id.comp_order_status_img2);
		mImg3 = (TextView)findViewById(R.id.comp_order_status_img3);
		mImg4 = (TextView)findViewById(R.id.comp_order_status_img4);
		mImg5 = (TextView)findViewById(R.id.comp_order_status_img5);
		mImg6 = (TextView)findViewById(R.id.comp_order_status_img6);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
	}

	/**
	 * 高亮显示当前状态（1-6），其余文字恢复为灰色
	 * 
	 * @param status 当前状态
	 */
	public void setCurrentStatus(int status){
		// Greying every label first is what leaves only one label highlighted when the status
		// moves to another step.
		changeTextStatus();
		// Earlier markers are set before the switch below, so the current step's icon is the last
		// one written.
		changeImageStatus(status);
		
		// For status 3, all labels turn grey and markers 1 and 2 get private_order_status_1. Label
		// 3 then takes the highlight colour and marker 3 gets private_order_status_3.
		switch (status) {
		case 1:
			mText1.setTextColor(Color.parseColor("#f9a300"));
			mImg1.setBackgroundResource(R.drawable.private_order_status_3);
			break;
		case 2:
			mText2.setTextColor(Color.parseColor("#f9a300"));
			mImg2.setBackgroundResource(R.drawable.private_order_status_3);
			break;
		case 3:
			mText3.setTextColor(Color.parseColor("#f9a300"));
			mImg3.setBackgroundResource(R.drawable.private_order_status_3);
			break;
		case 4:
			mText4.setTextColor(Color.parseColor("#f9a300"));
			mImg4.setBackgroundResource(R.drawable.private_order_status_3);
			break;
		case 5:
			mText5.setTextColor(Color.parseColor("#f9a300"));
			mImg5.setBackgroundResource(R.drawable.private_order_status_3);
			break;
		case 6:
			mText6.setTextColor(Color.parseColor("#f9a300"));
			mImg6.setBackgroundResource(R.drawable.private_order_status_3);
			break;

		// Status 0, or any value outside 1 to 6, highlights nothing, so every label stays grey.
		default:
			break;
		}
	}
	
	/**
	 * Puts all six labels back to the base grey colour at the start of every status change.
	 */
	private void changeTextStatus(){
		mText1.setTextColor(Color.parseColor("#717171"));
		mText2.setTextColor(Color.parseColor("#717171"));
		mText3.setTextColor(Color.parseColor("#717171"));
		mText4.setTextColor(Color.parseColor("#717171"));
		mText5.setTextColor(Color.parseColor("#717171"));
		mText6.setTextColor(Color.parseColor("#717171"));
	}
	
	/**
	 * 将当前状态之前的节点图标设为 private_order_status_1，status 为 0 时全部设置
	 */
	private void changeImageStatus(int status){
		// Status 1 has no case here because no step comes before it.
		switch (status) {
		case 0:
			mImg1.setBackgroundResource(R.drawable.private_order_status_1);
			mImg2.setBackgroundResource(R.drawable.private_order_status_1);
			mImg3.setBackgroundResource(R.drawable.private_order_status_1);
			mImg4.setBackgroundResource(R.drawable.private_order_status_1);
			mImg5.setBackgroundResource(R.drawable.private_order_status_1);
			mImg6.setBackgroundResource(R.drawable.private_order_status_1);
			break;
		case 2:
			mImg1.setBackgroundResource(R.drawable.private_order_status_1);
			break;
		case 3:
			mImg1.setBackgroundResource(R.drawable.private_order_status_1);
			mImg2.setBackgroundResource(R.drawable.private_order_status_1);
			break;
		case 4:
			mImg1.setBackgroundResource(R.drawable.private_order_status_1);
			mImg2.setBackgroundResource(R.drawable.private_order_status_1);
			mImg3.setBackgroundResource(R.drawable.private_order_status_1);
			break;
		case 5:
			mImg1.setBackgroundResource(R.drawable.private_order_status_1);
			mImg2.setBackgroundResource(R.drawable.private_order_status_1);
			mImg3.setBackgroundResource(R.drawable.private_order_status_1);
			mImg4.setBackgroundResource(R.drawable.private_order_status_1);
			break;
		case 6:
			mImg1.setBackgroundResource(R.drawable.private_order_status_1);
			mImg2.setBackgroundResource(R.drawable.private_order_status_1);
			mImg3.setBackgroundResource(R.drawable.private_order_status_1);
			mImg4.setBackgroundResource(R.drawable.private_order_status_1);
			mImg5.setBackgroundResource(R.drawable.private_order_status_1);
			break;
		
		// Any other value changes no marker.
		default:
			break;
		}
	}
}
