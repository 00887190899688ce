/*
 * Opens the app's screens from any Context by starting the intent that each target activity's
 * createIntent builds. After launching, most helpers replace the default transition with a
 * slide-in for the new screen while the current one stays still. startMainFragment works
 * differently: it launches only when called from FlashActivity, passes 1 and the tag to
 * createLaunchIntent, and applies no transition.
 */
package com.ixneren.cn17k.ui;

import android.app.Activity;
import android.content.Context;

import com.ixneren.cn17k.R;

public class ActivityNavigator {

    public static void startUserDetails(Context context) {
        context.startActivity(UserDetailsActivity.createIntent(context));
        overrideTransition(context);
    }

    public static void startMakeMoney(Context context, int beginWithIndex) {
        context.startActivity(MakeMoneyActivity.createIntent(context, beginWithIndex));
        overrideTransition(context);
    }

    public static void startCommonWeb(Context context, String url) {
        context.startActivity(CommonWebActivity.createIntent(context, url));
        overrideTransition(context);
    }

    public static void startUserSettings(Context context) {
        context.startActivity(UserSettingsActivity.createIntent(context));
        overrideTransition(context);
    }

    /**
     * Any caller other than FlashActivity makes this method do nothing at all.
     */
    public static void startMainFragment(Context context, String tag) {
        if (context instanceof FlashActivity) {
            context.startActivity(MainFragmentActivity.createLaunchIntent(context, 1, tag));
        }

    }

    public static void startHelp(Context context) {
        context.startActivity(HelpActivity.createIntent(context));
        overrideTransition(context);
    }
    
    /**
     * Only an Activity can override its pending transition, so a non-Activity context such as the
     * application context skips the animation but still starts the screen.
     */
    private static void overrideTransition(Context context){
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.anim_act_web_in,
                    R.anim.anim_act_keep);
       }
        
    }
}
