/*
 * TextView starts its marquee only while it reports focus; returning true from isFocused lets the
 * marquee scroll even when another view holds the focus.
 */
package com.ixneren.cn17k.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view whose marquee keeps running without focus (set ellipsize="marquee" and singleLine).
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
