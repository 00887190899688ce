/*
 * Checks a server for a newer app version and, when one is found, offers to download and install
 * it. checkNewVersion starts a CheckNewVersionTask only when none is running. A silent check shows
 * no loading dialog and no toast for failure or "no update"; a non-silent check shows a cancelable
 * loading dialog. When a new version is reported, a dialog on the top activity lets the user start
 * a DownloadApkTask. That task writes a temporary file in the cache directory and renames it to
 * the final apk path. It keeps the file only when the package name and signature set match the
 * installed app, then hands it to the system installer. Both tasks share the singleton's
 * mLoadingDialog.
 */
package com.ixneren.cn17k.upgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.cn17k.network.UrlManager;
import com.ixneren.cn17k.update.UpgradeInfo;
import com.ixneren.cn17k.utils.JSONHandle;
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
import java.util.Arrays;
import java.util.HashSet;

public class UpgradeManager {
    private static UpgradeManager sInstance;
    private static final String TAG = UpgradeManager.class.getSimpleName();

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot
     * create two instances.
     */
    public static synchronized UpgradeManager getInstance(){
        if(sInstance == null){
            sInstance = new UpgradeManager();
        }
        return sInstance;
    }

    /**
     * Compared with UpgradeInfo.getStatus(); any status other than TYPE_NO_NEW is handled as a new
     * version.
     */
    public static final int TYPE_NO_NEW = 0;
    public static final int TYPE_HAS_NEW = 1;

    private ProgressDialogUtil.LoadingDialog mLoadingDialog;
    private CheckNewVersionTask mCheckTask;
    /**
     * Read in the check task's onPostExecute, so it reflects the latest checkNewVersion call, not
     * necessarily the call that started the task.
     */
    private boolean mIsSilence = true;
    private UpgradeManager(){}

    /**
     * A non-silent call replaces any visible loading dialog with a new one on the top activity.
     * Cancelling that dialog cancels the running check and clears mCheckTask, so a later call can
     * start another. If a check is already running, no second task starts; mIsSilence is still
     * updated, and the new dialog stays open until that task finishes.
     */
    public void checkNewVersion(boolean silence){
        mIsSilence = silence;
        LogUtil.d(TAG, "checkNewVersion silence:" + mIsSilence);
        if(!mIsSilence) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }

