/*
 * Each report method only writes one debug line, tagged install, role, purchase or register,
 * together with the channel. Role and payment beans go through YWJson.toJson, so all of their
 * instance fields, inherited ones included, show up in the log.
 */
package com.quatavan.android.utils;

import android.app.Activity;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;

/**
 * 广告归因SDK的上报（激活、角色、付费、注册）。
 * <p>归因SDK不在本工程中：这里是一个简单的替代实现，只把每次上报写入YWLogger。</p>
 */
public class AuthStateUtils {

    /**
     * 激活上报
     */
    public static void report(Activity activity, String channel) {
        YWLogger.d("[install] channel=%s activity=%s", channel, activity);
    }

    /**
     * 角色上报
     */
    public static void report(QuataVanRole role, String channel) {
        YWLogger.d("[role] channel=%s role=%s", channel, YWJson.toJson(role));
    }

    /**
     * 付费上报
     */
    public static void report(QuataVanPay pay, String channel, boolean success) {
        YWLogger.d("[purchase] channel=%s success=%s pay=%s", channel, success, YWJson.toJson(pay));
    }

    /**
     * 注册上报
     */
    public static void update(String channel) {
        YWLogger.d("[register] channel=%s", channel);
    }
}
