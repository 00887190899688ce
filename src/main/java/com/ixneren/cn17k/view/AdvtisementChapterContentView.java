/*
 * Shows an ad inside the reading view, reacting only to events whose advId matches. Type 3 shows
 * the first URL either as a locally loaded image or, when that URL names an SDK, by posting a
 * ChapterAdLoader. Type 5 picks a channel name and posts a ChapterAdFallbackLoader; both loaders
 * go on the inherited mainHandler. The slot is visible from initView on, and the close button or
 * an unavailable ad hides it. pause and resume do nothing here, and release only drops the loader
 * references and clears pending tasks.
 */
package com.ixneren.cn17k.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.adview.ADVShowData;
import com.ixneren.cn17k.adview.BaiduAdManager;
import com.ixneren.cn17k.adview.GdtAdController;
import com.ixneren.cn17k.adview.ImageAdClickListener;
import com.ixneren.cn17k.adview.InMobiPlaqueAd;
import com.ixneren.cn17k.adview.JuxiaoAdLoader;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdvtisementChapterContentView extends AdvtisementBaseView implements View.OnClickListener,
		ImageAdClickListener.AdViewCallback {
	View rootView;
	private RelativeLayout plaqueLayout;
	private RelativeLayout contentContainer;
	/**
	 * These package-private loader references are cleared by release(); no method in this class
	 * sets them.
	 */
	JuxiaoAdLoader juxiaoAd = null;
	GdtAdController gdtAd;
	BaiduAdManager baiduAd;
	InMobiPlaqueAd inMobiAd;

	public AdvtisementChapterContentView(Context context) {
		super(context);
	}

	public AdvtisementChapterContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.advertise_plaque_view, this, true);
		plaqueLayout = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_layout);
		contentContainer = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_view);
		contentContainer.setOnClickListener(this);
		rootView.findViewById(R.id.adv_plaque_closed_view).setOnClickListener(this);
		// Unlike the banner slot, this one starts visible.
		plaqueLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void release() {
		// No loader is destroyed here; only the references are dropped before pending tasks are
		// cleared.
		if (juxiaoAd != null) {
			juxiaoAd = null;
		}
		if (gdtAd != null) {
			gdtAd = null;
		}
		if (baiduAd != null) {
			baiduAd = null;
		}
		if (inMobiAd != null) {
			inMobiAd=null;
		}

		if(mainHandler != null){
			mainHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void pause() {
		
	}

	@Override
	protected void resume() {
		
	}
	
	/**
	 * Required by ImageAdClickListener.AdViewCallback; this view takes no action when the ad is
	 * ready.
	 */
	@Override
	public void onAdReady() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adv_plaque_closed_view:
			plaqueLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEventMainThread(AdvertisementData data) {
		if (data == null || TextUtils.isEmpty(data.getAdvId()) || !data.getAdvId().equals(advId)) {
			return;
		}

		switch (data.getType()) {
		case 3:
			if (data.getIsavailable() == 1) {
				plaqueLayout.setVisibility(View.GONE);
			} else {
				List<AdvertisementUrl> urlList = data.getUrlsdata();
				if (null == urlList || urlList.isEmpty()){
					break;
				}
				// Type 3 uses only the first URL, however many the list holds, and a null first
				// entry shows nothing.
				AdvertisementUrl advertisementUrl = urlList.get(0);
				if (null == advertisementUrl){
					break;
				}
				String channelName = advertisementUrl.getSdkId();
				// For an image ad, the container is stretched to fill the slot and the image is
				// loaded by Universal Image Loader, scaled to fit. Clicks go to an
				// ImageAdClickListener bound to this URL and advId.
				if (TextUtils.isEmpty(channelName)){
					// 不是SDK广告的话直接采用本地广告
					plaqueLayout.setVisibility(View.VISIBLE);
					LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					contentContainer.setLayoutParams(lp);
					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(lp);
					ImageLoader.getInstance().displayImage(advertisementUrl.getImageUrl(), imageView);
					ImageAdClickListener adClickListener = new ImageAdClickListener(context, advertisementUrl,data.getAdvId(), this);
					imageView.setOnClickListener(adClickListener);
					contentContainer.removeAllViews();
					contentContainer.addView(imageView);
					contentContainer.invalidate();
					// An impression is logged only when ADVShowData has an entry for this advId;
					// its first two elements become the LogItem's leading fields.
					String[] advertisementInfo = ADVShowData.getData(advId);
					if(advertisementInfo!=null){
						LogItem logItem = new LogItem(advertisementInfo[0],advertisementInfo[1],advId,"Native");
						StaticsLogService.getInstance().sendLog(logItem);
					}
				}else {
					// 是sdk广告载入sdk广告
					ChapterAdLoader adLoader = new ChapterAdLoader(this, channelName, data);
					// The loader is posted rather than run inline, so it starts after this event
					// dispatch returns, and release() can still cancel it before then.
					mainHandler.post(adLoader);
					break;
				}
			}
			break;
		case 5:
			if (data.getIsavailable() == 1) {
				plaqueLayout.setVisibility(View.GONE);
			} else {
				// A list with zero URLs is not rejected: neither size branch runs and info is
				// used, the same as for a null list. With one URL, an empty info posts nothing;
				// with more, the weighted pick's or the first URL's SDK id is used.
				String channelName = data.getInfo();
				List<AdvertisementUrl> urlList = data.getUrlsdata();
				if(urlList != null){
					if (urlList.size() == 1) {
						channelName = data.getInfo();
						if(TextUtils.isEmpty(channelName))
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
				ChapterAdFallbackLoader adFallbackLoader = new ChapterAdFallbackLoader(this, channelName, data);
				mainHandler.post(adFallbackLoader);
			}
			break;
		default:
			break;
		}
	}

}
