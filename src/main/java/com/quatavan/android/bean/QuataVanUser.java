/*
 * Holds a user's id and token as public fields; getUid returns the openId field, so the same id
 * goes by two names.
 */
package com.quatavan.android.bean;

public class QuataVanUser {

    /**
     * 用户的uid
     */
    public String openId;
    /**
     * 用户的Token
     */
    public String token;

    public String getUid() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "QuataVanUser{" +
                "openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
