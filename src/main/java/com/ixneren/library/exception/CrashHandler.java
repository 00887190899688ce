/*
 * A process-wide singleton: init sets the listener and installs the handler once, remembering the
 * handler it replaced; uncaughtException reports, notifies, waits, then chains to that previous
 * handler.
 */
package com.ixneren.library.exception;

import android.content.Context;

import com.ixneren.library.staticlog.CrashLog;
import com.ixneren.library.staticlog.StaticsLogService;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches uncaught exceptions: the crash is handed to StaticsLogService as a CrashLog, the
 * listener is told, then the handler that was installed before gets the exception.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final long SAVE_WAIT_MS = 1000;

    private static CrashHandler sInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private CrashListener mListener;

    public interface CrashListener {
        void doWhenCrash();
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Context context, CrashListener listener) {
        mListener = listener;
        // A second init only replaces the listener; the check keeps mDefaultHandler from becoming
        // this handler, which would make uncaughtException call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Catching Throwable around the reporting lets the previous handler run even if logging,
        // the listener or the sleep fails.
        try {
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            StaticsLogService.getInstance().sendCrashLog(new CrashLog(trace.toString()));
            if (mListener != null) {
                mListener.doWhenCrash();
            }
            // The log is stored by the service's save thread; give it time before the previous
            // handler ends the process.
            Thread.sleep(SAVE_WAIT_MS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // With no previous handler, the thread just ends after this method returns.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
