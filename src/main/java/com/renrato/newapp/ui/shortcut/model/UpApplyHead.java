/*
 * Serializable bean for one entry in an upload, holding a config id, an order number, a flag
 * string and a user id. toString writes these four fields as brace-delimited text.
 */
package com.renrato.newapp.ui.shortcut.model;

import java.io.Serializable;

public class UpApplyHead implements Serializable {

    private String applicationConfigId;
    /**
     * With the no-argument or one-argument constructor this stays 0, and the String fields not
     * passed in stay null.
     */
    private int fastOrder;
    private String isRapid;
    private String userId;

    public UpApplyHead(){

    }

    public UpApplyHead(String applicationConfigId){
        this.applicationConfigId = applicationConfigId;
    }


    public UpApplyHead(String applicationConfigId, int fastOrder, String isRapid, String userId) {
        this.applicationConfigId = applicationConfigId;
        this.fastOrder = fastOrder;
        this.isRapid = isRapid;
        this.userId = userId;
    }

    public String getApplicationConfigId() {
        return applicationConfigId;
    }

    public void setApplicationConfigId(String applicationConfigId) {
        this.applicationConfigId = applicationConfigId;
    }

    public int getFastOrder() {
        return fastOrder;
    }

    public void setFastOrder(int fastOrder) {
        this.fastOrder = fastOrder;
    }

    public String getIsRapid() {
        return isRapid;
    }

    public void setIsRapid(String isRapid) {
        this.isRapid = isRapid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Every value is put in single quotes, including the int and nulls: new UpApplyHead("a")
        // prints {applicationConfigId:'a', fastOrder:'0', isRapid:'null', userId:'null'}.
        return "{" +
                "applicationConfigId:'" + applicationConfigId + '\'' +
                ", fastOrder:'" + fastOrder + '\'' +
                ", isRapid:'" + isRapid + '\'' +
                ", userId:'" + userId + '\'' +
                '}';
    }
}
