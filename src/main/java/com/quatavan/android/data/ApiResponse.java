/*
 * Wraps a server JSON reply that is parsed in the constructor, so a malformed body throws
 * JSONException before any accessor runs.
 */
package com.quatavan.android.data;

import com.quatavan.android.utils.YWLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse extends JSONObject {
    private static final int CODE_SUCCESS = 1;

    public ApiResponse(String json) throws JSONException {
        super(json);
    }

    public boolean isSuccess() {
        try {
            return getInt("code") == CODE_SUCCESS;
        } catch (JSONException e) {
            YWLogger.e(e);
        }
        // A missing or non-numeric "code" is logged and counts as failure, as does any code other
        // than 1.
        return false;
    }

    public String getMsg() {
        try {
            return getString("msg");
        } catch (JSONException e) {
            YWLogger.e(e);
        }
        return "";
    }

    /**
     * Unlike isSuccess and getMsg, this throws when "data" is missing or is not an object.
     */
    public JSONObject getData() throws JSONException {
        return getJSONObject("data");
    }
}
