/*
 * Shows a one-page start-up guide: a full-screen image in a ViewPager, with clicks on it handled
 * by FirstGuideStartListener. The page views are built once into pages, and GuidePagerAdapter adds
 * and removes those same views instead of creating new ones. Umeng analytics is told of each pause
 * and resume.
 */
package com.ixneren.cn17k.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixneren.cn17k.R;
import com.ixneren.library.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FirstGuideActivity extends BaseActivity {
    

    private ViewPager pager;

    private List<View> pages = new ArrayList<View>(); 
    
    private ImageView createGuidePage(int resid){
    	ImageView view = new ImageView(this);
    	view.setImageResource(resid);
    	view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    	// FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
    	view.setScaleType(ImageView.ScaleType.FIT_XY);
    	return view;
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_guide_act);
        
        pager = (ViewPager) findViewById(R.id.vPager);
        pager.setVisibility(View.VISIBLE);
        View imageView = createGuidePage(R.drawable.guide_1);
        pages.add(imageView);
        imageView.setOnClickListener(new FirstGuideStartListener(this));
        pager.setAdapter(new GuidePagerAdapter());
        pager.setCurrentItem(0, false);
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
	protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    private class GuidePagerAdapter extends PagerAdapter {
		/**
		 * Removes the stored view from the pager but keeps it in pages, so the same view is added
		 * again if the page comes back.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(pages.get(position));	
		}
		@Override
		public void finishUpdate(View container) {
			
		}
		@Override
		public int getCount() {
			return pages.size();
		}
		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(View container, int position) {
			// The view itself is returned as the page key, and isViewFromObject matches it by
			// identity.
			View v = pages.get(position);
			((ViewPager)container).addView(v);
			return pages.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		@Override
		public void restoreState(Parcelable p, ClassLoader classloader) {
			
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {
			
		}
	}
}
