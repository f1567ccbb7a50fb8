package com.renrato.newapp.utils;

import org.json.JSONObject;

/**
 * JSON 文本取值
 */
public class SPUtils {

    /** json 顶层 key 的值（文本形式）；json 无法解析或无此 key 时为 null */
    public static String get_key_string(String key, String json) {
        try {
            JSONObject object = new JSONObject(json);
            return object.isNull(key) ? null : object.get(key).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
