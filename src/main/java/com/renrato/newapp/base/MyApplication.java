/*
 * Keeps the application Context in a static field once the process's Application is created, after
 * the parent's onCreate, so static helpers can read it through getAppContext without a Context of
 * their own.
 */
package com.renrato.newapp.base;

import android.content.Context;

import com.renrato.exx.application.RenraToApplication;

/**
 * 应用入口：保存全局 Context，供网络请求、工具类使用
 */
public class MyApplication extends RenraToApplication {

    /**
     * Null until onCreate has run.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
