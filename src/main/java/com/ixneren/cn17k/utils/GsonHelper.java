/*
 * Converts JSON text to bean objects and bean objects to JSON text using Gson.
 */
package com.ixneren.cn17k.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Gson转换帮助类
 */
public class GsonHelper {
    /**
     * Empty or null input yields a fresh instance from the no-argument constructor; otherwise the
     * text must parse to a JSON object, and any failure, a top-level array included, is printed
     * and returns null.
     */
    public static <T> T json2Bean(String jsonStr, Class<T> objClass) {
        JsonParser jsonParser = new JsonParser();
        T result = null;
        if (TextUtils.isEmpty(jsonStr)) {
            try {
                result = objClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JsonElement e = jsonParser.parse(jsonStr);
                JsonObject jsonObject = e.getAsJsonObject();
                Gson gson = new Gson();
                result = gson.fromJson(jsonObject, objClass);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return result;
    }


    public static String bean2Json(Object bean) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(bean);
    }
}
