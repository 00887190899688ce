/*
 * Registers itself as its own click listener at construction and forwards each click to the
 * Runnable given by setDoAction; taps before one is set do nothing.
 */
package com.ixneren.cn17k.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A button of the font size menu: each tap runs its action, which moves the size by one step.
 */
public class FontSizeButton extends TextView implements View.OnClickListener {
	private Runnable doAction;

	public FontSizeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setDoAction(Runnable action) {
		this.doAction = action;
	}

	@Override
	public void onClick(View v) {
		if (doAction != null) {
			doAction.run();
		}
	}
}
