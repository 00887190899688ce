/*
 * Lays out a header, the scrollable content and a footer in a row along the pull axis, then
 * scrolls the whole wrapper to reveal the header (negative scroll) or the footer (positive
 * scroll). onInterceptTouchEvent decides when a gesture becomes a pull, and onTouchEvent feeds its
 * moves to pullEvent. pullEvent maps finger travel to a scroll and a State. setState then updates
 * the labels, starts the scroll animation and calls the listener. mMode is the configured mode,
 * while mCurrentMode records which end the present pull or refresh belongs to.
 */
package com.ixneren.library.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.library.R;

/**
 * Wraps a scrollable view with a header (pull from start) and a footer (pull from end). Pulling past
 * the header's size and letting go starts a refresh and calls the listener; onRefreshComplete
 * scrolls the header away again. The header and footer are hidden by negative padding.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Finger travel is divided by this before it becomes scroll, so a 100 px pull moves the
     * wrapper 50 px. setHeaderScroll also uses it to halve the wrapper size when working out the
     * scroll limit.
     */
    static final float FRICTION = 2.0f;
    static final int SCROLL_DURATION = 200;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /** Maps the ptrMode attribute value (0 disabled, 1 start, 2 end, 3 both, 4 manual). */
        static Mode mapIntToValue(int value) {
            // Anything outside 0 to 4, such as -1 or 7, falls back to PULL_FROM_START rather than
            // throwing.
            return value >= 0 && value < values().length ? values()[value] : PULL_FROM_START;
        }

        /**
         * Both touch handlers and OverscrollHelper return at once when this is false, so neither
         * DISABLED nor MANUAL_REFRESH_ONLY reacts to pulls or flings.
         */
        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * pullEvent chooses PULL_TO_REFRESH or RELEASE_TO_REFRESH depending on whether the pull is
     * shorter or longer than the header. REFRESHING keeps the header open until onRefreshComplete
     * moves to RESET.
     */
    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Tells which end was pulled: setState calls onPullUpToRefresh for a footer refresh and
     * onPullDownToRefresh otherwise.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * Never BOTH, because init and setMode map BOTH to PULL_FROM_START and the start of a drag
     * overwrites it with the end actually pulled.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private AnimationStyle mAnimationStyle = AnimationStyle.ROTATE;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private ValueAnimator mScrollAnimator;
    /**
     * Set to true only in onInterceptTouchEvent when a pull begins. onTouchEvent handles moves and
     * releases only while it is true.
     */
    private boolean mIsBeingDragged;
    /**
     * mInitialMotion is the ACTION_DOWN position along the pull axis and mLastMotion the latest
     * one. mLastMotionOther is the ACTION_DOWN position across the axis.
     */
    private float mLastMotion, mLastMotionOther, mInitialMotion;
    /**
     * Minimum travel in pixels before a move may become a pull, taken from the device's
     * ViewConfiguration.
     */
    private int mTouchSlop;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        mAnimationStyle = animStyle;
        init(context, null);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    /**
     * Runs inside this class's constructor, so subclass overrides of
     * getPullToRefreshScrollDirection and createRefreshableView are called before the subclass's
     * own field initialisers have run.
     */
    private void init(Context context, AttributeSet attrs) {
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        setGravity(Gravity.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
            if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
                // mMode keeps its constructor value unless the attribute is set.
                mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 1));
            }
            // Only 1 selects FLIP; 0, a missing attribute or any other number keeps ROTATE.
            if (a.getInteger(R.styleable.PullToRefresh_ptrAnimationStyle, 0) == 1) {
                mAnimationStyle = AnimationStyle.FLIP;
            }
            a.recycle();
        }
        mCurrentMode = mMode == Mode.BOTH ? Mode.PULL_FROM_START : mMode;
        // The same attrs go to the refreshable view, so attributes set on the wrapper also reach
        // the inner view.
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = new LoadingLayout(context, false, vertical, mAnimationStyle);
        mFooterLayout = new LoadingLayout(context, true, vertical, mAnimationStyle);
        int wrap = LayoutParams.WRAP_CONTENT, match = LayoutParams.MATCH_PARENT;
        // Children are appended in the order header, content, footer. The content gets zero size
        // along the pull axis with weight 1, so it takes all the space the two loading layouts
        // leave.
        super.addView(mHeaderLayout, -1, vertical ? new LayoutParams(match, wrap) : new LayoutParams(wrap, match));
        super.addView(mRefreshableView, -1, vertical ? new LayoutParams(match, 0, 1f) : new LayoutParams(0, match, 1f));
        super.addView(mFooterLayout, -1, vertical ? new LayoutParams(match, wrap) : new LayoutParams(wrap, match));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    /**
     * Setting the mode already in use leaves mCurrentMode alone. Any other mode resets it, with
     * BOTH becoming PULL_FROM_START.
     */
    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
        }
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * Only one listener is kept: setting either kind clears the other.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Ends a refresh: the header or footer is scrolled away and its labels reset. */
    public final void onRefreshComplete() {
        // Outside REFRESHING this does nothing, so it may be called more than once or when no
        // refresh was started.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so it runs after layout has given the header and footer their sizes. Padding each
        // end by minus its size pushes both outside the visible area, and scrolling brings them
        // back; a 60 px header, for example, gives top padding -60.
        post(new Runnable() {
            @Override
            public void run() {
                if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
                    setPadding(0, -mHeaderLayout.getHeight(), 0, -mFooterLayout.getHeight());
                } else {
                    setPadding(-mHeaderLayout.getWidth(), 0, -mFooterLayout.getWidth(), 0);
                }
            }
        });
    }

    /**
     * Checks only the ends the configured mode can pull from; DISABLED and MANUAL_REFRESH_ONLY are
     * never ready.
     */
    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    private float primary(MotionEvent ev) {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? ev.getY() : ev.getX();
    }

    private float secondary(MotionEvent ev) {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? ev.getX() : ev.getY();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, or in a mode without pulls, every event is left to the content view.
        if (!mMode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        int action = ev.getAction();
        // A lifted or cancelled gesture always clears the drag flag and is not intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a pull has begun, returning true keeps the rest of the gesture with this view, and
        // the framework cancels the child's touch.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN && isReadyForPull()) {
            mLastMotion = mInitialMotion = primary(ev);
            mLastMotionOther = secondary(ev);
            mIsBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && isReadyForPull()) {
            float pos = primary(ev);
            float diff = pos - mLastMotion;
            // A move counts only when it passes the touch slop and is longer along the pull axis
            // than across it, so sideways swipes stay with the content. With a slop of 16, a move
            // of 20 down and 5 sideways qualifies, but 20 down and 30 sideways does not.
            if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(secondary(ev) - mLastMotionOther)) {
                // A positive diff means the finger moved toward the end of the axis (down or
                // right), which pulls the header; a negative diff pulls the footer.
                if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                    mCurrentMode = Mode.PULL_FROM_START;
                    mIsBeingDragged = true;
                } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                    mCurrentMode = Mode.PULL_FROM_END;
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    mLastMotion = pos;
                }
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (!mMode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture only when the content is already at an end.
                if (isReadyForPull()) {
                    mLastMotion = mInitialMotion = primary(ev);
                    mLastMotionOther = secondary(ev);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    // pullEvent measures from mInitialMotion, so only the latest position needs
                    // storing before it runs.
                    mLastMotion = primary(ev);
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Letting go past the header's size starts the refresh; any shorter pull
                    // scrolls back through RESET.
                    setState(mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Turns finger travel into a scroll and the matching state. Header example: moving from y 300
     * to y 460 gives min(-160, 0) / 2 = -80. With an 80 px header, 80 >= 80 keeps PULL_TO_REFRESH,
     * while y 470 gives -85 and RELEASE_TO_REFRESH. Moving back past the start is clamped to 0.
     */
    private void pullEvent() {
        boolean end = mCurrentMode == Mode.PULL_FROM_END;
        int newScroll = Math.round(end ? Math.max(mInitialMotion - mLastMotion, 0) / FRICTION
                : Math.min(mInitialMotion - mLastMotion, 0) / FRICTION);
        LoadingLayout layout = end ? mFooterLayout : mHeaderLayout;
        int itemSize = getPullToRefreshScrollDirection() == Orientation.VERTICAL ? layout.getHeight() : layout.getWidth();
        setHeaderScroll(newScroll);
        // A zero scroll or a layout not yet measured leaves the state and arrow untouched, which
        // also avoids dividing by a zero size.
        if (newScroll != 0 && itemSize > 0) {
            // The fraction of the layout revealed: 40 of 80 px gives 0.5, and the value passes 1
            // once the pull goes beyond the layout's size.
            layout.onPull(Math.abs(newScroll) / (float) itemSize);
            State state = itemSize >= Math.abs(newScroll) ? State.PULL_TO_REFRESH : State.RELEASE_TO_REFRESH;
            // setState runs only on a change, so labels are set once per threshold crossing rather
            // than on every move.
            if (mState != state) {
                setState(state);
            }
        }
    }

    /**
     * Every state change goes through here. The header or footer to update is chosen from
     * mCurrentMode, though RESET resets both and also clears the drag flag.
     */
    final void setState(State state) {
        mState = state;
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
                int size = vertical ? layout.getHeight() : layout.getWidth();
                // Holds the layout fully in view while refreshing: an 80 px header is scrolled to
                // -80, and an 80 px footer to +80.
                smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? size : -size);
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                } else if (mOnRefreshListener2 != null) {
                    if (mCurrentMode == Mode.PULL_FROM_END) {
                        mOnRefreshListener2.onPullUpToRefresh(this);
                    } else {
                        mOnRefreshListener2.onPullDownToRefresh(this);
                    }
                }
                break;
        }
    }

    /** Scrolls the wrapper: negative values show the header, positive ones the footer. */
    final void setHeaderScroll(int value) {
        // Keeps the scroll within half the wrapper's size either way; for example, a 640 px tall
        // wrapper limits it to -320..320.
        int max = Math.round((getPullToRefreshScrollDirection() == Orientation.VERTICAL ? getHeight() : getWidth()) / FRICTION);
        value = Math.max(-max, Math.min(max, value));
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    final void smoothScrollTo(int value) {
        // Cancelling first stops two animations from driving the scroll at once. The new animation
        // starts from wherever the cancelled one stopped.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        int from = getPullToRefreshScrollDirection() == Orientation.VERTICAL ? getScrollY() : getScrollX();
        mScrollAnimator = ValueAnimator.ofInt(from, value);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setHeaderScroll, so animated values obey the same limit
                // as touch scrolling.
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    /** The header or footer: an arrow (rotating or flipping), a progress spinner and a label. */
    static class LoadingLayout extends FrameLayout {
        private final ImageView mImage;
        private final View mProgress;
        private final TextView mText;
        private final boolean mFlip;
        private final float mBaseRotation;
        private final String mPullLabel, mReleaseLabel, mRefreshingLabel;

        LoadingLayout(Context context, boolean end, boolean vertical, AnimationStyle style) {
            super(context);
            LayoutInflater.from(context).inflate(vertical ? R.layout.base_wgt_pull_to_refresh_header_vertical
                    : R.layout.base_wgt_pull_to_refresh_header_horizontal, this);
            mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
            mProgress = findViewById(R.id.pull_to_refresh_progress);
            mText = (TextView) findViewById(R.id.pull_to_refresh_text);
            mFlip = style == AnimationStyle.FLIP;
            mImage.setImageResource(mFlip ? R.drawable.base_icon_default_ptr_flip : R.drawable.base_icon_default_ptr_rotate);
            // The footer's flip arrow starts turned 180 degrees so that it points the opposite way
            // to the header's.
            mBaseRotation = end && mFlip ? 180f : 0f;
            mPullLabel = context.getString(end ? R.string.base_pull_to_refresh_from_bottom_pull_label
                    : R.string.base_pull_to_refresh_pull_label);
            mReleaseLabel = context.getString(end ? R.string.base_pull_to_refresh_from_bottom_release_label
                    : R.string.base_pull_to_refresh_release_label);
            mRefreshingLabel = context.getString(end ? R.string.base_pull_to_refresh_from_bottom_refreshing_label
                    : R.string.base_pull_to_refresh_refreshing_label);
            // Starts in the reset look: pull label, arrow shown, spinner gone.
            reset();
        }

        void onPull(float scale) {
            if (!mFlip) {
                // Rotation follows the pull: a scale of 0.5 gives 45 degrees and 1.25 gives 112.5.
                // The flip style ignores the pull and turns only on state changes.
                mImage.setRotation(scale * 90f);
            }
        }

        void pullToRefresh() {
            mText.setText(mPullLabel);
            if (mFlip) {
                mImage.setRotation(mBaseRotation);
            }
        }

        void releaseToRefresh() {
            mText.setText(mReleaseLabel);
            if (mFlip) {
                // A further half turn of the flip arrow marks that letting go will refresh.
                mImage.setRotation(mBaseRotation + 180f);
            }
        }

        void refreshing() {
            mText.setText(mRefreshingLabel);
            // INVISIBLE keeps the arrow's space in the layout, unlike GONE.
            mImage.setVisibility(View.INVISIBLE);
            mProgress.setVisibility(View.VISIBLE);
        }

        void reset() {
            mText.setText(mPullLabel);
            mImage.setVisibility(View.VISIBLE);
            mImage.setRotation(mBaseRotation);
            mProgress.setVisibility(View.GONE);
        }
    }
}
