// Plain stand-in of Baidu Frontia (not served): the media a share goes to.
package com.baidu.frontia.api;

public class FrontiaAuthorization {

    public enum MediaType { SINAWEIBO, QZONE, QQFRIEND, QQWEIBO, WEIXIN, WEIXIN_FRIEND, WEIXIN_TIMELINE, SMS }
}
