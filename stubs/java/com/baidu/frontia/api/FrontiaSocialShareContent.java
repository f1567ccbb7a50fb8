// Plain stand-in of Baidu Frontia (not served): what one share carries.
package com.baidu.frontia.api;

import android.graphics.Bitmap;

public class FrontiaSocialShareContent {

    String title;
    String content;
    String linkUrl;
    Bitmap imageData;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }
}
