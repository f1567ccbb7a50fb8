// Plain stand-in of Baidu Frontia's social share (not served; no share service is rebuilt): share
// hands the content to Android's own send intent, with the medium as the chooser's title, and
// reports success once handed on, or failure when nothing can take it.
package com.baidu.frontia.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class FrontiaSocialShare {

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setClientId(String mediaType, String clientId) {
        // the stand-in signs in to no medium
    }

    public void share(FrontiaSocialShareContent content, String mediaType, FrontiaSocialShareListener listener, boolean quiet) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.title)
                .putExtra(Intent.EXTRA_TEXT, content.content + " " + content.linkUrl);
        try {
            context.startActivity(Intent.createChooser(send, mediaType));
            listener.onSuccess();
        } catch (ActivityNotFoundException e) {
            listener.onFailure(-1, e.toString());
        }
    }
}
