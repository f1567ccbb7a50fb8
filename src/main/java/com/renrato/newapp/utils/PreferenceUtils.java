/*
 * Stores user and app state as separate entries in the private SharedPreferences file exx_config,
 * reached through MyApplication's application context, which must be available before any call.
 * Each getter reads one key with a fixed default, and each setter writes it with apply. Defaults
 * vary by key: empty text, null, or the literal text "null" or "false", so callers must compare
 * against the matching value.
 */
package com.renrato.newapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrato.newapp.base.MyApplication;

/**
 * 用户信息与应用状态的本地存储（SharedPreferences）
 */
public class PreferenceUtils {

    /**
     * Android keeps one SharedPreferences instance per file name, so fetching it on every call
     * still shares one object.
     */
    private static SharedPreferences sp() {
        return MyApplication.getAppContext().getSharedPreferences("exx_config", Context.MODE_PRIVATE);
    }

    private static String get(String key, String def) {
        return sp().getString(key, def);
    }

    private static void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        sp().edit().putString(key, value).apply();
    }

    /**
     * These two flags are stored as booleans, so reading their keys through getString would throw
     * ClassCastException.
     */
    public static boolean getXieyi() { return sp().getBoolean("xieyi", false); }
    public static void setXieyi(boolean value) { sp().edit().putBoolean("xieyi", value).apply(); }
    public static boolean getFirst() { return sp().getBoolean("first", false); }
    public static void setFirst(boolean value) { sp().edit().putBoolean("first", value).apply(); }

    /**
     * The login flag is text that defaults to "false", not a boolean.
     */
    public static String getDenglu() { return get("denglu", "false"); }
    public static void setDenglu(String value) { put("denglu", value); }
    /**
     * Defaults to null, so a missing entry must be checked before parsing.
     */
    public static String getEXXUserinfo() { return get("exxUserinfo", null); }
    public static void setEXXUserinfo(String value) { put("exxUserinfo", value); }
    public static String getEXXCustomerId() { return get("exxCustomerId", ""); }
    public static void setEXXCustomerId(String value) { put("exxCustomerId", value); }
    /** 手机号：setPhone 写入，getPhoneNum 读取，同一个键 */
    public static String getPhoneNum() { return get("phone", ""); }
    public static void setPhone(String value) { put("phone", value); }
    public static String getToken() { return get("token", ""); }
    public static void setToken(String value) { put("token", value); }
    public static String getUpChange() { return get("upChange", ""); }
    public static void setUpChange(String value) { put("upChange", value); }
    /**
     * realName, cityName, visitUrl, channelCode and the three business codes default to the four
     * letters "null", which a Java null check does not catch.
     */
    public static String getRealName() { return get("realName", "null"); }
    public static void setRealName(String value) { put("realName", value); }
    public static String getCityName() { return get("cityName", "null"); }
    public static void setCityName(String value) { put("cityName", value); }
    public static String getIdNo() { return get("idNo", ""); }
    public static void setIdNo(String value) { put("idNo", value); }
    /**
     * h5NewVersion and exxH5NewVersion are separate keys, and both are null until written.
     */
    public static String getH5NewVersion() { return get("h5NewVersion", null); }
    public static void setH5NewVersion(String value) { put("h5NewVersion", value); }
    public static String getEXXH5NewVersion() { return get("exxH5NewVersion", null); }
    public static void setEXXH5NewVersion(String value) { put("exxH5NewVersion", value); }
    /**
     * The key is literally "true"; it holds text that defaults to "false".
     */
    public static String getTrue() { return get("true", "false"); }
    public static void setTrue(String value) { put("true", value); }
    /**
     * Defaults to null, like the two version keys.
     */
    public static String getResponseBody() { return get("responseBody", null); }
    public static void setResponseBody(String value) { put("responseBody", value); }
    public static String getErrorCode() { return get("errorCode", ""); }
    public static void setErrorCode(String value) { put("errorCode", value); }
    public static String getShowBankFlowFlag() { return get("showBankFlowFlag", ""); }
    public static void setShowBankFlowFlag(String value) { put("showBankFlowFlag", value); }
    /** 诚信承诺日期：未签时为 null */
    public static String getChengXinTime() { return get("chengXinTime", null); }
    public static void setChengXinTime(String value) { put("chengXinTime", value); }
    public static String getUpdate() { return get("update", ""); }
    public static void setUpdate(String value) { put("update", value); }
    /**
     * This class has no getter for day or shortcut.
     */
    public static void setDay(String value) { put("day", value); }
    public static void setShortcut(String value) { put("shortcut", value); }
    public static String getKey() { return get("key", ""); }
    public static void setKey(String value) { put("key", value); }
    public static String getVisitUrl() { return get("visitUrl", "null"); }
    public static void setVisitUrl(String value) { put("visitUrl", value); }
    public static String getChannelCode() { return get("channelCode", "null"); }
    public static void setChannelCode(String value) { put("channelCode", value); }
    public static String getBusinessDepartmentCode() { return get("businessDepartmentCode", "null"); }
    public static void setBusinessDepartmentCode(String value) { put("businessDepartmentCode", value); }
    public static String getBusinessTeamCode() { return get("businessTeamCode", "null"); }
    public static void setBusinessTeamCode(String value) { put("businessTeamCode", value); }
    public static String getBusinessServiceCode() { return get("businessServiceCode", "null"); }
    public static void setBusinessServiceCode(String value) { put("businessServiceCode", value); }
}
