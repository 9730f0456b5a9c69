/*
 * Hosts three ticket tab pages (all, car, bus) in a swipeable pager with a title strip. Tapping a
 * title moves the pager, and selecting a page calls that page component's loadData, which fetches
 * only on the first visit.
 */
package cn.solriren.wicket.mine.ticket;

import android.os.Bundle;

import cn.android_mobile.core.ui.comp.SlidePageComponent;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.TableTitleComponent;
import cn.solriren.wicket.home.ViewPagerTabStrip;

public class ElectronicTicketActivity extends NActivity {

	private TableTitleComponent ttc;
	private SlidePageComponent spc;
	private AllTicketComponent atc;
	private CarTicketComponent ctc;
	private BusTicketComponent btc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electronicticket);
		
		setTitle("电子票");
	}

	@Override
	protected void initComp() {
		ttc = new TableTitleComponent(this,
				findViewById(R.id.act_electronic_ticket_title));
		ttc.setTitleNums(3);
		ttc.setTitleText("全部", "汽车票", "巴士票");
		spc = new SlidePageComponent(this,
				findViewById(R.id.act_electronic_ticket_content));
		atc = new AllTicketComponent(this);
		ctc = new CarTicketComponent(this);
		btc = new BusTicketComponent(this);
		// Pages are added in the same order as the titles, so indices 0, 1 and 2 match atc, ctc
		// and btc in onPageSelected.
		spc.addPage(atc.getView());
		spc.addPage(ctc.getView());
		spc.addPage(btc.getView());
		ttc.setViewPager(spc.viewpager);
		
	}

	@Override
	protected void initListener() {
		ttc.setListener(new TableTitleComponent.TableTitleChangeListener() {
			@Override
			public boolean onChanged(int newPosition) {
				spc.viewpager.setCurrentItem(newPosition);
				return true;
			}
		});
		ttc.setPageChangedListener(new ViewPagerTabStrip.TabOnPageChangedListener() {
			
			@Override
			public void onPageSelected(int position) {
				ttc.setCurrentItem(position);
				
				if (position == 2) {
					btc.loadData();
				}else if (position ==1) {
					ctc.loadData();	
				}else {
					atc.loadData();
				}
			}
		});
		
	}

	@Override
	protected void initData() {
		// The start page comes from the "currentItem" intent extra, or 0 when it is absent.
		int  currentItem=getIntent().getIntExtra("currentItem", 0);
		ttc.setCurrentItem(currentItem);
		spc.viewpager.setCurrentItem(currentItem);
		// Page 0 is already the current page, so selecting it is not a page change and its load is
		// started here directly.
		if (currentItem==0) {
			atc.loadData();
		}
	
	}

}
