package com.renrato.newapp.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 文本取值
 */
public class SPUtils {

    /**
     * json 顶层 key 的值（文本形式，JSON null 为 "null"）；json 无法解析或无此 key 时为 ""，
     * 调用方可直接 equals 或交给 new JSONArray/JSONObject（后者抛 JSONException）
     */
    public static String get_key_string(String key, String json) {
        try {
            return new JSONObject(json).getString(key);
        } catch (JSONException e) {
            return "";
        }
    }
}
