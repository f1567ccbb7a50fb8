// Plain stand-in of Baidu Frontia (not served): how a share reports back.
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {

    void onSuccess();

    void onFailure(int errCode, String errMsg);

    void onCancel();
}
