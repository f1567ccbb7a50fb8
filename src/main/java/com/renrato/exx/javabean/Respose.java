package com.renrato.exx.javabean;

/** The backend's answer to login, register and profile calls. */
public class Respose {
    public String resultCode, resultMessage;
    public ResponseObject responseObject;

    public static class ResponseObject {
        public String resultCode, resultMessage;
        public UserInfo userInfo;
    }

    public static class UserInfo {
        public String realName, customerId, oldId, name, mobile, cityName, vipValue, isNewSys;
    }
}
