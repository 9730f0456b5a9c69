package cn.solriren.wicket.view;

import android.content.Context;

import cn.solriren.wicket.R;
import cn.solriren.wicket.carticket.QueryCarLineActivity;

/**
 * The sort popup of the line list: sort_one is the default order (0), sort_two the nearest
 * start station first (1).
 */
public class SortPopupWindowLine extends SortPopupWindow {

	public SortPopupWindowLine(Context context) {
		super(context, R.layout.menu_sort_popup_layout_line, QueryCarLineActivity.mSortType);
	}
}
