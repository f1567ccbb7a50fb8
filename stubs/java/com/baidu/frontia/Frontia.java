// Plain stand-in of Baidu Frontia (not served): the entry to its social share, which ShareTool calls.
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {

    public static FrontiaSocialShare getSocialShare() {
        return new FrontiaSocialShare();
    }
}
