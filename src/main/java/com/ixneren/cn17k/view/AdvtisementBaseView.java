/*
 * Base class for ad slot views. The attribute-based constructors read advId from the styled
 * attributes, register the view on the default EventBus, ask AdvertisementManager to load that id
 * and then call the subclass's initView. Subclasses implement onEventMainThread, which EventBus
 * calls on the main thread, and four lifecycle hooks driven from here. Detaching calls release and
 * unregisters; saving state calls pause; gaining focus or becoming VISIBLE calls resume; any other
 * visibility calls pause.
 */
package com.ixneren.cn17k.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixneren.cn17k.ResourceIds;
import com.ixneren.cn17k.advertis.AdvertisementManager;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;
import com.ixneren.library.utils.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 所有广告View的基类
 */
public abstract class AdvtisementBaseView extends RelativeLayout{
	/**
	 * This view's own handler on the main looper. Subclasses post their show/load tasks on it, so
	 * clearing it at release drops only this view's tasks.
	 */
	protected Handler mainHandler = new Handler(StoragePaths.getApp().getMainLooper());
	protected String advId;
	protected Context context;
	protected AdvertisementManager adManager;
	protected SystemSettingSharedPreferencesUtils settingsUtils;

	/**
	 * This constructor only builds the view: it skips event registration and loading. advId stays
	 * null, so no event passes a subclass's advId equality check.
	 */
	protected AdvtisementBaseView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public AdvtisementBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = this.context.obtainStyledAttributes(attrs, ResourceIds.Styleable.adviewstyle);
		// Index 0 of the adviewstyle styleable supplies the slot id; it is null when the attribute
		// is absent.
		advId = a.getString(0);
		a.recycle();
		init();
	}

	public AdvtisementBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray a = this.context.obtainStyledAttributes(attrs, ResourceIds.Styleable.adviewstyle);
		advId = a.getString(0);
		a.recycle();
		init();
	}

	private void init() {
		EventBus.getDefault().register(this);
		adManager = AdvertisementManager.getInstance();
		adManager.loadAdvertisement(advId);
		settingsUtils = new SystemSettingSharedPreferencesUtils(StoragePaths.getApp());
		initView();
	}

	/**
	 * This runs from the superclass constructor, before the subclass's own field initializers. A
	 * subclass field assigned here must not also have an initializer, or that initializer would
	 * overwrite the value.
	 */
	protected abstract void initView();
	protected abstract void release();
	protected abstract void pause();
	protected abstract void resume();
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
		EventBus.getDefault().unregister(this);
	}
	
	public abstract void onEventMainThread(AdvertisementData data);

	@Override
	protected Parcelable onSaveInstanceState() {
		pause();
		LogUtil.e("zp","onSaveInstanceState");
		return super.onSaveInstanceState();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if(hasWindowFocus){
			resume();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		if(visibility == View.VISIBLE){
			resume();
		}else{
			pause();
		}
		super.setVisibility(visibility);
	}
}
