/*
 * Holds a single constant: the log tag of the channel adapter layer.
 */
package com.quicksdk.apiadapter.youwanhuyu;

/**
 * 渠道适配层公用的日志标签
 */
public class ActivityAdapter {
    public static final String tag = "youwanhuyu";
}
