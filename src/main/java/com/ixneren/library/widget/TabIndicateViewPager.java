/*
 * A vertical LinearLayout that stacks a top area over a ViewPager: a row of clickable title
 * TextViews, a sliding cursor ImageView and a divider line. init builds this tree from styled
 * attributes. setViews must be called afterwards to fill the titles, size the cursor through
 * resetIndicatorView and attach the adapter, which pages the root views of the
 * TabIndicateContentView items. Page changes come back through onPageSelected, which slides the
 * cursor and moves the selected state between titles found by tag. A main-looper Handler is
 * registered with MessageCenter and forwards each message it receives to every content view.
 */
package com.ixneren.library.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.library.R;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class TabIndicateViewPager extends LinearLayout implements OnPageChangeListener {
	private static final int DEFT_INDICATE_COLOR = 0xFF00FF00;
	private static final int DEFT_DIVIDER_COLOR = Color.parseColor("#d9d9d9");
	private static final int DEFT_TOP_BG_COLOR = Color.WHITE;
	
	private final static int DEF_TXT_COLOR = Color.BLACK;
	/**
	 * Used as a pixel value, not sp: getDimensionPixelSize returns pixels and createTitleView sets
	 * text size in COMPLEX_UNIT_PX, so the default is 16 px for the text and for each title
	 * padding.
	 */
	private final static int DEF_TXT_SIZE = 16;

	/**
	 * Created in init and shared with every content view through setMainHandler;
	 * onAttachedToWindow and onDetachedFromWindow register it with MessageCenter and remove it
	 * again.
	 */
	private Handler mHandler;
	ViewPager mViewPager;
	/**
	 * Owned list whose contents setViews replaces; an element's index is its page position, its
	 * title's tag and its slot for the cursor.
	 */
	List<TabIndicateContentView> mViews;
	/**
	 * mCursorShowWidth starts as the tipIndicateWidth value, which can be MATCH_PARENT,
	 * WRAP_CONTENT or pixels, and resetIndicatorView turns it into pixels; mCursorOffset is the
	 * gap left of the cursor inside one tab slot.
	 */
	private int mCurrIndex, mCursorWidth, mCursorShowWidth, mCursorOffset;
	private ImageView mCursorView;
	private ViewPagerAdapter mAdapter;
	private Context mContext;
	
	private LinearLayout mTitleLayout;
	private int mPaddingTop, mPaddingBottom, mPaddingLeft, mPaddingRight;
	private int mTextSize;
	private ColorStateList mTextColor;
	private boolean mLineIsShow;
	private int linePadding;

	public TabIndicateViewPager(Context context) {
		super(context);
		init(context, null);
	}

	public TabIndicateViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public TabIndicateViewPager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// defStyle only reaches the superclass; init reads the attributes without it.
		init(context, attrs);
	}
	
	private int dividerHeight;
	private View createLine(){
		TextView line = new TextView(mContext);
		// dividerHeight is the divider thickness from init, used here as a width, which makes a vertical
		// line between titles. It must be set before setViews runs.
		android.widget.LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(dividerHeight, LayoutParams.WRAP_CONTENT);
		// The empty TextView gets extra height from this top and bottom padding, so linePadding
		// (default 10 px) controls how tall the separator is.
		line.setPadding(0, linePadding, 0, linePadding);
		line.setGravity(Gravity.CENTER);
		line.setLayoutParams(lineParam);
		line.setBackgroundColor(DEFT_DIVIDER_COLOR);
		return line;
	}
	
	/**创建标题textView*/
	private TextView createTitleView(final int pos, TabIndicateContentView view) {
		TextView title = new TextView(mContext);
		title.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		title.setText(view.getTitle());
		// The content view is the tag, so onPageSelected can find this title with findViewWithTag.
		title.setTag(view);
		
		// A ColorStateList lets the text color follow the selected state that onPageSelected sets
		// on titles.
		if (mTextColor != null) {
			title.setTextColor(mTextColor);
		} else {
			title.setTextColor(DEF_TXT_COLOR);
		}
		
		title.setGravity(Gravity.CENTER);
		title.setSingleLine();
		
		// Zero width with weight 1 gives every title an equal share of the row; separators keep
		// their fixed width.
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		params.weight = 1f;
		title.setLayoutParams(params);
		title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls smoothly to the page; cursor and selection then update through
				// onPageSelected, not here.
				mViewPager.setCurrentItem(pos, true);
			}
		});
		
		return title;
	}
	
	private void init(Context context, AttributeSet attrs) {
		this.mContext = context;
		setOrientation(VERTICAL);
		mViews = new ArrayList<TabIndicateContentView>();
		
		TypedArray typedArray = null;
		try {
			// attrs is null for the one-argument constructor, in which case every lookup below
			// falls back to its default.
			typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabIndicateViewPager);

			// 最上面的背景区域
			LinearLayout topLayout = new LinearLayout(context);
			topLayout.setOrientation(VERTICAL);
			// The top area is child 0 and the ViewPager added later is child 1, so the pager sits
			// below the titles.
			addView(topLayout, getChildCount(),new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			// A missing attribute and a null drawable both fall back to a white background.
			if (typedArray.hasValue(R.styleable.TabIndicateViewPager_tipBackground)) {
				Drawable bgDrawable = typedArray.getDrawable(R.styleable.TabIndicateViewPager_tipBackground);
				if (bgDrawable != null) {
					topLayout.setBackgroundDrawable(bgDrawable);
				} else {
					topLayout.setBackgroundColor(DEFT_TOP_BG_COLOR);
				}
			} else {
				topLayout.setBackgroundColor(DEFT_TOP_BG_COLOR);
			}
			
			// 标题区域
			mTitleLayout = new LinearLayout(context);
			mTitleLayout.setOrientation(HORIZONTAL);
			topLayout.addView(mTitleLayout, topLayout.getChildCount());

			// 标题默认配置
			mPaddingTop = typedArray.getDimensionPixelSize(R.styleable.TabIndicateViewPager_tipPaddingTop, DEF_TXT_SIZE);
			mPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.TabIndicateViewPager_tipPaddingBottom,
					DEF_TXT_SIZE);
			mPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.TabIndicateViewPager_tipPaddingLeft,
					DEF_TXT_SIZE);
			mPaddingRight = typedArray.getDimensionPixelSize(R.styleable.TabIndicateViewPager_tipPaddingRight,
					DEF_TXT_SIZE);
			mTextSize = typedArray.getDimensionPixelSize(R.styleable.TabIndicateViewPager_tipTextSize,
					DEF_TXT_SIZE);
			
			mLineIsShow = typedArray.getBoolean(R.styleable.TabIndicateViewPager_tipIsDividerLine, false);
			linePadding = typedArray.getDimensionPixelSize(R.styleable.TabIndicateViewPager_tipIsDividerLinePadding, 10);

			if (typedArray.hasValue(R.styleable.TabIndicateViewPager_tipTextColor)) {
				mTextColor = typedArray.getColorStateList(R.styleable.TabIndicateViewPager_tipTextColor);
			}

			// 下方光标区域
			int cursorHeight = typedArray.getLayoutDimension(R.styleable.TabIndicateViewPager_tipIndicateHeight, 5);
			mCursorShowWidth = typedArray.getLayoutDimension(R.styleable.TabIndicateViewPager_tipIndicateWidth, LayoutParams.MATCH_PARENT);
			
			mCursorView = new ImageView(context);
			// MATRIX scaling lets resetIndicatorView shift the image right by mCursorOffset with
			// an image matrix.
			mCursorView.setScaleType(ScaleType.MATRIX);
			LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, cursorHeight);
			mCursorView.setLayoutParams(lineParam);

			if (typedArray.hasValue(R.styleable.TabIndicateViewPager_tipIndicate)) {
				Drawable indicateDrawable = typedArray.getDrawable(R.styleable.TabIndicateViewPager_tipIndicate);
				if (indicateDrawable != null) {
					// With WRAP_CONTENT the drawable is an image and its intrinsic width becomes
					// the cursor width; with MATCH_PARENT it is a background filling the slot; a
					// fixed width draws it as an image shifted by the matrix.
					if (mCursorShowWidth == LayoutParams.WRAP_CONTENT) {
						mCursorView.setImageDrawable(indicateDrawable);
						mCursorShowWidth = indicateDrawable.getIntrinsicWidth();
					} else if (mCursorShowWidth == LayoutParams.MATCH_PARENT) {
						mCursorView.setBackgroundDrawable(indicateDrawable);
					} else {
						mCursorView.setImageDrawable(indicateDrawable);
					}

				} else {
					mCursorView.setBackgroundColor(DEFT_INDICATE_COLOR);
				}
			} else {
				mCursorView.setBackgroundColor(DEFT_INDICATE_COLOR);
			}
			topLayout.addView(mCursorView, topLayout.getChildCount());

			// 分割线
			dividerHeight = typedArray.getLayoutDimension(R.styleable.TabIndicateViewPager_tipDividerHeight,
					1);
			View dividerLine = new View(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, dividerHeight);
			dividerLine.setLayoutParams(param);
			topLayout.addView(dividerLine, topLayout.getChildCount());

			// 初始化分割线
			if (typedArray.hasValue(R.styleable.TabIndicateViewPager_tipDivider)) {
				Drawable dividerDrawable = typedArray.getDrawable(R.styleable.TabIndicateViewPager_tipDivider);
				if (dividerDrawable != null) {
					dividerLine.setBackgroundDrawable(dividerDrawable);
				} else {
					dividerLine.setBackgroundColor(DEFT_DIVIDER_COLOR);
				}
			} else {
				dividerLine.setBackgroundColor(DEFT_DIVIDER_COLOR);
			}

			// 滑片区域
			mViewPager = new ViewPager(context);
			LinearLayout.LayoutParams pagerlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			pagerlayoutParams.weight = 1;
			addView(mViewPager, getChildCount());

			// Selection changes reach onPageSelected through this listener.
			mViewPager.addOnPageChangeListener(this);

			// Bound to the main looper, so handleMessage runs on the UI thread and hands each
			// message to the content views in list order.
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(android.os.Message msg) {
					if (mViews != null && !mViews.isEmpty()) {
						for (TabIndicateContentView view : mViews) {
							view.handleMessage(msg);
						}
					}
				}
			};

			MessageCenter.addNewObserver(mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (typedArray != null) {
				typedArray.recycle();
			}
		}
		
	}


	/**
	 * Empty, like onPageScrolled below: the cursor moves only once a page is selected, not while
	 * the user drags.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// One step equals a full tab slot, since the offset sits on both sides of the cursor. With
		// a 1080 px screen, 3 tabs and a 200 px cursor the offset is 80 and tabStep is 360, so moving
		// from tab 0 to tab 2 translates from 0 to 720.
		int tabStep = mCursorOffset * 2 + mCursorWidth;// 两个相邻页面的偏移量
		Animation animation = new TranslateAnimation(tabStep * mCurrIndex, tabStep
				* position, 0, 0);
		// Keeps the cursor at the end position; the next animation starts from tabStep * mCurrIndex,
		// so mCurrIndex must still hold the previous tab here.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mCursorView.startAnimation(animation);
		
		// The title of the page being left is looked up by its tag and deselected, searching all
		// of this layout.
		View oldView = findViewWithTag(mViews.get(mCurrIndex));
		if (oldView != null) {
			oldView.setSelected(false);
		}
		mCurrIndex = position;
		TabIndicateContentView currView = mViews.get(mCurrIndex);
		// Called only when the pager reports a selection change; setViews does not call it for the
		// first page.
		currView.onMineSelected();
		View newView = findViewWithTag(currView);
		if (newView != null) {
			newView.setSelected(true);
		}
	}

	/** 显示指定的tab */
	public void setCurrentPage(int index) {
		mViewPager.setCurrentItem(index);
	}

	/**
	 * Each page object is the content view's root view itself, which is why isViewFromObject
	 * compares by identity.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The root view leaves the pager before the content view's destroyItem is called.
			TabIndicateContentView tabView = mViews.get(position);
			((ViewPager) container).removeView(tabView.getRootView());
			tabView.destroyItem();
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			TabIndicateContentView tabView = mViews.get(position);
			View tabRoot = tabView.getRootView();
			// The root's own layout params are kept when present; otherwise new
			// ViewPager.LayoutParams are used.
			ViewGroup.LayoutParams param = tabRoot.getLayoutParams();
			if (param == null) {
				param = new ViewPager.LayoutParams();
			}

			((ViewPager) container).addView(tabRoot, param);
			// Runs after the root is in the pager, so the content view can rely on it being
			// attached to the container.
			tabView.instantiateItem();
			return tabRoot;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;// key是object值
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, and restoreState ignores its input, so page state is not restored
			// by the adapter.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	/** 设置指示光标的宽度 */
	private void resetIndicatorView() {
		// An empty list counts as one tab, which avoids dividing by zero.
		int tabSize = mViews.size();
		if (tabSize <= 0) {
			tabSize = 1;
		}

		// Widths come from the screen width returned by AndroidUtil.getScreenSize, not from this
		// view's measured width.
		Pair<Integer, Integer> screenSize = AndroidUtil.getScreenSize();
		int screenWidth = screenSize.first.intValue();
		int cursorViewWidth = screenWidth / tabSize;

		// 修改光标的宽度
		LinearLayout.LayoutParams cursorLayoutParam = (LinearLayout.LayoutParams) mCursorView
				.getLayoutParams();
		if (cursorLayoutParam == null) {
			cursorLayoutParam = new LinearLayout.LayoutParams(cursorViewWidth,
					LayoutParams.WRAP_CONTENT);
		} else {
			cursorLayoutParam.width = cursorViewWidth;
		}
		// The cursor view spans one tab slot; the TranslateAnimation in onPageSelected moves the
		// whole view by whole slots.
		mCursorView.setLayoutParams(cursorLayoutParam);

		// 光标的宽度
		if (mCursorShowWidth == LayoutParams.MATCH_PARENT) {
			mCursorShowWidth = cursorViewWidth;
		} else if (mCursorShowWidth > cursorViewWidth) {
			mCursorShowWidth = cursorViewWidth;
		}

		mCursorWidth = mCursorShowWidth;
		mCursorOffset = (screenWidth / tabSize - mCursorWidth) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(mCursorOffset, 0);
		mCursorView.setImageMatrix(matrix);
	}

	public TabIndicateContentView getCurrView() {
		int index = mViewPager.getCurrentItem();
		TabIndicateContentView currentView = null;
		// Returns null when the current item has no entry in the list, for example before
		// setViews.
		if (mViews != null && mViews.size() > index) {
			currentView = mViews.get(mViewPager.getCurrentItem());
		}

		return currentView;
	}

	public void setViews(List<TabIndicateContentView> views) {
		// The list is cleared and refilled rather than replaced, so the adapter and handler keep
		// reading the same list object; null or empty input leaves it empty.
		this.mViews.clear();
		if (views != null && !views.isEmpty()) {
			this.mViews.addAll(views);
		}
		// The new titles replace the old ones, and the selected index stays inside the new list.
		mTitleLayout.removeAllViews();
		mCurrIndex = Math.min(mCurrIndex, Math.max(0, this.mViews.size() - 1));

		int pos = 0;
		for (TabIndicateContentView view : this.mViews) {
			TextView title = createTitleView(pos, view);
			// A separator is built for each view but only added when mLineIsShow is set and the
			// title is not the last, so 3 tabs give title, line, title, line, title.
			View line = createLine();
			mTitleLayout.addView(title, mTitleLayout.getChildCount());
			if(mLineIsShow && pos < this.mViews.size() - 1) mTitleLayout.addView(line, mTitleLayout.getChildCount());
			view.setTitleView(title);
			view.setMainHandler(mHandler);

			pos++;
		}

		// Runs after the list is filled, because the cursor width depends on the tab count.
		resetIndicatorView();

		// The adapter is created and attached on the first call only; later calls only notify it
		// of the new count.
		if (mAdapter == null) {
			mAdapter = new ViewPagerAdapter();
			mViewPager.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers again what onDetachedFromWindow removed; the first attach finds it registered.
		mViewPager.removeOnPageChangeListener(this);
		mViewPager.addOnPageChangeListener(this);
		MessageCenter.addNewObserver(mHandler);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mViewPager.removeOnPageChangeListener(this);
		// Pending messages are dropped before the handler leaves MessageCenter, so no content view
		// receives a message while detached.
		mHandler.removeCallbacksAndMessages(null);
		MessageCenter.removeObserver(mHandler);
	}

}
