/*
 * Feeds a ViewPager with one full-size image per URL of a banner ad. Each image opens its link
 * through ImageAdClickListener with the ad's slot id, and release empties all pages.
 */
package com.ixneren.cn17k.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixneren.cn17k.adview.ImageAdClickListener;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a banner ad: one image per URL of the ad, each clicked like an image ad.
 */
public class BannerPagerAdapter extends PagerAdapter {

	private Activity activity;
	private AdvertisementData data;
	private List<AdvertisementUrl> urls = new ArrayList<AdvertisementUrl>();

	public BannerPagerAdapter(Activity activity, AdvertisementData data) {
		this.activity = activity;
		setData(data);
	}

	public void setData(AdvertisementData data) {
		this.data = data;
		// A null URL list becomes an empty one, so getCount and instantiateItem never see null.
		urls = data.getUrlsdata() != null ? data.getUrlsdata() : new ArrayList<AdvertisementUrl>();
	}

	public void release() {
		// Swapping in an empty list and notifying makes the pager drop every page, because
		// getItemPosition answers POSITION_NONE.
		urls = new ArrayList<AdvertisementUrl>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild all pages on every data change, instead of keeping
		// old pages by position.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		AdvertisementUrl url = urls.get(position);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(url.getImageUrl(), image);
		// The callback is null, so clicks on these pages notify no view.
		image.setOnClickListener(new ImageAdClickListener(activity, url, data.getAdvId(), null));
		container.addView(image, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