            Activity act = ActivityStack.getTopActivity();
            LogUtil.d(TAG, "checkNewVersion act:" + act);
            if (act != null) {
                mLoadingDialog = ProgressDialogUtil.getLoadingDialog(act);
                if (mLoadingDialog != null) {
                    mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (mCheckTask != null) {
                                mCheckTask.cancel();
                                mCheckTask = null;
                            }
                        }
                    });
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.setCancelable(true);
                    mLoadingDialog.setMessage(GlobalConstants.getContext().getString(R.string.checking_version));
                    mLoadingDialog.show();
                }
            }
        }
        if(mCheckTask == null) {
            mCheckTask = new CheckNewVersionTask();
            mCheckTask.execute();
        }
    }
    private void dismissProgressDialog(){
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }
    /**
     * Example: cnid 12 and version 2.1 give CACHE_PATH/12_2.1.apk; the temporary download path
     * adds .tmp to this.
     */
    private String getApkPath(String version,String cnid){
        return GlobalConstants.CACHE_PATH + "/" + cnid + "_" +version+".apk";
    }
    private String getApkTmpPath(String version,String cnid){
        return getApkPath(version,cnid) + ".tmp";
    }

    /**
     * Compares canonical paths, so ".." segments or symbolic links cannot place the file outside
     * the cache directory. The trailing separator stops a sibling such as cache2 from matching
     * cache. Any IOException counts as outside.
     */
    private boolean isInCacheDir(File file){
        try {
            String base = new File(GlobalConstants.CACHE_PATH).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Requires the archive's package name to equal this app's and its set of signatures to equal
     * the installed app's set. An unreadable archive, an empty signature list on either side or a
     * missing installed package all give false.
     */
    private boolean hasExpectedSignature(File apk){
        PackageManager pm = GlobalConstants.getContext().getPackageManager();
        String packageName = GlobalConstants.getContext().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    class CheckNewVersionTask extends WorkAsyncTask<Void ,Void,UpgradeInfo>{
        private String mErrMsg;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected UpgradeInfo doInBackground(Void ... params) {
            UpgradeInfo info = null;
            // Deletes any apk left for the currently installed version, since that version no
            // longer needs installing.
            File f = new File(getApkPath(GlobalConstants.getContext().getVersionName(),
                    GlobalConstants.getContext().getCnid()));
            if(f.exists() && f.isFile()){
                f.delete();
            }

            UpgradeInfo parseInfo = null;
            try{
                // A check cancelled before the request returns null, which onPostExecute ignores
                // because the task is cancelled.
                if(isCanceled()){
                    return info;
                }

                // A network or parse exception leaves parseInfo null and keeps its message for the
                // non-silent failure toast.
                String jsonStr =  ConnectUtil.get(UrlManager.getCheckVersionUrl(),null);
                parseInfo =  JSONHandle.parseUpgradeInfo(jsonStr);
            } catch (NetErrorException e) {
                mErrMsg = e.getMessage();
                e.printStackTrace();
            } catch (UIErrorMsgException e){
                mErrMsg = e.getMessage();
               e.printStackTrace();
            }
            info = parseInfo;
            return info;
        }

        @Override
        protected void onPostExecute(final UpgradeInfo upgradeInfo) {
            // Only the current task closes the dialog and clears mCheckTask: a cancelled one was
            // already dropped, and the dialog and mCheckTask may belong to a later check.
            if (mCheckTask == this) {
                dismissProgressDialog();
                mCheckTask = null;
            }
            // A cancelled task shows nothing. A null result means failure: the stored error
            // message, or a generic failure text when there is none, is shown only for non-silent
            // checks.
            if(!isCanceled()){
                if(upgradeInfo == null){
                    if(!mIsSilence) {
                        if (TextUtils.isEmpty(mErrMsg)) {
                            mErrMsg = GlobalConstants.getContext().getString(R.string.check_version_fail);
                        }
                        ToastUtil.show(mErrMsg);
                    }
                }else{
                    if(upgradeInfo.getStatus() == TYPE_NO_NEW){
                        if(!mIsSilence) {
                            ToastUtil.show(GlobalConstants.getContext().getString(R.string.is_version));
                        }
                    }else{
                        // The new-version dialog is shown for silent checks too; its OK button
                        // downloads the reported url under the reported version name.
                        Activity act = ActivityStack.getTopActivity();
                        LogUtil.d(TAG,"checkNewVersionTask act:" + act);
                        if(act != null){
                            CAlertDialog dialog = AlertDialogUtil.createAlertDialog(act,false);
                            if(dialog != null) {
                                dialog.setTitle(act.getString(R.string.new_version,upgradeInfo.getVersionName()));
                                dialog.setMsg(upgradeInfo.getMessage());
                                dialog.setMsgGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

                                dialog.setOkBtnText(act.getString(R.string.download_install));
                                dialog.setOkBtnListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        new DownloadApkTask(upgradeInfo.getVersionName()).execute(upgradeInfo.getUrl());
                                    }
                                });
                                dialog.setCancelBtnText(act.getString(R.string.say_latter));
                                dialog.show();
                            }
                        }
                    }
                }
            }
        }
    }

    class DownloadApkTask extends WorkAsyncTask<String,Integer,Boolean>{
        private String mVersion;
        private String mCnid;

        public DownloadApkTask(String version) {
            mVersion = version;
            mCnid = GlobalConstants.getContext().getCnid();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean bRet;
            ///已经下载完成 那么不再下载
            File apkFile = new File(getApkPath(mVersion,mCnid));
            // The target path must resolve inside the cache directory; otherwise nothing is
            // downloaded and the task reports failure.
            if(!isInCacheDir(apkFile)){
                return false;
            }
            // An apk already at the final path is reused only if its signature matches. A
            // mismatching apk is deleted and failure is returned, so the next attempt downloads
            // the file again.
            if(apkFile.exists() && apkFile.isFile()){
                bRet = hasExpectedSignature(apkFile);
                if(!bRet){
                    apkFile.delete();
                }
            }else {
                String url = strings[0];
                publishProgress(0);
                bRet = false;
                Log.d("KT","url:" +url);
                try{
                    URL myURL = new URL(url);
                    URLConnection conn = myURL.openConnection();
                    conn.connect();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    InputStream is = conn.getInputStream();
                    long fileSize = conn.getContentLength();//根据响应获取文件大小
                    File cacheDir = new File(GlobalConstants.CACHE_PATH + "/");
                    if (!cacheDir.exists())
                        cacheDir.mkdirs();
                    // Any leftover temporary file is removed so the download starts from an empty
                    // file.
                    File apkTmpFile = new File(getApkTmpPath(mVersion,mCnid));
                    if(apkTmpFile.exists()){
                        apkTmpFile.delete();
                    }
                    apkTmpFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(apkTmpFile);
                    int len;
                    long downloadSize = 0;
                    byte[] buf = new byte[1024 * 100];//100K
                    // Reads until end of stream or cancellation and publishes the percentage of
                    // the content length; for example, 3 MB read of a 12 MB length publishes 25.
                    while (!isCanceled() && (len = is.read(buf)) >= 0){
                        downloadSize += len;
                        fos.write(buf, 0, len);
                        publishProgress((int) (downloadSize * 100 / fileSize));
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    // 下载被取消时保留临时文件,不作为完整安装包
                    if (!isCanceled()) {
                        // Only an uncancelled download is renamed to the final path. It is kept
                        // only when hasExpectedSignature passes; otherwise it is deleted and
                        // onPostExecute reports failure.
                        FileUtils.renameFile(getApkTmpPath(mVersion,mCnid),getApkPath(mVersion,mCnid));
                        File downloaded = new File(getApkPath(mVersion,mCnid));
                        if(hasExpectedSignature(downloaded)){
                            bRet = true;
                        }else{
                            downloaded.delete();
                        }
                    }
                } catch (IOException e) {
                    bRet = false;
                    e.printStackTrace();
                }catch (Exception e){
                    bRet = false;
                }
                publishProgress(100);
            }
            return bRet;
        }

        @Override
        protected void onPreExecute() {
            Activity act = ActivityStack.getTopActivity();
            if (act != null) {
                mLoadingDialog = ProgressDialogUtil.getLoadingDialog(act);
                if (mLoadingDialog != null) {
                    mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            DownloadApkTask.this.cancel();
                        }
                    });
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.setCancelable(true);
                    mLoadingDialog.show();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean downloadRet) {
            if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            // On success the final apk is opened with an ACTION_VIEW intent of the package-archive
            // type. NEW_TASK is set because the intent is started from
            // GlobalConstants.getContext() rather than from the top activity.
            if(!isCanceled()) {
                if (downloadRet) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    File file = new File(getApkPath(mVersion,mCnid));
                    // 文件作为数据源
                    intent.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");

                    GlobalConstants.getContext().startActivity(intent);
                } else {
                    ToastUtil.show(GlobalConstants.getContext().getString(R.string.download_newversion_fail));
                }
            }else{
                // After cancellation the file at the .tmp path is removed here if it exists.
                File tmpFile = new File(getApkTmpPath(mVersion,mCnid));
                if(tmpFile.exists() && tmpFile.isFile()){
                    tmpFile.delete();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer values) {
            if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                mLoadingDialog.setMessage(GlobalConstants.getContext().getString(R.string.load_down) + values + "%");
            }
        }
    }


}
