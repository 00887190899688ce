/*
 * Base activity that reports its creation, resume, stop and destruction to ActivityStack, each
 * after the framework's own handling; subclasses must also implement showData, which is not called
 * here.
 */
package com.ixneren.library.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixneren.library.ActivityStack;

public abstract class BaseFragmentActivity extends FragmentActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStack.addActivity(this);
    }

    protected void onDestroy() {
        super.onDestroy();

        ActivityStack.removeActivity(this);
    }

    protected void onResume() {
        super.onResume();

        ActivityStack.resumeActivity(this);
    }

    protected void onStop() {
        super.onStop();

        ActivityStack.stopActivity(this);
    }

    protected abstract void showData();
}
