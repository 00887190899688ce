/*
 * Hosts a banner ad slot that shows either an image pager or one of several ad-network loaders,
 * each given the slot's root view. Events reach onEventMainThread and are filtered by advId and
 * type. Type 1 posts a show task and type 5 picks a channel name and posts a load task; both go on
 * the inherited mainHandler. Loaders created by loadAd are kept in fields so that pause, resume
 * and release can reach them; the base class calls those three from its visibility, focus and
 * detach hooks. showPager builds the pager adapter lazily and pause drops it, so resume rebuilds
 * it.
 */
package com.ixneren.cn17k.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.adapter.BannerPagerAdapter;
import com.ixneren.cn17k.adview.VelmeraPlaque;
import com.ixneren.cn17k.adview.BaiduAdManager;
import com.ixneren.cn17k.adview.GdtAdController;
import com.ixneren.cn17k.adview.InMobiPlaqueAd;
import com.ixneren.cn17k.adview.JuxiaoAdLoader;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.ixneren.library.utils.AndroidUtil;
import com.ixneren.library.utils.LogUtil;

import java.util.List;

public class AdvtisementBannerView extends AdvtisementBaseView implements View.OnClickListener {
	private static final String TAG = AdvtisementBannerView.class.getName();
	private View rootView;
	private RelativeLayout plaqueLayout;
	private RelativeLayout contentContainer;
	/**
	 * resume() passes this data to showPager to rebuild the pager; nothing in this class assigns
	 * it.
	 */
	AdvertisementData pendingData;
	private JuxiaoAdLoader juxiaoAd;
	private BaiduAdManager baiduAd;
	private BannerPagerAdapter pagerAdapter;
	private GdtAdController gdtAd;
	private VelmeraPlaque rxcmAd;
	private InMobiPlaqueAd inMobiAd;

	public AdvtisementBannerView(Context context) {
		super(context);
	}

	public AdvtisementBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing when the data has no URLs. Otherwise it fixes the container to full width and
	 * 50dp height. The first call creates a CommonViewPager using the first URL's circulation
	 * setting and replaces anything already in the container; later calls only swap the adapter's
	 * data. The context must be an Activity because of the cast.
	 */
	final void showPager(AdvertisementData data){
		List<AdvertisementUrl> urlsdata = data.getUrlsdata();
		if (urlsdata != null && !urlsdata.isEmpty()) {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					(int) AndroidUtil.dip2px(50.0F));
			contentContainer.setLayoutParams(lp);
			if (pagerAdapter == null) {
				CommonViewPager pager = new CommonViewPager(context);
				pagerAdapter = new BannerPagerAdapter((Activity) context, data);
				pager.bindAdapter(pagerAdapter, urlsdata.get(0).getImgcirculation());
				contentContainer.removeAllViews();
				contentContainer.addView(pager);
				contentContainer.invalidate();
			} else {
				pagerAdapter.setData(data);
				pagerAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true returns this view itself, so rootView, which the ad
		// loaders receive, is the whole slot.
		rootView = inflater.inflate(R.layout.advertise_plaque_view, this, true);
		plaqueLayout = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_layout);
		contentContainer = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_view);
		contentContainer.setOnClickListener(this);
		rootView.findViewById(R.id.adv_plaque_closed_view).setOnClickListener(this);
		// The slot starts hidden; onEventMainThread or resume make it visible.
		plaqueLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Channel names are compared exactly and case-sensitively, so "InMobi" must keep its mixed
	 * case, and an unknown channel creates nothing. Each match stores a new loader in its field,
	 * replacing any earlier one, so later pause, resume and release calls act on the latest
	 * loader.
	 */
	public void loadAd(String channel,String adId) {
		if("BAIDU".equals(channel)){
			baiduAd = new BaiduAdManager((Activity)context, rootView, adId);
			baiduAd.showBanner();
		}else if ("JUXIAO".equals(channel)) {
			juxiaoAd = new JuxiaoAdLoader((Activity) context, rootView, adId);
			juxiaoAd.showBanner();
		}else if ("GDT".equals(channel)) {
			gdtAd = new GdtAdController((Activity) context, rootView, adId);
			gdtAd.showBanner();
		}else if ("RXCM".equals(channel)) {
			rxcmAd = new VelmeraPlaque((Activity) context,rootView,adId);
			rxcmAd.show();
		}else if ("InMobi".equals(channel)) {
			inMobiAd = new InMobiPlaqueAd((Activity) context,rootView,adId);
			inMobiAd.showBanner();
		}
	}

