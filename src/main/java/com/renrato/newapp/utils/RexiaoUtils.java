/*
 * Holds five text fields of one product, with plain getters and setters that store whatever they
 * are given, so each field is null until set.
 */
package com.renrato.newapp.utils;

/**
 * A hot product (热销产品) as the list of all of them shows it.
 */
public class RexiaoUtils {

    /**
     * Every field is a String, so no parsing or validation happens here; callers convert values
     * themselves.
     */
    private String rsImg;
    private String rsTitle;
    private String rsContext;
    private String rsQian;
    private String rsShuliang;

    public String getRsImg() {
        return rsImg;
    }

    public void setRsImg(String rsImg) {
        this.rsImg = rsImg;
    }

    public String getRsTitle() {
        return rsTitle;
    }

    public void setRsTitle(String rsTitle) {
        this.rsTitle = rsTitle;
    }

    public String getRsContext() {
        return rsContext;
    }

    public void setRsContext(String rsContext) {
        this.rsContext = rsContext;
    }

    public String getRsQian() {
        return rsQian;
    }

    public void setRsQian(String rsQian) {
        this.rsQian = rsQian;
    }

    public String getRsShuliang() {
        return rsShuliang;
    }

    public void setRsShuliang(String rsShuliang) {
        this.rsShuliang = rsShuliang;
    }
}
