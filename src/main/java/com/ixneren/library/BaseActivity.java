/*
 * Base activity that reports each lifecycle step to ActivityStack, which keeps the running and
 * foreground lists and times foreground and background use, and that forwards pause and resume to
 * the analytics agent.
 */
package com.ixneren.library;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStack.resumeActivity(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityStack.stopActivity(this);
	}
}
