package com.renrato.exx.javabean;

/** A banner slide: the picture at visitUrl, the page at linkUrl. */
public class ADInfo {
    public final int type;
    public final String linkUrl, visitUrl, title, content;

    public ADInfo(int type, String linkUrl, String visitUrl, String title, String content) {
        this.type = type;
        this.linkUrl = linkUrl;
        this.visitUrl = visitUrl;
        this.title = title;
        this.content = content;
    }
}
