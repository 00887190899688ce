/*
 * Shows an interstitial ad slot whose own visibility gates incoming events: a matching event is
 * ignored while the view is visible. A type 2 event makes the view visible and posts a
 * PlaqueAdShowTask. A type 5 event picks a channel name, makes the view visible and posts a
 * PlaqueAdLoadTask. The close button hides both the inner layout and the view, which lets the next
 * event through again.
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
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.AdvertisementUrl;

import java.util.List;

public class AdvtisementPlaqueView extends AdvtisementBaseView implements View.OnClickListener {
	View rootView;
	RelativeLayout plaqueLayout;
	RelativeLayout contentContainer;
	ImageView closeButton;

	public AdvtisementPlaqueView(Context context) {
		super(context);
	}

	public AdvtisementPlaqueView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initView() {
		removeAllViews();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.advertise_plaque_view, this, true);
		plaqueLayout = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_layout);
		contentContainer = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_view);
		// The content area starts at 0x0, so it takes no space until something else gives it a
		// size.
		LayoutParams lp = new LayoutParams(0,0);
		contentContainer.setLayoutParams(lp);
		closeButton = (ImageView) rootView.findViewById(R.id.adv_plaque_closed_view);
		contentContainer.setOnClickListener(this);
		closeButton.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adv_plaque_closed_view:
			plaqueLayout.setVisibility(View.GONE);
			// This goes through the overridden setVisibility, which also calls pause() (a no-op
			// here). Returning to GONE reopens the gate in onEventMainThread.
			setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEventMainThread(AdvertisementData data) {
		// Because of the visibility test, only one ad runs at a time: while this view is VISIBLE,
		// even matching events are dropped.
		if (data == null || TextUtils.isEmpty(data.getAdvId()) || !data.getAdvId().equals(advId) || (getVisibility() == View.VISIBLE)) {
			return;
		}
		switch (data.getType()) {
		case 2:
			// An unavailable ad hides only the inner layout and leaves the view's own visibility
			// unchanged.
			if (data.getIsavailable() == 1) {
				plaqueLayout.setVisibility(View.GONE);
			} else {
				setVisibility(View.VISIBLE);
				mainHandler.post(new PlaqueAdShowTask(this, data));
			}
			break;
		case 5:
			if (data.getIsavailable() == 1) {
				plaqueLayout.setVisibility(View.GONE);
			} else {
				String channelName = data.getInfo();
				List<AdvertisementUrl> urlList = data.getUrlsdata();
				if (urlList != null && !urlList.isEmpty()) {
					// A single URL with empty info stops here and the view stays as it was. A null
					// or empty list falls through with info as the channel name.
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
				setVisibility(View.VISIBLE);
				PlaqueAdLoadTask loadTask = new PlaqueAdLoadTask(this, channelName, data);
				mainHandler.post(loadTask);
			}
			break;
		default:
			break;
		}

	}

}
