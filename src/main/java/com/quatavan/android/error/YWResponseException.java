/*
 * Turns a server error reply into an exception, taking "msg" and "code" and throwing JSONException
 * if either is missing. getMessage appends the code, so msg "fail" with code 3 reads "fail(3)".
 */
package com.quatavan.android.error;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class YWResponseException extends Exception {
    private final int code;

    public YWResponseException(JSONObject data) throws JSONException {
        super(data.getString("msg"));
        this.code = data.getInt("code");
    }

    @Override
    public String getMessage() {
        return String.format(Locale.getDefault(), "%s(%d)", super.getMessage(), code);
    }
}
