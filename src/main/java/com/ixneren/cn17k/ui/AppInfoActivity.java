/*
 * Shows the build details in one text view, then sets the close button's listener to
 * AppInfoCloseListener.
 */
package com.ixneren.cn17k.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.library.BaseActivity;
import com.ixneren.library.BaseApplication;

/**
 * Hidden screen with the build's settings (base_config.properties and the version).
 */
public class AppInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        // The seven values fill app_info_text's placeholders by position, so reordering them here
        // and reordering them in the string resource must go together. The debug flag is passed as
        // text.
        BaseApplication app = BaseApplication.getApplication();
        ((TextView) findViewById(R.id.txt_app_info)).setText(getString(R.string.app_info_text,
                app.getVersionName(), app.getVersion(), app.getSvnCode(), app.getCnid(), app.getUmeng(),
                String.valueOf(app.isDebug()), app.getProguardSig()));
        findViewById(R.id.btn_app_info_close).setOnClickListener(new AppInfoCloseListener(this));
    }
}
