/*
 * Holds the server's adult flag as a string; isAdult() is true only when that string is exactly
 * "1".
 */
package com.quatavan.android.data;

import android.text.TextUtils;

public class AdultCheckResult {
    public String isAdult;

    public boolean isAdult() {
        return TextUtils.equals(isAdult, "1");
    }

    @Override
    public String toString() {
        return "BRIDResult{" +
                "isAdult='" + isAdult + '\'' +
                '}';
    }
}
