/*
 * Holds six text fields of one sales activity, with plain getters and setters that store whatever
 * they are given, so each field is null until set.
 */
package com.renrato.newapp.utils;

/**
 * A sales activity (营销活动) as the Marketing tab's list shows it.
 */
public class YingxiaoUtils {

    /**
     * Every field is a String, so no parsing, formatting or validation happens here; whoever reads
     * a value converts it.
     */
    private String yxImge;
    private String yxTitle;
    private String yxContext;
    private String yxLastTime;
    private String yxNextTime;
    private String yxClick;

    public String getYxImge() {
        return yxImge;
    }

    public void setYxImge(String yxImge) {
        this.yxImge = yxImge;
    }

    public String getYxTitle() {
        return yxTitle;
    }

    public void setYxTitle(String yxTitle) {
        this.yxTitle = yxTitle;
    }

    public String getYxContext() {
        return yxContext;
    }

    public void setYxContext(String yxContext) {
        this.yxContext = yxContext;
    }

    public String getYxLastTime() {
        return yxLastTime;
    }

    public void setYxLastTime(String yxLastTime) {
        this.yxLastTime = yxLastTime;
    }

    public String getYxNextTime() {
        return yxNextTime;
    }

    public void setYxNextTime(String yxNextTime) {
        this.yxNextTime = yxNextTime;
    }

    public String getYxClick() {
        return yxClick;
    }

    public void setYxClick(String yxClick) {
        this.yxClick = yxClick;
    }
}
