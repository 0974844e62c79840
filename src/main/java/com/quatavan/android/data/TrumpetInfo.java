/*
 * Extends the SDK user bean with a remark and a trumpet token. Only remark has a setter, so it can
 * change after parsing, while the token is exposed only through its getter. toString prints its
 * own fields and then the parent's text.
 */
package com.quatavan.android.data;

import com.quatavan.android.bean.QuataVanUser;

public class TrumpetInfo extends QuataVanUser {
    public String remark, trumpetToken;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public String getTrumpetToken() {
        return trumpetToken;
    }

    @Override
    public String toString() {
        return "BRTrumpet{" +
                "remark='" + remark + '\'' +
                ", trumpetToken='" + trumpetToken + '\'' +
                "} " + super.toString();
    }
}
