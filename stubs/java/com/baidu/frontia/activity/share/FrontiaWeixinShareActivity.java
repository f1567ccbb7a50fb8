// Plain stand-in of Baidu Frontia (not served): the screen WeChat opens with a share's result. It
// hands the intent to handleIntent and closes.
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.os.Bundle;

public class FrontiaWeixinShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        finish();
    }

    protected boolean handleIntent() {
        return getIntent() != null;
    }
}
