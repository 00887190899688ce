/*
 * Checks the server for a newer app version and, once the user confirms, downloads the APK into
 * the storage root and opens the system installer. A single shared instance holds the running
 * CheckVersionTask and one loading dialog, which the check and the download both reuse.
 * checkNewVersion shows the dialog unless silent, then starts a check only if none is running. The
 * check result chooses between a toast and a new-version dialog, whose OK button starts
 * ApkDownloadTask. The download writes a .tmp file and gives it the final name only when the read
 * loop ends without cancellation or an exception.
 */
package com.ixneren.cn17k.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.utils.ApiJsonParser;
import com.ixneren.library.ActivityStack;
import com.ixneren.library.dialog.AlertDialogUtil;
import com.ixneren.library.dialog.CAlertDialog;
import com.ixneren.library.dialog.ProgressDialogUtil;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.network.ConnectUtil;
import com.ixneren.library.task.WorkAsyncTask;
import com.ixneren.library.utils.FileUtils;
import com.ixneren.library.utils.LogUtil;
import com.ixneren.library.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 自动检测升级
 *
 */
public class UpdateChecker {

    static final String TAG = UpdateChecker.class.getSimpleName();
    /**
     * Created lazily in the synchronized getInstance, so every caller shares one task field and
     * one dialog field.
     */
    private static UpdateChecker instance;
    /**
     * Each checkNewVersion call overwrites this, and it is read only when a check finishes, so a
     * later call also changes how an already running check reports.
     */
    private boolean silent = true;

    /**
     * A non-null value blocks new checks. It is cleared by the task when it finishes, or by
     * CheckCancelListener.
     */
    CheckVersionTask checkTask;
    /**
     * Replaced by a new dialog at the start of every non-silent check and every download.
     */
    private ProgressDialogUtil.LoadingDialog loadingDialog;

    private UpdateChecker() {
    }

    public synchronized static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    private String getApkPath( String updateCode,String cnId) {
        // For example, cnId "abc" and code "12" give rootDir + "/abc_12.apk".
        return StoragePaths.rootDir+"/"+cnId+"_"+updateCode+ ".apk";
    }

    private String getTempApkPath(String updateCode,String cnId) {
        return getApkPath(updateCode,cnId)+".tmp";
    }

