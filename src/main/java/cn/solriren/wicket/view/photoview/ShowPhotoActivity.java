/*
 * Reads the URL list from the intent in initData, hands it to a PagerAdapter that inflates one
 * image page per URL, and updates the n/total label on each page change. The label and the adapter
 * share the list field and neither checks it for null, so the "list" extra must be present.
 */
package cn.solriren.wicket.view.photoview;

import Service.UrlMgr;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the pictures whose URLs come in the extra "list", showing "n/total" for the page
 * on screen. URLs not starting with "http://" are taken as paths on the server.
 */
public class ShowPhotoActivity extends NActivity {

	private ViewPager viewPager;
	private TextView current_index;
	private List<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_photo);
	}

	@Override
	protected void initComp() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		current_index = (TextView) findViewById(R.id.current_index);
	}

	@Override
	protected void initListener() {
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		urls = (ArrayList<String>) getIntent().getSerializableExtra("list");
		viewPager.setAdapter(new PhotoAdapter());
		showIndex(0);
	}

	private void showIndex(int position) {
		// Positions are 0-based, so page 0 of 3 shows "1/3", and an empty list shows "1/0".
		current_index.setText((position + 1) + "/" + urls.size());
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = inflater.inflate(R.layout.item_pager_image, container, false);
			ImageView photo = (ImageView) view.findViewById(R.id.p_photo);
			String url = urls.get(position);
			// Both http and https count as absolute. Anything else is appended to UrlMgr.Server as
			// it is, so "/a.jpg" becomes the server address followed by "/a.jpg", with no slash
			// added.
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = UrlMgr.Server + url;
			}
			ImageLoader.getInstance().displayImage(url, photo);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, so the container holds only live pages.
			container.removeView((View) object);
		}
	}
}
