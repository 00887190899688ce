/*
 * Tracks the app's activities in two static vectors, one for all running activities and one for
 * those in the foreground, and times foreground and background intervals with a small flag state
 * machine. BaseActivity lifecycle callbacks drive it through addActivity, resumeActivity,
 * stopActivity and removeActivity. Finished intervals are reported to BaseApplication's
 * doEndFromForeground and doEndFromBackground along with their start timestamp. stopActivity
 * checks the top running task to tell leaving the app (BACK) apart from being covered by another
 * activity (FORCE).
 */
package com.ixneren.library;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;
import java.util.Vector;

public class ActivityStack {
	/**
	 * 进入后台记录Flag. -1表示默认值，1表示是正常进入后台(按home或back)，2表示强制进入后台(例如打开了另一个activity)
	 */
	private static final int	ACT_FLAG_NONE	= -1;
	private static final int	ACT_FLAG_BACK	= 1;
	private static final int	ACT_FLAG_FORCE	= 2;

	// 用于返回前台记录的时间
	private static long			mActForceStart	= -1;
	/**
	 * Millisecond start times of the open foreground and background intervals; -1 means no
	 * interval is open.
	 */
	private static long			mActBackStart	= -1;
	private static int			mActBackFlag	= ACT_FLAG_NONE;

	// 用于管理运行的activity
	private static Vector<Activity> sActivities		= new Vector<Activity>();

	// 用于管理在前台的activity
	private static Vector<Activity> sForeActivities	= new Vector<Activity>();

	public static void addActivity(Activity activity) {
		sActivities.addElement(activity);
		sForeActivities.addElement(activity);
	}

	public static void finishAll() {
		// finish only requests destruction, so each later onDestroy calls removeActivity on the
		// vector cleared below and finds nothing to remove.
		for (Activity activity : sActivities) {
			activity.finish();
		}

		sActivities.clear();
		sForeActivities.clear();
	}

	public static Activity getTopActivity() {
		// Throws NoSuchElementException when empty; because resumeActivity moves activities to the
		// end, the last one is the most recently created or resumed.
		return sActivities.lastElement();
	}

	private static boolean isActAtTop() {
		ActivityManager manager = (ActivityManager) BaseApplication.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the topmost task; the app counts as on top when that task's top activity
		// has this package.
		List<RunningTaskInfo> task = manager.getRunningTasks(1);
		if (task != null) {
			RunningTaskInfo runningTaskInfo = task.get(0);
			ComponentName topActivity = runningTaskInfo.topActivity;
			if (BaseApplication.getApplication().getPackageName().equals(topActivity.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	public static boolean isForeground(Activity activity) {
		return sForeActivities.contains(activity);
	}

	public static boolean isRunning(Activity activity) {
		return sActivities.contains(activity);
	}

	public static void removeActivity(Activity activity) {
		sActivities.remove(activity);
		// Timing is settled only once the running vector is empty.
		if (sActivities.size() == 0) {
			// 只有当最后一个activity(应该是最后一个)被结束的时候去统计时间：
			// 并且开始记录到进入后台的时间为止
			if (mActBackFlag == ACT_FLAG_FORCE) {
				if (mActForceStart != -1) {
					BaseApplication.getApplication().doEndFromForeground(mActForceStart);
					mActForceStart = -1;
				}
			}

			// remove这个activity前，是否有back键、或者是否home键等动作导致离开前台，做过记录了，但是没有调用到removeActivity，
			// 在最后一个activity remove的时候，这个过长的时间按正常使用处理，将back flag或者[home flag+无返回flag]的值都
			// default为-1（force更新了）
			mActBackFlag = ACT_FLAG_NONE;
		}
	}

	public static void resumeActivity(Activity activity) {
		if (sForeActivities.contains(activity)) {
			sForeActivities.remove(activity);
		}

		sForeActivities.addElement(activity);

		if (sActivities.contains(activity)) {
			sActivities.remove(activity);
		}

		sActivities.addElement(activity);

		// 强制进入前台。应该是打开另一个activity导致，需要记录这个时间
		if (mActBackFlag == ACT_FLAG_NONE || mActBackFlag == ACT_FLAG_BACK) {
			mActForceStart = System.currentTimeMillis();
		}

		// 按过back后的回调
		if (mActBackFlag == ACT_FLAG_BACK) {
			BaseApplication.getApplication().doEndFromBackground(mActBackStart);
			mActBackStart = -1;
		}

		mActBackFlag = ACT_FLAG_FORCE;
	}

	public static void stopActivity(Activity activity) {
		if (sForeActivities.contains(activity)) {
			sForeActivities.remove(activity);
		}

		// 判断是按home了，还是强制到后台
		if (!isActAtTop()) {
			mActBackFlag = ACT_FLAG_BACK;
			mActBackStart = System.currentTimeMillis();

			// home动作，回调
			BaseApplication.getApplication().doEndFromForeground(mActForceStart);
			mActForceStart = -1;
		}
		else {
			// 被强制到后台
			mActBackFlag = ACT_FLAG_FORCE;
		}
	}
}
