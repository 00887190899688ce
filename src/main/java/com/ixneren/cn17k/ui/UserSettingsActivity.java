/*
 * Settings screen with an auto-update switch stored under "isAutoUpdateShelf" and a row that
 * clears app data. Tapping the row opens a new ClearCacheDialog whose ok and cancel buttons share
 * one ClearCacheClickListener. ClearDataTask deletes the app's root storage folder in the
 * background and closes the dialog after either outcome. onCreate creates systemSettings before
 * initViews, which reads it.
 */
package com.ixneren.cn17k.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.utils.BackgroundTask;
import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.utils.FileUtils;
import com.ixneren.library.utils.ToastUtil;

import java.io.File;

/**
 * 系统设置页面
 * 
 */
public class UserSettingsActivity extends SlidingBackActivity implements
        View.OnClickListener {

    private View titleLeftView;

    private RelativeLayout clearLayout;
    private ImageView autoUpdateSwitch;

    private SystemSettingSharedPreferencesUtils systemSettings;

    /**
     * Null until the clear row is first tapped; each tap replaces it with a new dialog.
     */
    Dialog clearDialog;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, UserSettingsActivity.class);
        // NEW_TASK allows starting from a non-Activity context; CLEAR_TOP removes activities above
        // an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void initViews() {
        titleLeftView = findViewById(R.id.llyt_title_left);
        titleLeftView.setOnClickListener(this);
        autoUpdateSwitch = (ImageView) findViewById(R.id.system_isAutoUpdate);
        clearLayout = (RelativeLayout) findViewById(R.id.rlyt_clear);

        autoUpdateSwitch.setOnClickListener(this);
        clearLayout.setOnClickListener(this);

        // The value is read with false as the default and written back unchanged, so a missing key
        // is stored as false on first open. The switch image's selected state then mirrors the
        // preference.
        if (systemSettings.getBooleanOrFalse("isAutoUpdateShelf")) {
            systemSettings.putBoolean("isAutoUpdateShelf", true);
            autoUpdateSwitch.setSelected(true);
        } else {
            systemSettings.putBoolean("isAutoUpdateShelf", false);
            autoUpdateSwitch.setSelected(false);
        }
    }

    class ClearDataTask extends BackgroundTask {
        public ClearDataTask(Activity activity) {
            // The loading_cleans text is passed to BackgroundTask as the task's message.
            super(activity, activity.getString(R.string.loading_cleans));
        }

        @Override
        protected void onSuccess() {
            ToastUtil.showOnUi(getActivity().getString(R.string.toast_clear_succeed));
            UserSettingsActivity.this.dismissDialog();
            clearDialog.dismiss();
        }

        @Override
        protected void onError(String message) {
            ToastUtil.showOnUi(getActivity().getString(
                    R.string.toast_clear_failure));
            UserSettingsActivity.this.dismissDialog();
            clearDialog.dismiss();
        }

        @Override
        protected boolean runInBackground(Object... params)
                throws UIErrorMsgException {
            // FileUtils.deleteFileDirectory runs on the folder first. File.delete then removes the
            // root, which succeeds only if the folder is empty, and its result is ignored.
            File rootFolder = new File(StoragePaths.rootDir);
            FileUtils.deleteFileDirectory(rootFolder);
            rootFolder.delete();
            // Returns true whatever the deletions achieved.
            return true;
        }

    }

    /**
     * Dismisses only a dialog that exists and is showing, so it can be called before any dialog
     * has been created.
     */
    final void dismissDialog() {
        if (clearDialog != null && clearDialog.isShowing()) {
            clearDialog.dismiss();
        }
    }

    private void showClearDialog() {
        clearDialog = new ClearCacheDialog(this, this);
        ClearCacheClickListener clickListener = new ClearCacheClickListener(
                this);
        clearDialog.findViewById(R.id.rv3_ok).setOnClickListener(clickListener);
        clearDialog.findViewById(R.id.rv3_cancel).setOnClickListener(
                clickListener);
        clearDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.llyt_title_left:
            finish();
            break;
        case R.id.system_isAutoUpdate:
            // Flips the stored value and the switch's selected state together, keeping the image
            // in step with the preference.
            if(systemSettings.getBooleanOrFalse("isAutoUpdateShelf")){
                systemSettings.putBoolean("isAutoUpdateShelf", false);
                autoUpdateSwitch.setSelected(false);
            } else{
                systemSettings.putBoolean("isAutoUpdateShelf", true);
                autoUpdateSwitch.setSelected(true);
            }
            
            break;
        case R.id.rlyt_clear:
            showClearDialog();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setContentView and initViews, because initViews reads and writes it.
        systemSettings = new SystemSettingSharedPreferencesUtils(this);
        setContentView(R.layout.activity_user_setting);
        initViews();
    }

}
