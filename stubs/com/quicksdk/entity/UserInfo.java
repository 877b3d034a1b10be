// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk.entity;

/**
 * The signed-in user. The channel adapter sets uid, user name, token, real-name flag and age; the
 * platform fields are filled by the aggregation server in the real SDK, which this stand-in does
 * not have, so they stay empty.
 */
public class UserInfo {
    private String uid;
    private String userName;
    private String token;
    private String realName;
    private String age;
    private String channelToken;
    private String platformUsername;
    private String platformUid;
    private String platformStatus;
    private String stopCreateTime;
    private boolean stopCreateRole;
    private String isQGPay;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** "1" when the user passed real-name checks, else "0". */
    public void setRealName(String realName) {
        this.realName = realName;
    }

    /** "18" for adults, else "0". */
    public void setAge(String age) {
        this.age = age;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public String getPlatformUsername() {
        return platformUsername;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public String getPlatformStatus() {
        return platformStatus;
    }

    public String getStopCreateTime() {
        return stopCreateTime;
    }

    public boolean isStopCreateRole() {
        return stopCreateRole;
    }

    public String getIsQGPay() {
        return isQGPay;
    }
}
