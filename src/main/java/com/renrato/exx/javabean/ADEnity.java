package com.renrato.exx.javabean;

/** A line of the ranking ticker. */
public class ADEnity {
    public final String front, text, url;

    public ADEnity(String front, String text, String url) {
        this.front = front;
        this.text = text;
        this.url = url;
    }
}
