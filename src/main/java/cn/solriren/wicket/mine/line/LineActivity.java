/*
 * Shows the user's bus lines on two swipeable tabs: signed-up lines on page 0 and lines the user
 * started on page 1, plus a button that opens the customization screen. initComp builds the tab
 * title strip and the slide pager, and adds one page view from each list component. initListener
 * and initData use those fields, so initComp must have run first. Selecting a page loads that
 * page's list, the "index" intent extra picks the starting page, and onResume reloads page 1
 * whenever the shared LineModel flags a refresh.
 */
package cn.solriren.wicket.mine.line;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.android_mobile.core.ui.comp.SlidePageComponent;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.citybus.CustomizationActivity;
import cn.solriren.wicket.citybus.LineModel;
import cn.solriren.wicket.home.TableTitleComponent;
import cn.solriren.wicket.home.ViewPagerTabStrip;

public class LineActivity extends NActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line);
		setTitle("定制线路");
	}
	private TableTitleComponent ttc;
	private SlidePageComponent spc;
	private SignUpLineComponent slc;
	private CustomLineComponent clc;
	private Button customLine;
	@Override
	protected void initComp() {
		customLine=(Button) findViewById(R.id.act_line_cusotm_button);
		ttc=new TableTitleComponent(this, findViewById(R.id.act_line_title_layout));
		ttc.setTitleNums(2);
		ttc.setTitleText("已报名", "我发起");
		
		spc=new SlidePageComponent(this, findViewById(R.id.act_line_list_layout));
		
		slc=new SignUpLineComponent(this);
		clc=new CustomLineComponent(this);
		spc.addPage(slc.getView());
		spc.addPage(clc.getView());
		ttc.setViewPager(spc.viewpager);
		
	}
	@Override
	protected void initListener() {
		ttc.setListener(new TableTitleComponent.TableTitleChangeListener() {
			@Override
			public boolean onChanged(int cid) {
				spc.viewpager.setCurrentItem(cid);
				return true;
			}
		});
		ttc.setPageChangedListener(new ViewPagerTabStrip.TabOnPageChangedListener() {
			@Override
			public void onPageSelected(int position) {
				ttc.setCurrentItem(position);
				// Page 1 reloads its list on every selection, while page 0 goes through loadData,
				// which fetches only while its list is still empty and untried.
				if(position==1){
					clc.loadDataFirst();
				}else {
					slc.loadData();
				}
			}
		});
		customLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LineModel.getInstance().isFromBus=false;
				pushActivity(CustomizationActivity.class);
			}
		});
	}
	@Override
	protected void initData() {
		// A missing extra counts as 0; any other value only moves the pager to page 1 and calls no
		// load here.
		if(getIntent().getIntExtra("index", 0)==0){
			ttc.setCurrentItem(0);
			slc.loadData();
		}else {
			spc.viewpager.setCurrentItem(1);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(LineModel.getInstance().needRefresh){
			clc.loadDataFirst();
		}
	}
}