    /**
     * Canonical forms resolve ".." segments and links, so the check passes only for a file sitting
     * directly inside rootDir. A path in a subfolder, one outside the root, or one that throws
     * IOException gives false.
     */
    private boolean isInRootDir(String path) {
        try {
            File dir = new File(StoragePaths.rootDir + "/").getCanonicalFile();
            File parent = new File(path).getCanonicalFile().getParentFile();
            return dir.equals(parent);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 检测当前版本新版本
     *
     * @param silence 静默模式
     */
    public void checkNewVersion(boolean silence) {

        this.silent = silence;
        LogUtil.d(TAG, "checkNewVersion silence:" + silent);
        if (!silence) {
            // The old dialog is dismissed before the field is pointed at a new one.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Activity act = ActivityStack.getTopActivity();
            LogUtil.d(TAG, "checkNewVersion act:" + act);
            if (act != null) {
                loadingDialog = ProgressDialogUtil.getLoadingDialog(act);
                if (loadingDialog != null) {
                    loadingDialog.setOnCancelListener(new CheckCancelListener(
                            this));
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCancelable(true);
                    loadingDialog.setMessage(StoragePaths.getApp().getString(R.string.checking_version));
                    loadingDialog.show();
                }
            }
        }
        // If a check is already running, only the dialog is refreshed. The running task still
        // dismisses this new dialog when it ends, because dismissLoading reads the field.
        if (checkTask == null) {
            checkTask = new CheckVersionTask();
            checkTask.execute();
        }
    }

    /**
     * 检测更新异步任务
     *
     */
    class CheckVersionTask extends
            WorkAsyncTask<Void,Void, UpgradeInfo> {
        private String errorMessage;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected UpgradeInfo doInBackground(Void... params) {
            UpgradeInfo info = null;
            // At every check, an APK saved under the code of the version now running is deleted.
            File pkg = new File(getApkPath(StoragePaths.getApp().getVersion(),StoragePaths.getApp().getCnid()));
            if (pkg.exists() && pkg.isFile()) {
                pkg.delete();
            }
            try {
                // A task cancelled before this point skips the request and returns null.
                if (!isCanceled()) {
                    String json = ConnectUtil.get(
                            ServerUrls.getCheckVersionUrl(), null);
                    info = ApiJsonParser.parseVersionInfo(json);
                }
            } catch (NetErrorException e) {
                // Kept so a non-silent check can toast the server or network message instead of
                // the generic failure text.
                errorMessage =e.getMessage();
                e.printStackTrace();
            } catch (UIErrorMsgException e) {
                errorMessage =e.getMessage();
                e.printStackTrace();
            }
            return info;
        }

        @Override
        protected void onPostExecute(UpgradeInfo upgradeInfo) {
            onCheckFinished(upgradeInfo);
        }

        protected void onCheckFinished(UpgradeInfo upgradeInfo) {

            // Only the task still registered clears the shared state. A task cancelled and
            // replaced by a newer one neither dismisses the newer dialog nor clears its field.
            if (checkTask == this) {
                dismissLoading();
                checkTask = null;
            }
            // A cancelled check shows nothing, whatever it returned.
            if (!isCanceled()) {
                // Null means the request failed, parsing gave nothing, or the request was skipped;
                // the generic text is used only when no message was captured.
                if (upgradeInfo == null) {
                    if (!silent) {
                        if(TextUtils.isEmpty(errorMessage)){

                            errorMessage=StoragePaths.getApp().getString(R.string.check_version_fail);
                        }
                        ToastUtil.show(errorMessage);
                    }
                } else if (upgradeInfo.getStatus() == 0) {
                    if (!silent) {
                        ToastUtil.show(StoragePaths.getApp().getString(R.string.is_version));
                    }
                } else {
                    // Any other status, for example 1 with a URL, shows the dialog, but only if an
                    // Activity is on the stack.
                    Activity topAct = ActivityStack.getTopActivity();
                    LogUtil.d(TAG, "checkNewVersionTask act:" + topAct);
                    if (topAct != null) {
                        CAlertDialog dialog = AlertDialogUtil
                                .createAlertDialog(topAct, false);
                        if (dialog != null) {
                            dialog.setTitle(topAct.getString(R.string.new_version, upgradeInfo.getVersionName()));
                            dialog.setMsg(upgradeInfo.getMessage());
                            dialog.setMsgGravity(Gravity.LEFT
                                    | Gravity.CENTER_VERTICAL);
                            dialog.setOkBtnText(topAct.getString(R.string.download_install));
                            dialog.setOkBtnListener(new DownloadClickListener(this,upgradeInfo));
                            dialog.setCancelBtnText(topAct.getString(R.string.say_latter));
                            dialog.show();
                        }
                    }
                }
            }
        }
    }

    class ApkDownloadTask extends WorkAsyncTask<String,Integer,Boolean> {

        /**
         * Taken from the server's answer and, together with cnid, forms the APK and temp file
         * names.
         */
        private String vcode;
        private String cnid;

        public ApkDownloadTask(String vcode){

            this.vcode=vcode;
            // Read once here, so the names used while downloading and when finishing always match.
            this.cnid=StoragePaths.getApp().getCnid();
        }

        protected void onDownloadFinished(boolean result) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // On success the finished APK is opened with ACTION_VIEW and the package-archive MIME
            // type. NEW_TASK lets the activity start from the context returned by getApp().
            if (!isCanceled()) {
                if (result) {
                    Intent promptInstall = new Intent();
                    promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    promptInstall.setAction(android.content.Intent.ACTION_VIEW);
                    promptInstall
                            .setDataAndType(
                                    Uri.fromFile(new File(getApkPath(vcode,cnid))),
                                    "application/vnd.android.package-archive");
                    StoragePaths.getApp().startActivity(promptInstall);
                } else {
                    ToastUtil.show(StoragePaths.getApp().getString(R.string.download_newversion_fail));
                }
            } else {
                // After a cancel, only the partial temp file is removed, and only when it lies
                // directly in rootDir.
                File file = new File(getTempApkPath(vcode,cnid));
                if (isInRootDir(file.getPath()) && file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        }

        protected void onDownloadProgress(int percent) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                // For example, 42 shows the load_down text followed by "42%".
                loadingDialog.setMessage(StoragePaths.getApp().getString(R.string.load_down)+ percent + "%");
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog replaces the shared field; cancelling it goes to DownloadCancelListener,
            // which cancels this task.
            Activity act = ActivityStack.getTopActivity();
            if (act != null) {
                loadingDialog = ProgressDialogUtil.getLoadingDialog(act);
                if (loadingDialog != null) {
                    loadingDialog.setOnCancelListener(new DownloadCancelListener(
                            this));
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCancelable(true);
                    loadingDialog.show();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer progress) {
            onDownloadProgress(progress);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A version code or cnid that would put the file outside rootDir, for example one
            // holding "/" or "..", makes the download fail at once.
            if (!isInRootDir(getApkPath(vcode,cnid))) {
                return false;
            }
            File pkg = new File(getApkPath(vcode,cnid));
            // An APK already saved under this name is reused without downloading, and the
            // installer opens on it.
            if (pkg.exists() && pkg.isFile()) {
                return true;
            }
            String url = params[0];
            boolean flag = true;
            publishProgress(0);
            Log.d( "KT", "url:" + url);
            try {
                URL server = new URL(url);
                URLConnection connection = server.openConnection();
                // Both the connect and each read give up after 5000 ms and throw, which makes the
                // result false.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                InputStream is = connection.getInputStream();
                long contentLength = connection.getContentLength();
                File filesDir = new File(StoragePaths.rootDir + "/");
                if (!filesDir.exists()) {
                    filesDir.mkdirs();
                }
                // A leftover temp file from an earlier attempt is replaced by an empty one.
                File tempFile = new File(getTempApkPath(vcode,cnid));
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                tempFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(tempFile);
                byte[] buffer = new byte[1024 * 100];
                long readlen = 0;
                int len;
                // Cancellation is checked before each read of up to 100 KB, so a cancel stops the
                // loop at the next buffer.
                while (!isCanceled() && ((len = is.read(buffer)) >= 0)) {
                    readlen += len;
                    fos.write(buffer, 0, len);
                    // For example, 51200 of 204800 bytes read gives (51200 * 100) / 204800 = 25.
                    int percent = (int) (readlen * 100 / contentLength);
                    publishProgress(percent);
                }
                fos.flush();
                fos.close();
                is.close();
                // The rename is skipped after a cancel, so a partial file never takes the final
                // name that the reuse check looks for.
                if (!isCanceled()) {
                    FileUtils.renameFile(getTempApkPath(vcode,cnid), getApkPath(vcode,cnid));
                }
            } catch (IOException e) {
                flag = false;
                e.printStackTrace();
            } catch (Exception e) {
                flag = false;
            }
            // Sent on failure as well as success, just before onPostExecute decides what to show.
            publishProgress(100);
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result.booleanValue());
        }
    }

    /**
     * Called only by a finishing check task that is still registered.
     */
    private void dismissLoading() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
