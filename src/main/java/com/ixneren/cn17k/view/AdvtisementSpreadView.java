/*
 * Splash-screen ad slot that accepts at most one ad for its lifetime. The first matching type 0 or
 * type 5 event sets isAdvertiseMode and posts a SpreadAdShowTask or SpreadAdLoadTask on the
 * inherited mainHandler. Later events are ignored, and callers can read the flag through
 * getIsAdvertiseMode. Only the attribute-based constructors exist, so the view always registers
 * for events and requests its advId.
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
import com.ixneren.cn17k.adview.ImageAdClickListener;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.ixneren.library.utils.LogUtil;

import java.util.List;

/**
 * 开屏广告View
 */
public class AdvtisementSpreadView extends AdvtisementBaseView implements View.OnClickListener,
		ImageAdClickListener.AdViewCallback {
	static final String TAG = AdvtisementSpreadView.class.getSimpleName();
	View rootView;
	RelativeLayout plaqueLayout;
	RelativeLayout contentContainer;
	/**
	 * Becomes true once onAdReady reports that the image ad is ready.
	 */
	boolean adReady = false;
	AdClickListener adClickListener;
	private ImageView closeButton;
	private Object lock = new Object();
	/**
	 * Acts as a latch: it is set before a task is posted and never reset, and once it is true
	 * onEventMainThread returns at once.
	 */
	private boolean isAdvertiseMode = false;

	public AdvtisementSpreadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdvtisementSpreadView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.advertise_plaque_view,
				this, true);
		plaqueLayout = (RelativeLayout) rootView
				.findViewById(R.id.adv_plaque_layout);
		contentContainer = (RelativeLayout) rootView
				.findViewById(R.id.adv_plaque_view);
		// Starts hidden, and an unavailable ad (isavailable 1) keeps it hidden.
		plaqueLayout.setVisibility(View.GONE);
		closeButton = (ImageView) rootView.findViewById(R.id.adv_plaque_closed_view);
		contentContainer.setOnClickListener(this);
	}


	@Override
	protected void release() {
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

	public boolean getIsAdvertiseMode() {
		return isAdvertiseMode;
	}

	@Override
	public void onAdReady() {
		adReady = true;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onEventMainThread(AdvertisementData data) {
		if (data == null || TextUtils.isEmpty(data.getAdvId())
				|| !data.getAdvId().equals(advId) || isAdvertiseMode) {
			return;
		}

		switch (data.getType()) {
			case 0:
				// An isavailable value of 1 leaves the latch unset, so a later event can still
				// start an ad.
				if (data.getIsavailable() == 1) {
					plaqueLayout.setVisibility(View.GONE);
				} else {
					isAdvertiseMode = true;
					SpreadAdShowTask showTask = new SpreadAdShowTask(this, data);
					mainHandler.post(showTask);
				}
				break;
			case 5:
				if (data.getIsavailable() == 1) {
					plaqueLayout.setVisibility(View.GONE);
				} else {
					String channelName = data.getInfo();
					List<AdvertisementUrl> urlList = data.getUrlsdata();
					if (urlList != null) {
						// A single URL with empty info stops without setting the latch. With
						// several URLs, the weighted pick or the first URL supplies the SDK id. A
						// null or empty list keeps info as the channel name.
						if (urlList.size() == 1) {
							channelName = data.getInfo();
							if(TextUtils.isEmpty(channelName))
								break;
						}else if (urlList.size() > 1) {
							AdvertisementUrl selectedAdvertisementUrl;
							if (data.hasWeight()) {
								selectedAdvertisementUrl = data.getSelectWeightUrl();
							} else {
								selectedAdvertisementUrl = urlList.get(0);
							}
							channelName = selectedAdvertisementUrl.getSdkId();
						}
					}
					LogUtil.e("zp" + TAG, channelName);
					isAdvertiseMode = true;
					SpreadAdLoadTask advertiseLoadTask = new SpreadAdLoadTask(this, channelName, data);
					mainHandler.post(advertiseLoadTask);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Callback for a click on the ad; the adClickListener field is typed with it.
	 */
	public interface AdClickListener {
		void onAdClick();
	}
}
