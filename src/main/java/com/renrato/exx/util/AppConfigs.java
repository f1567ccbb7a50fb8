package com.renrato.exx.util;

/** Values shared by the older version's screens. */
public class AppConfigs {
    /** Customer id of the logged-in user (set by HomeActivity). */
    public static String CSID;
    /** When the application started, in ms. */
    public static long START_TIME;
    public static final String ACTION_PROGRESS = "com.renrato.exx.ACTION_PROGRESS";
    public static final String ACTION_FLASH = "com.renrato.exx.ACTION_FLASH";
    /** Version of the web pages shipped in assets/app. */
    public static final String DEFAULT_KEY_VERSION = "1.0.0";
}
