/*
 * Carries four session values as text: uid, login name, user type and token. The screens below
 * send the login name, user type and token with each POST, reading them from "yzblogin" under
 * loginname, usertype and token.
 */
package com.dalrelia.yunzhaibao.pojo;

/**
 * The logged-in user's session as kept in the "yzblogin" preferences.
 */
public class UserSessionInfoBean {

    private String uid;
    private String loginName;
    private String userType;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
