/*
 * Reads and writes string settings in the "exx_user" SharedPreferences file, with one key behind
 * each getter and setter pair. getInstance makes a new wrapper on each call, but every wrapper
 * opens the same file, so all of them see the same values.
 */
package com.renrato.exx.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The logged-in user's settings; each getter gives "" when nothing was saved. */
public class PreferencesManagerUtil {
    private final SharedPreferences prefs;

    private PreferencesManagerUtil(Context context) {
        // The application context is used, so a wrapper kept by a caller does not hold on to an
        // activity.
        prefs = context.getApplicationContext().getSharedPreferences("exx_user", Context.MODE_PRIVATE);
    }

    public static PreferencesManagerUtil getInstance(Context context) {
        return new PreferencesManagerUtil(context);
    }

    /**
     * A missing key reads as "" rather than null.
     */
    private String get(String key) { return prefs.getString(key, ""); }
    /**
     * apply writes to disk in the background, but later reads in this process see the new value at
     * once.
     */
    private void put(String key, String value) { prefs.edit().putString(key, value).apply(); }

    public String getVipState() { return get("vipState"); }
    public void saveVipState(String v) { put("vipState", v); }
    public String getvtitle() { return get("vtitle"); }
    public void setvtitle(String v) { put("vtitle", v); }
    public String getCity() { return get("city"); }
    public void setCity(String v) { put("city", v); }
    public String getUserPwd() { return get("userPwd"); }
    public void setUserPwd(String v) { put("userPwd", v); }
    public String getUpdateUrl() { return get("updateUrl"); }
    public void saveUpdateUrl(String v) { put("updateUrl", v); }
    public String getCustomID() { return get("customId"); }
    public void setCustomId(String v) { put("customId", v); }
    /**
     * No getter for this key exists in this class.
     */
    public void saveNewOld(String v) { put("newOld", v); }
}
