/*
 * Each page is one inflated layout holding a NetworkImageView. The image is fetched through the
 * app-wide Volley ImageLoader, whose cache keeps up to 40 bitmaps keyed by URL. Pages are added to
 * the container when the pager asks for them and removed when the pager drops them.
 */
package com.valmero.iorderfresh.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.valmero.iorderfresh.MySingleton;
import com.valmero.iorderfresh.R;
import com.valmero.iorderfresh.dao.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home banner pager, one image per banner (Banner.getAndroidImage URL). The list is
 * copied, because the caller clears and refills its own list before setting a new adapter.
 */
public class SlidingImage_Adapter extends PagerAdapter {

	private List<Banner> banners;
	private LayoutInflater inflater;
	private ImageLoader loader;

	public SlidingImage_Adapter(Context context, List<Banner> banners) {
		this.banners = new ArrayList<Banner>(banners);
		inflater = LayoutInflater.from(context);
		loader = MySingleton.getInstance(context).getImageLoader();
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View layout = inflater.inflate(R.layout.sliding_image_item, container, false);
		NetworkImageView image = (NetworkImageView) layout.findViewById(R.id.image);
		// Shown while the image is loading, and in place of an image when the URL is empty.
		image.setDefaultImageResId(R.drawable.banner_placehoder);
		image.setImageUrl(banners.get(position).getAndroidImage(), loader);
		container.addView(layout);
		// The page's key is its root view itself, which is what isViewFromObject compares and what
		// destroyItem removes.
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
