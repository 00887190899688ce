package com.ixneren.cn17k.web;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class JsMessageRunnable implements Runnable {

    final JsAndJava owner;
    final String message;

    JsMessageRunnable(JsAndJava owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        if (owner.mIsDetoryed) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(message) && !"undefined".equalsIgnoreCase(message)) {
                JSONObject jsonObject = new JSONObject(message);
                String funStr = jsonObject.optString("fun");
                String data = jsonObject.optString("data");
                if (!TextUtils.isEmpty(funStr)) {
                    if ("read".equals(funStr)) {
                        owner.funReader(data);
                    } else if ("download".equals(funStr)) {
                        owner.funDownload(data);
                    } else if ("updUser".equals(funStr)) {
                        owner.funUpdUser(data);
                    } else if ("checkVersion".equals(funStr)) {
                        owner.funCheckVersion();
                    } else if ("setHead".equals(funStr)) {
                        owner.funSetHeader();
                    } else if ("toSettings".equals(funStr)) {
                        owner.funSetting();
                    } else if ("goHelpCenter".equals(funStr)) {
                        owner.funGoHelpCenter();
                    } else if ("toBuy".equals(funStr)) {
                        owner.funToBuy(data);
                    } else if ("doBuyResult".equals(funStr)) {
                        owner.funDoBuyResult(data);
                    } else if ("toUserCenter".equals(funStr)) {
                        owner.funToUserCenter();
                    } else if ("toBookStore".equals(funStr)) {
                        owner.funToBookStore(data);
                    } else if ("addToShelf".equals(funStr)) {
                        owner.funAddtoShelf(data);
                    } else if ("addToast".equals(funStr)) {
                        owner.funAddToast(data);
                    } else if ("goDetails".equals(funStr)) {
                        owner.funGoDetails();
                    } else if ("clearHistory".equals(funStr)) {
                        owner.funClearHistory();
                    } else if ("toNewWindowUrl".equals(funStr)) {
                        owner.toNewWindow(data);
                    } else if("jsScreen".equals(funStr)){
                        owner.funJsScreen(data);
                    }else if("toEarnReward".equals(funStr)){
                        owner.funEarnReward();
                    } else if ("touchInAdSlider".equals(funStr)) {
                        owner.funTouchInAdSlider(data);
                    } else if ("gotoClient".equals(funStr)) {
                        owner.funGoToCilent(data);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
