/*
 * Tab page titled with the help string that inflates a layout holding a WebViewController and
 * loads the user help URL into it. Its lifecycle hooks are empty, and it leaves back presses to
 * the caller.
 */
package com.ixneren.cn17k.view;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.network.UrlManager;
import com.ixneren.library.widget.TabIndicateContentView;

public class HelpSubPageContentView extends TabIndicateContentView {

	private Context mContext;
	private View mRootView;

	private WebViewController mWebViewCtrl;
	
	public HelpSubPageContentView(Context context) {
		super(context.getString(R.string.use_helper));
		mContext = context;
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.help_sub_page_content_layout, null);
		mWebViewCtrl = (WebViewController) mRootView.findViewById(R.id.webview_main_center);
		
		// Loading starts in the constructor, so the page begins fetching as soon as this object is
		// created, before the tab is shown.
		loadUserCenterUrl();
	}
	
	protected void loadUserCenterUrl() {
		mWebViewCtrl.loadWebUrl(UrlManager.getUserHelpContent(), true);
	}

	@Override
	protected View getRootView() {
		return mRootView;
	}

	@Override
	protected void onMineSelected() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	protected void handleMessage(Message message) {
		
	}

	@Override
	protected void instantiateItem() {
		
	}

	@Override
	protected void destroyItem() {
		
	}

	@Override
	public boolean onBackPressed() {
		// Returning false lets the caller handle the back press.
		return false;
	}

}
