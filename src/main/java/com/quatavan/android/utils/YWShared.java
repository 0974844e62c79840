/*
 * Reads and writes a private SharedPreferences file obtained through SdkCore.getApplication() on
 * every call, so the application must be set before first use. Writes use apply, which stores them
 * asynchronously.
 */
package com.quatavan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatavan.android.core.SdkCore;

/**
 * 本地保存的SDK状态（SharedPreferences）
 */
public class YWShared {
    private static final String NAME = "quatavan_shared";
    private static final String KEY_PROTOCOL = "protocolAccepted";
    private static final String KEY_CODE_TIME = "codeTime";
    private static final long CODE_INTERVAL_SECONDS = 60;

    private static final YWShared instance = new YWShared();

    public static YWShared getInstance() {
        return instance;
    }

    private YWShared() {
    }

    private SharedPreferences getPreferences() {
        return SdkCore.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 是否已同意用户协议
     *
     * @return boolean
     */
    public boolean isProtocolAgreed() {
        return getPreferences().getBoolean(KEY_PROTOCOL, false);
    }

    public void setProtocolAccepted(boolean accepted) {
        getPreferences().edit().putBoolean(KEY_PROTOCOL, accepted).apply();
    }

    /**
     * 服务端要求绑定手机时是否提示绑定，本地没有关闭提示的记录，总是提示
     *
     * @return boolean
     */
    public boolean shouldPromptBindPhone() {
        return true;
    }

    /**
     * 记录验证码的发送时间（秒）
     */
    public void saveCodeTime() {
        // Stored in whole epoch seconds, the same unit that getCodeDeadline adds its interval to.
        getPreferences().edit().putLong(KEY_CODE_TIME, System.currentTimeMillis() / 1000).apply();
    }

    /**
     * 可以重新发送验证码的时间（秒），发送后60秒
     *
     * @return long
     */
    public long getCodeDeadline() {
        // The saved send time plus 60 seconds, so a send at 1000 s gives 1060 s. With nothing
        // saved the result is 60, a time long in the past.
        return getPreferences().getLong(KEY_CODE_TIME, 0) + CODE_INTERVAL_SECONDS;
    }
}
