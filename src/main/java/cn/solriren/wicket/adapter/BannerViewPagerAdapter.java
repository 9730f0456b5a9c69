package cn.solriren.wicket.adapter;

import Service.UrlMgr;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.solriren.wicket.R;
import cn.solriren.wicket.model.response.WelComeData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter {

	private List<WelComeData> mAdvModels;
	private LayoutInflater inflater;
	private Handler mHandler;
	private DisplayImageOptions options;
	private  ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * 构造广告页面数据
	 */
	public BannerViewPagerAdapter(Context context, List<WelComeData> advModels, Handler handler) {
		super();
		this.mAdvModels = advModels;
		inflater = LayoutInflater.from(context);
		this.mHandler = handler;
		// One drawable covers all three states (empty URI, failed load, still loading), and images
		// are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.banner_loading)
                .showImageOnFail(R.drawable.banner_loading)
                .showImageOnLoading(R.drawable.banner_loading)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
	}

	@Override
	public int getCount() {
		return mAdvModels ==null ? 0 : mAdvModels.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This matches because instantiateItem returns the inflated view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.header_viewpager_ticket, null);
		// With a null or empty list the inflated view is returned without being added to the
		// container; getCount is 0 then, so no page is requested anyway.
		if (getCount() > 0) {
			final WelComeData welComeData = mAdvModels.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The entry goes out as the message obj with what 0, so the handler's owner
					// decides what a tap does.
					mHandler.obtainMessage(0, welComeData).sendToTarget();
				}
			});
			ImageView imageView = (ImageView) view.findViewById(R.id.header_imageview);
			String url = welComeData.getImgURL();
			if (url.startsWith("http://") || url.startsWith("https://")){
				imageLoader.displayImage(url, imageView, options);
			}else{
				imageLoader.displayImage(UrlMgr.Server+url, imageView, options);
			}
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
