/*
 * Maps JSON object text onto the given class with Gson. Empty or null text yields a new instance
 * from the no-argument constructor. A non-object top level, malformed text or a failed
 * construction is printed and yields null.
 */
package com.ixneren.cn17k.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonBeanParser {

    public static <T> T parseBean(String json, Class<T> cl) {
        T object = null;
        JsonParser jsonParser = new JsonParser();
        if (TextUtils.isEmpty(json)) {
            try {
                object = cl.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
                Gson gson = new Gson();
                object = gson.fromJson(jsonObject, cl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

}
