package com.ixneren.cn17k.ui;

import android.widget.TextView;

import com.ixneren.cn17k.R;

import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

/**
 * Saves font size option 1, then shows the resulting base style size in textView.
 */
class FontSizeSmallUpdater implements Runnable {
    final ReadActivity activity;
    final TextView textView;

    FontSizeSmallUpdater(ReadActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void run() {
        activity.settings.saveReadFontSize(1);
        // Read after the save, so the label and sendStaticLog both get the size as it stands after
        // saving.
        ZLTextBaseStyle baseStyle = ZLTextStyleCollection.Instance().getBaseStyle();
        textView.setText(activity.getString(R.string.read_menu_font_current_size) + baseStyle.getFontSize());
        activity.sendStaticLog("2004", "4-20", "" + baseStyle.getFontSize());
    }
}
