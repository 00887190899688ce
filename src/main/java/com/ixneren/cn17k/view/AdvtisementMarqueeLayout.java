/*
 * Shows a one-line scrolling notice for the fixed ad id "KK-1". While inflating, the layout
 * registers on EventBus and requests that id, then keeps the notice area collapsed to zero size
 * until a type 4 event arrives. That event expands the area, sets the text from the event's info,
 * attaches a click listener bound to the event's data and logs an impression. A click opens a
 * screen, starts a download service or opens a web page, depending on the first URL, and logs the
 * click.
 */
package com.ixneren.cn17k.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.advertis.AdvertisementManager;
import com.ixneren.cn17k.advertis.AdvertisementService;
import com.ixneren.cn17k.adview.ADVClickData;
import com.ixneren.cn17k.adview.ADVShowData;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.ui.MakeMoneyActivity;
import com.ixneren.cn17k.ui.WebViewActivity;
import com.ixneren.library.network.NetWorkUtil;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AdvtisementMarqueeLayout extends LinearLayout {
	private View rootView;
	private Context context;
	private LinearLayout noticeLayout;
	private AlwaysMarqueeTextView noticeText;
	private AdvertisementManager adManager;

	public AdvtisementMarqueeLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public AdvtisementMarqueeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * This constructor neither stores the context nor calls initView, so nothing is inflated and
	 * no events are received.
	 */
	public AdvtisementMarqueeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.advertise_marquee_layout, this,
				true);

		noticeLayout = (LinearLayout) rootView
				.findViewById(R.id.adv_notice_layout);
		// A 0x0 size keeps the notice from taking space until a type 4 event resets it to full
		// width and wrap-content height.
		LayoutParams layoutParams = new LayoutParams(0, 0);
		noticeLayout.setLayoutParams(layoutParams);
		noticeText = (AlwaysMarqueeTextView) rootView
				.findViewById(R.id.adv_notice_content);
		registerAd();
	}

	private void registerAd() {
		EventBus.getDefault().register(this);
		adManager = AdvertisementManager.getInstance();
		adManager.loadAdvertisement("KK-1");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Registration happens only once, from the constructor, so the layout does not receive
		// events again if it is reattached.
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(AdvertisementData data) {
		if (data == null
				|| TextUtils.isEmpty(data.getAdvId())
				|| !"KK-1".equals(data.getAdvId())) {
			return;
		}

		switch (data.getType()) {
		// Only type 4 is handled. Each such event installs a new click listener, so a click uses
		// the most recent data.
		case 4:
			noticeLayout.setVisibility(View.VISIBLE);
			NoticeClickListener noticeClickListener = new NoticeClickListener(
					context, data);
			noticeLayout.setOnClickListener(noticeClickListener);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			noticeLayout.setLayoutParams(layoutParams);
			String content = data.getInfo();
			noticeText.setText(content);
			String[] advertisementInfo = ADVShowData
					.getData("KK-1");
			if (null != advertisementInfo) {
				LogItem logItem = new LogItem(advertisementInfo[0],
						advertisementInfo[1], data.getAdvId(), "Native");
				StaticsLogService.getInstance().sendLog(logItem);
			}
		}
	}

	private final class NoticeClickListener implements OnClickListener {
		private Context context;
		private AdvertisementData data;

		public NoticeClickListener(Context context, AdvertisementData data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			// Being offline only shows a toast; the click is still handled below.
			if (!NetWorkUtil.isOnline()){
				ToastUtil.showOnUi(StoragePaths.getApp().getString(R.string.common_net_error));
			}
			switch (v.getId()) {
			case R.id.adv_notice_layout:
				List<AdvertisementUrl> urlsdata = data.getUrlsdata();
				String advId = data.getAdvId();
				// With no URLs, nothing opens and no click is logged.
				if (urlsdata != null && !urlsdata.isEmpty()) {
					AdvertisementUrl adUrl = urlsdata.get(0);
					String url = adUrl.getQuoteUrl();
					if (!TextUtils.isEmpty(url)) {
						// This check comes first, so a URL containing "gotoMakeMoney" opens
						// MakeMoneyActivity whatever its adurltype. Otherwise type 0 sends the URL
						// to AdvertisementService under the "Down_App_Action_17k" extra, and any
						// other type opens it in WebViewActivity.
						if (url.contains("gotoMakeMoney")) {
							Intent intent = MakeMoneyActivity.createIntent(context, 0);
							context.startActivity(intent);
						} else if (adUrl.getAdurltype() == 0) {
							Intent intentapp = new Intent(context,
									AdvertisementService.class);
							intentapp.putExtra("Down_App_Action_17k",
									url);
							context.startService(intentapp);
							ToastUtil.showOnUi(StoragePaths.getApp()
									.getString(R.string.down_app));
						} else {
							Intent intent = new Intent(context,
									WebViewActivity.class);
							// NEW_TASK lets startActivity work when the stored context is not an
							// Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("url_17k", url);
							context.startActivity(intent);
						}
					}
					// The click is logged whenever the list is non-empty, even when the URL was
					// empty and nothing opened.
					String[] clickInfo = ADVClickData.getData(advId);
					if (null != clickInfo) {
						LogItem logItem = new LogItem(clickInfo[0],
								clickInfo[1], advId, "Native");
						StaticsLogService.getInstance().sendLog(logItem);
					}
				}
				break;
			default:
				break;
			}
		}

	}

}
