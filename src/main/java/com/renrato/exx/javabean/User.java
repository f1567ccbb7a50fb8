/*
 * Holds the logged-in user's ids, name, mobile and city through setters; only userId and customId
 * can be read back here.
 */
package com.renrato.exx.javabean;

/** The logged-in user, kept in the xUtils database (one row). */
public class User {
    private int id;
    private String customId, userId, userName, mobile, mcity;

    public void setCustomId(String customId) { this.customId = customId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setMcity(String mcity) { this.mcity = mcity; }
    public String getUserId() { return userId; }
    public String getCustomId() { return customId; }
}
