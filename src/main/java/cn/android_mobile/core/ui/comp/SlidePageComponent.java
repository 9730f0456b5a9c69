/*
 * Builds a ViewPager in code, adds it to the given parent at full size, and shows the views passed
 * to addPage as pages, in the order they were added. The pages list is the adapter's only data.
 */
package cn.android_mobile.core.ui.comp;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.android_mobile.core.BasicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable pages: a ViewPager filling the parent view, one page per addPage.
 */
public class SlidePageComponent {

    public ViewPager viewpager;
    private List<View> pages = new ArrayList<View>();
    private PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches a view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pages and is added again when the pager needs
            // that position.
            container.removeView((View) object);
        }
    };

    public SlidePageComponent(BasicActivity activity, View parent) {
        viewpager = new ViewPager(activity);
        viewpager.setAdapter(adapter);
        ((ViewGroup) parent).addView(viewpager, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addPage(View page) {
        pages.add(page);
        // The pager checks the count against what it was last told; changing it without this call
        // makes ViewPager throw IllegalStateException.
        adapter.notifyDataSetChanged();
    }
}
