/*
 * Opens the installed APK at the package code path as a zip and returns its archive comment,
 * trimmed, or null when the comment is empty. The zip is closed in finally even when reading
 * fails.
 */
package com.quatavan.android.utils;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 读取写在APK文件zip注释中的渠道号
 */
public class ApkChannelReader {

    /**
     * @param context context
     * @return APK注释中的渠道号，没有时为null
     */
    public static String getChannel(Context context) throws IOException {
        ZipFile apk = new ZipFile(context.getPackageCodePath());
        try {
            String comment = apk.getComment();
            return YWUtils.isEmpty(comment) ? null : comment.trim();
        } finally {
            apk.close();
        }
    }
}
