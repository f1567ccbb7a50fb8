/*
 * Passes every hostname check to the platform's default HttpsURLConnection verifier, captured once
 * when the class loads.
 */
package com.renrato.newapp.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * https 免证书请求相关服务，按平台默认规则校验主机名
 */

public class TrustAnyHostnameVerifier implements HostnameVerifier {

    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        //交由平台默认校验
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
