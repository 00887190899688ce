/*
 * Abstract application base that publishes itself through a static accessor, reads settings from
 * the base_config.properties asset and starts shared services when created. onCreate sets the
 * static instance, then a main-thread Handler, then loads the properties. It then starts the log
 * service (main process only), the crash handler, the work task helper and the image loader.
 * Subclasses supply the timing callbacks used by ActivityStack, the crash callback and the URL,
 * version and path values. The getters return the parsed settings, or the field defaults if
 * loading failed.
 */
package com.ixneren.library;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixneren.library.exception.CrashHandler;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.task.WorkTaskHelper;
import com.ixneren.library.utils.AndroidUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public abstract class BaseApplication extends Application {

    /**
     * Null until onCreate runs, so getApplication returns null before then.
     */
    private static BaseApplication sApp = null;
    private String mSvnCode;
    private boolean mIsDebug = true;
    private boolean mIsShowGuide = true;//是否显示启动界面
    private String mCnid;
    private Handler mHandler;
    private String mProguardSig;
    private int mPostCrashOnce = 0;
    private String mPostCrashNetType;
    private int mPostLogOnce = 0;

    private String mUmeng;

    public static BaseApplication getApplication() {
        return sApp;
    }
    /**
     * If the asset is missing or unreadable, the IOException is printed and every field keeps its
     * initial value: both flags true, strings null and the two post counts 0, since their
     * fallbacks are applied inside the try.
     */
    private void initBaseProperties() {
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("base_config.properties");
            Properties properties = new Properties();
            properties.load(inputStream);

            mPostCrashNetType = properties.getProperty("post_crash_net_type", "1");

            // 闪退应该何时上传(一次上传的条数). 可配置
            String once = properties.getProperty("post_crash_once", null);
            if (!TextUtils.isEmpty(once)) {
                try {
                    mPostCrashOnce = Integer.parseInt(once);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (mPostCrashOnce <= 0) {
                mPostCrashOnce = 5;
            }

            // Parsed the same way, with a fallback of 10 for unparsable or non-positive values.
            once = properties.getProperty("post_log_once", null);
            if (!TextUtils.isEmpty(once)) {
                try {
                    mPostLogOnce = Integer.parseInt(once);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (mPostLogOnce <= 0) {
                mPostLogOnce = 10;
            }

            mSvnCode = properties.getProperty("svn_code", "-1");

            // Only a case-insensitive "false" turns debug off; any other text, such as "no",
            // leaves it on.
            String debug = properties.getProperty("is_debug", "true");
            if ("false".equalsIgnoreCase(debug)) {
                mIsDebug = false;
            } else {
                mIsDebug = true;
            }

            mCnid = properties.getProperty("cnid", "3000");

            mUmeng = properties.getProperty("umeng", "chineseallV3");

            String guide = properties.getProperty("show_guide", "true");
            if ("false".equalsIgnoreCase(guide)) {
                mIsShowGuide = false;
            } else {
                mIsShowGuide = true;
            }

            mProguardSig = properties.getProperty("proguard_sig", "");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the asset stream is released even when parsing throws.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * ActivityStack passes the millisecond timestamp at which the interval that just ended began.
     */
    public abstract void doEndFromBackground(long actStart);
    public abstract void doEndFromForeground(long actStart);

    public abstract void doWhenCrash();
    public abstract String getVersionName();
    public abstract String getCrashDirPath();
    public abstract String getMsgCenterAction();
    public abstract String getPostLogUrl();
    public abstract String getPostCrashUrl();
    public abstract String getUrlBaseParams();
    public abstract String getVersion();
    public abstract Map<String,String> getHttpHeaderParams();
    public abstract String getUid();


    public String getCnid() {
        return mCnid;
    }

    public Handler getMainHandler() {
        return mHandler;
    }

    public String getPostCrashNetType() {
        return mPostCrashNetType;
    }

    public int getPostCrashOnce() {
        return mPostCrashOnce;
    }

    public int getPostLogOnce() {
        return mPostLogOnce;
    }

    public String getProguardSig() {
        return mProguardSig;
    }

    public String getSvnCode() {
        return mSvnCode;
    }

    public String getUmeng() {
        return mUmeng;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public boolean isNeedShowGuide() {
        return mIsShowGuide;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sApp = this; //注意，该句一定要放在第一句，否则其后的某些方法将为NULL
        mHandler = new Handler(Looper.getMainLooper());
        initBaseProperties();
        // Application onCreate runs in every process of the app, but the log service is started
        // only in the main process; the services below start in all of them.
        if (AndroidUtil.isMainProcess(this)) {
            // Passing getApplication() depends on sApp having been set above; otherwise null would
            // be passed.
            StaticsLogService.getInstance().init(BaseApplication.getApplication());
        }

        // The listener hands crash handling to the subclass's doWhenCrash.
        CrashHandler.getInstance().init(this, new CrashHandler.CrashListener() {
            @Override
            public void doWhenCrash() {
                BaseApplication.this.doWhenCrash();
            }
        });

        WorkTaskHelper.init();

        // LIFO order loads the most recently requested images first, disk cache files are named by
        // MD5, and only one decoded size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
