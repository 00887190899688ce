/*
 * Runs on the main looper once for each js2Client call. It parses the message as
 * {"fun":...,"data":...} and calls the JsAndJava handler whose constant equals fun, passing data
 * as a string. Empty messages, unknown or empty fun values and malformed JSON are ignored; the
 * last case is only logged.
 */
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
        // Checked again at run time because the handlers use mContext and mWebViewController,
        // which destroy sets to null.
        if (owner.mIsDestroyed) {
            return;
        }
        try {
            // The page may send the text "undefined", in any letter case, which is skipped like
            // empty input.
            if (!TextUtils.isEmpty(message) && !"undefined".equalsIgnoreCase(message)) {
                JSONObject jsonObject = new JSONObject(message);
                String funStr = jsonObject.optString("fun");
                // optString gives the JSON text of a nested object, which the handlers parse
                // again. For example, {"fun":"addToast","data":{"msg":"hi"}} gives data
                // {"msg":"hi"} and shows the toast hi. A missing data gives "", which most
                // handlers treat as nothing to do.
                String data = jsonObject.optString("data");
                if (!TextUtils.isEmpty(funStr)) {
                    if (JsAndJava.FUN_READ.equals(funStr)) {
                        owner.funReader(data);
                    } else if (JsAndJava.FUN_DOWNLOAD.equals(funStr)) {
                        owner.funDownload(data);
                    } else if (JsAndJava.FUN_UPDUSER.equals(funStr)) {
                        owner.funUpdUser(data);
                    } else if (JsAndJava.FUN_CHECK_VERSION.equals(funStr)) {
                        owner.funCheckVersion();
                    } else if (JsAndJava.FUN_SET_HEADER.equals(funStr)) {
                        owner.funSetHeader();
                    } else if (JsAndJava.FUN_USER_SETTING.equals(funStr)) {
                        owner.funSetting();
                    } else if (JsAndJava.FUN_HELP_CENER.equals(funStr)) {
                        owner.funGoHelpCenter();
                    } else if ("toBuy".equals(funStr)) {
                        owner.funToBuy(data);
                    } else if ("doBuyResult".equals(funStr)) {
                        owner.funDoBuyResult(data);
                    } else if (JsAndJava.FUN_TO_USER_CENTER.equals(funStr)) {
                        owner.funToUserCenter();
                    } else if (JsAndJava.FUN_TO_BOOK_STORE.equals(funStr)) {
                        owner.funToBookStore(data);
                    } else if (JsAndJava.FUN_ADDTOSHELF.equals(funStr)) {
                        owner.funAddtoShelf(data);
                    } else if (JsAndJava.FUN_ADDTOAST.equals(funStr)) {
                        owner.funAddToast(data);
                    } else if (JsAndJava.FUN_GO_DETAILS.equals(funStr)) {
                        owner.funGoDetails();
                    } else if (JsAndJava.FUN_CLEAR_HISTORY.equals(funStr)) {
                        owner.funClearHistory();
                    } else if (JsAndJava.FUN_TONEW_WINDOWURL.equals(funStr)) {
                        owner.toNewWindow(data);
                    } else if(JsAndJava.FUN_JSSCREEN.equals(funStr)){
                        owner.funJsScreen(data);
                    }else if(JsAndJava.FUN_EARNREWARD.equals(funStr)){
                        owner.funEarnReward();
                    } else if (JsAndJava.FUN_TOUCHINADSLIDER.equals(funStr)) {
                        owner.funTouchInAdSlider(data);
                    } else if (JsAndJava.FUN_GOTOCLIENT.equals(funStr)) {
                        owner.funGoToCilent(data);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