	@Override
	protected void release() {
		// Tears down every loader that exists and nulls its field, so a later resume() finds
		// nothing to resume.
		if (juxiaoAd != null) {
			juxiaoAd.destroyBanner();
			juxiaoAd = null;
		}
		if (pagerAdapter != null) {
			pagerAdapter.release();
			pagerAdapter = null;
		}
		if (baiduAd != null) {
			baiduAd.destroyBanner();
			baiduAd = null;
		}
		if (gdtAd != null) {
			gdtAd.destroyBanner();
			gdtAd = null;
		}
		if (rxcmAd != null) {
			rxcmAd.hide();
			rxcmAd = null;
		}
		if (inMobiAd != null) {
			inMobiAd.release();
			inMobiAd=null;
		}

		if (pagerAdapter != null) {
			contentContainer.removeAllViews();
			plaqueLayout.setVisibility(View.GONE);
			pagerAdapter.release();
			pagerAdapter = null;
		}
		
		// This clears every pending task on this view's handler, so queued show/load tasks never
		// run after detach.
		if(mainHandler != null){
			mainHandler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	protected void pause() {
		// Each loader has its own pause call, and some of them destroy or release the banner view
		// rather than suspend it.
		if (juxiaoAd != null) {
			juxiaoAd.pauseBanner();
		}
		if (baiduAd != null) {
			baiduAd.destroyBannerView();
		}
		if (gdtAd != null) {
			gdtAd.releaseBanner();
		}
		if (rxcmAd != null) {
			rxcmAd.pause();
		}
		if (inMobiAd != null) {
			inMobiAd.pauseBanner();
		}
		
		// The adapter is dropped without being released, so the next resume() goes through
		// showPager's creation branch. For example, pause followed by resume with pendingData set
		// puts a new CommonViewPager in the container.
		if(pagerAdapter != null){
			plaqueLayout.setVisibility(View.GONE);
			pagerAdapter = null;
		}
	}

	@Override
	protected void resume() {
		if (juxiaoAd != null) {
			juxiaoAd.resumeBanner();
		}
		if (baiduAd != null) {
			baiduAd.resumeBanner();
		}
		if (gdtAd != null) {
			gdtAd.resumeBanner();
		}
		if (rxcmAd != null) {
			rxcmAd.resume();
		}
		if (inMobiAd != null) {
			inMobiAd.resumeBanner();
		}
		// The base class calls this whenever the view regains window focus or is set VISIBLE.
		if(pagerAdapter != null || pendingData != null){
			showPager(pendingData);
			plaqueLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the close button hides the slot; clicks on the content container fall to default
		// and do nothing.
		case R.id.adv_plaque_closed_view:
			plaqueLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEventMainThread(AdvertisementData data) {
		LogUtil.e(TAG+"zp","banner onEventMainThread"+data.getAdvId());
		// The bus delivers every AdvertisementData to every registered view, so events for other
		// slots, or with no advId, are dropped here.
		if (data == null || TextUtils.isEmpty(data.getAdvId()) || !data.getAdvId().equals(advId)) {
			return;
		}
		LogUtil.e(TAG+"zp","banner onEventMainThread"+data.getAdvId());
		switch (data.getType()) {
		// Type 1: an isavailable value of 1 hides the slot. Any other value shows it and queues
		// the show task on mainHandler, so the task runs after the current event dispatch returns.
		case 1:
			if (data.getIsavailable() == 1) {
				plaqueLayout.setVisibility(View.GONE);
			} else {
				plaqueLayout.setVisibility(View.VISIBLE);
				mainHandler.post(new BannerAdShowTask(this, data));
			}
			break;
		// Type 5 chooses a channel name. With a single URL the data's info is used, and an empty
		// info stops here without posting. With several URLs the weighted pick, or the first URL
		// when there are no weights, supplies its SDK id. With a null or empty list, info is used
		// as it is and the task is still posted.
		case 5:
			if (data.getIsavailable() == 1) {
				plaqueLayout.setVisibility(View.GONE);
			} else {
				String channelName = data.getInfo();
				List<AdvertisementUrl> urlList = data.getUrlsdata();
				if (urlList != null && !urlList.isEmpty()) {
					if (urlList.size() == 1) {
						channelName = data.getInfo();
						if (TextUtils.isEmpty(channelName))
							break;
					}
					if (urlList.size() > 1) {
						AdvertisementUrl selectedAdvertisementUrl;
						if (data.hasWeight()) {
							selectedAdvertisementUrl = data.getSelectWeightUrl();
						} else {
							selectedAdvertisementUrl = urlList.get(0);
						}
						channelName = selectedAdvertisementUrl.getSdkId();
					}
				}
				mainHandler.post(new BannerAdLoadTask(this, channelName, data));
			}
			break;

		}
	}
	
}
