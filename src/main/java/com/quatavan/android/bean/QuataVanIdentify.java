/*
 * Holds a set of identity values as public fields with read-only getters and no setters, so values
 * are written straight to the fields; unset ints stay 0 and unset Strings stay null.
 */
package com.quatavan.android.bean;

public class QuataVanIdentify {

    public int isReal;
    public String pi;
    public int piStatus;
    public String birthday;
    public String realName;
    public String idCard;

    public int getIsReal() {
        return isReal;
    }

    public String getPi() {
        return pi;
    }

    public int getPiStatus() {
        return piStatus;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }


    /**
     * Every value is wrapped in single quotes, the int fields too, so an unset object prints
     * isReal='0' and pi='null'.
     */
    @Override
    public String toString() {
        return "QuataVanIdentify{" +
                "isReal='" + isReal + '\'' +
                ", pi='" + pi + '\'' +
                ", piStatus='" + piStatus + '\'' +
                ", birthday='" + birthday + '\'' +
                ", realName='" + realName + '\'' +
                ", idCard='" + idCard + '\'' +
                '}';
    }
}
