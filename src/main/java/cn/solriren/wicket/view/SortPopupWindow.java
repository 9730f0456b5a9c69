/*
 * The type to mark is read from QueryCarActivity.mSortType once, at construction, so a later
 * change needs a new window. showWindow only prepares the content and settings; the popup appears
 * when the caller shows it through PopupWindow.
 */
package cn.solriren.wicket.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.solriren.wicket.R;
import cn.solriren.wicket.carticket.QueryCarActivity;

/**
 * Bottom popup listing the sort orders of the shift list: sort_one, sort_two and sort_three are
 * the sort types 0 (default), 1 (departure time) and 2 (price). The current one is marked; a tap
 * reports its type and closes the popup.
 */
public class SortPopupWindow extends PopupWindow {

	private static final int[] SORT_IDS = { R.id.sort_one, R.id.sort_two, R.id.sort_three };

	private Context context;
	private int layout;
	private int sortType;
	private onSortClickListener listener;

	public SortPopupWindow(Context context) {
		this(context, R.layout.menu_sort_popup_layout, QueryCarActivity.mSortType);
	}

	/**
	 * Subclasses pass their own layout and current type here.
	 */
	protected SortPopupWindow(Context context, int layout, int sortType) {
		this.context = context;
		this.layout = layout;
		this.sortType = sortType;
	}

	public void setOnSortClickListener(onSortClickListener listener) {
		this.listener = listener;
	}

	public void showWindow() {
		View view = LayoutInflater.from(context).inflate(layout, null);
		for (int i = 0; i < SORT_IDS.length; i++) {
			TextView option = (TextView) view.findViewById(SORT_IDS[i]);
			// A layout without one of the ids simply has fewer options.
			if (option == null) {
				continue;
			}
			// The array index is also the reported sort type, so the order of SORT_IDS must match
			// the types.
			final int type = i;
			option.setTextColor(type == sortType ? 0xffff8800 : 0xff333333);
			option.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The listener runs before dismiss, and a tap closes the popup even when
						// no listener is set.
						listener.onItemClick(type);
					}
					dismiss();
				}
			});
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public interface onSortClickListener {
		public void onItemClick(int sortType);
	}
}
