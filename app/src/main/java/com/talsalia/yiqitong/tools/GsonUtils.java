/*
 * Turns JSON text or an org.json object into an instance of a class through one shared Gson. Parse
 * failures become null.
 */
package com.talsalia.yiqitong.tools;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

/**
 * Gson 工具：把 JSON 转成实体类，解析不了时返回 null
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(JSONObject jsonObject, Class<T> cls) {
        // Callers get null both for a null object and for text that cannot be parsed; only the
        // stack trace tells these apart.
        return jsonObject == null ? null : fromJson(jsonObject.toString(), cls);
    }

    public static <T> T fromJson(String jsonString, Class<T> cls) {
        try {
            return GSON.fromJson(jsonString, cls);
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }
}
