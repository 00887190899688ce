/*
 * Looks up the fixed views of base_wgt_alert_dialog once in the constructor and keeps them in
 * final fields. The setters only change text, visibility or content, and both buttons share one
 * onClick that picks the listener by which button was hit.
 */
package com.ixneren.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.library.R;

/**
 * Alert dialog on base_wgt_alert_dialog: title, message (text or a view), OK and cancel buttons.
 * Either button dismisses the dialog, then calls its listener. The buttons read 确定 and 取消 until
 * given other text; a title that is null or empty stays hidden.
 */
public class CAlertDialog extends Dialog implements View.OnClickListener {

    private final TextView mTitleView;
    private final View mTitleLine;
    private final LinearLayout mMsgLayout;
    private final TextView mMsgView;
    private final TextView mOkBtn;
    private final TextView mCancelBtn;
    private View.OnClickListener mOkListener;
    private View.OnClickListener mCancelListener;

    public CAlertDialog(Context context) {
        super(context, R.style.base_dialog_style);
        setContentView(R.layout.base_wgt_alert_dialog);
        mTitleView = (TextView) findViewById(R.id.base_dialog_title_tv);
        mTitleLine = findViewById(R.id.base_dialog_title_line);
        mMsgLayout = (LinearLayout) findViewById(R.id.base_dialog_msg_layout);
        mMsgView = (TextView) findViewById(R.id.base_dialog_msg_tv);
        mOkBtn = (TextView) findViewById(R.id.base_dialog_ok_btn);
        mCancelBtn = (TextView) findViewById(R.id.base_dialog_cancel_btn);
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        // The cast picks this class's setTitle(String), which hides the title row; a CharSequence
        // argument would reach Dialog's own setTitle, which leaves the title view alone.
        setTitle((String) null);
        mOkBtn.setText("确定");
        mCancelBtn.setText("取消");
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
        // Title and divider line share one visibility: null or "" hides both, any other text shows
        // both.
        int visibility = title == null || title.length() == 0 ? View.GONE : View.VISIBLE;
        mTitleView.setVisibility(visibility);
        mTitleLine.setVisibility(visibility);
    }

    public void setMsg(String msg) {
        mMsgView.setText(msg);
    }

    public void setMsgGravity(int gravity) {
        mMsgView.setGravity(gravity);
    }

    /** Shows view in place of the message text. */
    public void setMsgView(View view) {
        // Clears everything in the message layout, the message text view included, so setMsg and
        // setMsgGravity no longer change what is shown afterwards.
        mMsgLayout.removeAllViews();
        mMsgLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOkBtnText(String text) {
        mOkBtn.setText(text);
    }

    public void setOkBtnListener(View.OnClickListener listener) {
        mOkListener = listener;
    }

    public void setCancelBtnText(String text) {
        mCancelBtn.setText(text);
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is already closed when the listener runs.
        dismiss();
        // Any view other than mOkBtn counts as cancel; only the two buttons are registered here.
        View.OnClickListener listener = v == mOkBtn ? mOkListener : mCancelListener;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
