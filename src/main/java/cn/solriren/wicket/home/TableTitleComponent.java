/*
 * Tab header with up to three titles above a ViewPagerTabStrip indicator. Clicking a title asks
 * the TableTitleChangeListener whether to switch, and currentItem changes only when it returns
 * true; setCurrentItem then colors the chosen title orange and the others dark grey. The strip
 * follows the pager given to setViewPager and reports page selections to the listener set through
 * setPageChangedListener, so swipes and clicks arrive through separate listeners. The setters use
 * views looked up in initComp, so they must run after it.
 */
package cn.solriren.wicket.home;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.android_mobile.core.BasicActivity;
import cn.android_mobile.core.base.BaseComponent;
import cn.solriren.wicket.R;

public class TableTitleComponent extends BaseComponent implements
		View.OnClickListener {

	private LinearLayout rootLayout;
	private RelativeLayout comp_table_title_3_rl,comp_table_title_2_rl,comp_table_title_1_rl;
	private TextView mTitle1, mTitle2, mTitle3;
	private ViewPagerTabStrip vpts;
	/**
	 * Index 0 to 2 of the highlighted title; it is kept when the listener refuses a switch.
	 */
	private int currentItem;
	private TableTitleChangeListener listener;

	public TableTitleComponent(BasicActivity activity, View v) {
		super(activity, v);
	}

	public TableTitleComponent(BasicActivity activity, int id) {
		super(activity, id);
	}

	public TableTitleComponent(BasicActivity activity) {
		super(activity);
	}

	@Override
	public int onCreate() {
		return R.layout.component_tabletitle;
	}

	@Override
	public void initComp() {
		rootLayout = (LinearLayout) findViewById(R.id.comp_title_table_layout);
		comp_table_title_3_rl =(RelativeLayout)findViewById(R.id.comp_table_title_3_rl);
		comp_table_title_2_rl =(RelativeLayout)findViewById(R.id.comp_table_title_2_rl);
		comp_table_title_1_rl =(RelativeLayout)findViewById(R.id.comp_table_title_1_rl);
		mTitle1 = (TextView) findViewById(R.id.comp_table_title_1_tv);
		mTitle2 = (TextView) findViewById(R.id.comp_table_title_2_tv);
		mTitle3 = (TextView) findViewById(R.id.comp_table_title_3_tv);
		vpts = (ViewPagerTabStrip) findViewById(R.id.comp_pager_tabstrip);
	}

	@Override
	public void initListener() {
		comp_table_title_1_rl.setOnClickListener(this);
		comp_table_title_2_rl.setOnClickListener(this);
		comp_table_title_3_rl.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}
	
	/**
	 * pager change Item
	 */
	public void setPageChangedListener(ViewPagerTabStrip.TabOnPageChangedListener l){
		vpts.setListener(l);
	}

	@Override
	public void onClick(View v) {
		// With no listener, or one that returns false, currentItem stays as it was and the call
		// below just repaints the old highlight; for example, on tab 0 a refused click on tab 2
		// leaves tab 0 orange.
		switch(v.getId()){
		case R.id.comp_table_title_1_rl:
			if (listener != null && listener.onChanged(0)) {
				currentItem = 0;
			}
			break;
		case R.id.comp_table_title_2_rl:
			if (listener != null && listener.onChanged(1)) {
				currentItem = 1;
			}
			break;
		case R.id.comp_table_title_3_rl:
			if (listener != null && listener.onChanged(2)) {
				currentItem = 2;
			}
			break;
		}
		setCurrentItem(currentItem);
	}

	/**
	 * title number<br>
	 * 标签个数，2个或者3个
	 */
	public void setTitleNums(int num) {
		// Only the third tab is toggled: other values leave the layout unchanged, and the first
		// two tabs are never hidden here.
		if(num == 3){
			comp_table_title_3_rl.setVisibility(View.VISIBLE);
		}else if(num == 2){
			comp_table_title_3_rl.setVisibility(View.GONE);
		}
	}
	
	/**
	 * title text
	 * @param title1
	 */
	public void setTitleText(String title1) {
		// Unused titles become empty strings, but their tabs stay visible; setTitleNums controls
		// that.
		setTitleText(title1, "", "");
	}

	/**
	 * title text
	 * @param title1
	 * @param title2
	 */
	public void setTitleText(String title1, String title2) {
		setTitleText(title1, title2, "");
	}

	/**
	 * title text
	 * @param title1
	 * @param title2
	 * @param title3
	 */
	public void setTitleText(String title1, String title2, String title3) {
		mTitle1.setText(title1);
		mTitle2.setText(title2);
		mTitle3.setText(title3);
	}

	public void setCurrentItem(int item) {
		// The value is stored before the switch, so one outside 0 to 2 is kept but changes no
		// color.
		currentItem = item;
		switch (currentItem) {
		case 0:
			mTitle1.setTextColor(Color.parseColor("#f9a300"));
			mTitle2.setTextColor(Color.parseColor("#333333"));
			mTitle3.setTextColor(Color.parseColor("#333333"));
			break;
		case 1:
			mTitle1.setTextColor(Color.parseColor("#333333"));
			mTitle2.setTextColor(Color.parseColor("#f9a300"));
			mTitle3.setTextColor(Color.parseColor("#333333"));
			break;
		case 2:
			mTitle1.setTextColor(Color.parseColor("#333333"));
			mTitle2.setTextColor(Color.parseColor("#333333"));
			mTitle3.setTextColor(Color.parseColor("#f9a300"));
			break;
		}
	}

	public void setVisibility(int visibility) {
		rootLayout.setVisibility(visibility);
	}

	public void setListener(TableTitleChangeListener l) {
		listener = l;
	}

	public void setViewPager(ViewPager pager) {
		// The pager must already have an adapter, since the strip throws without one and reads its
		// tab count from it.
		vpts.setViewPager(pager);
	}

	public interface TableTitleChangeListener {
		boolean onChanged(int index);
	}

}
