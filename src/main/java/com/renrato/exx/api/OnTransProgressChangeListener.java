package com.renrato.exx.api;

/** Progress of the web-page download: max 0 while it runs, 1 when it is done. */
public interface OnTransProgressChangeListener {
    void onProgressChange(long current, long max);
}
