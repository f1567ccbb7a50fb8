package com.renrato.exx.application;

import android.app.Application;

import com.lidroid.xutils.DbUtils;
import com.renrato.exx.util.AppConfigs;

/** The older version's application: start time and the xUtils database of the screens. */
public class RenraToApplication extends Application {

    public DbUtils mDbUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfigs.START_TIME = System.currentTimeMillis();
        mDbUtils = DbUtils.create(this);
    }
}
