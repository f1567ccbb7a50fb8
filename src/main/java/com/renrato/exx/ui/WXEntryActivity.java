/*
 * Passes WeChat share callback handling unchanged to the Frontia share activity.
 */
package com.renrato.exx.ui;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

public class WXEntryActivity extends FrontiaWeixinShareActivity {
  @Override
  protected boolean handleIntent() {
    return super.handleIntent();
  }
}
