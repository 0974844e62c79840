/*
 * Writes every log line under the single TAG, prefixed with the caller's class, method, file and
 * line, which it finds by walking a fresh stack trace on each call.
 */
package com.quatavan.android.utils;

import android.util.Log;

/**
 * 日志工具，所有日志使用同一个TAG，并带上调用位置
 */
public class YWLogger {
    private static final String TAG = "QuataVan";

    public static void d(String format, Object... args) {
        Log.d(TAG, message(format, args));
    }

    public static void w(Throwable t) {
        Log.w(TAG, message("", new Object[0]), t);
    }

    public static void w(Throwable t, String format, Object... args) {
        Log.w(TAG, message(format, args), t);
    }

    public static void e(Throwable t) {
        Log.e(TAG, message("", new Object[0]), t);
    }

    public static void e(Throwable t, String format, Object... args) {
        Log.e(TAG, message(format, args), t);
    }

    /**
     * 打印当前的调用栈
     */
    public static void track() {
        Log.d(TAG, message("", new Object[0]), new Throwable("track"));
    }

    private static String message(String format, Object[] args) {
        // With no arguments the format text is used as it is, so a literal "%" is safe; with
        // arguments String.format applies, and a pattern that doesn't match them throws.
        String text = args.length == 0 ? format : String.format(format, args);
        return caller() + " " + text;
    }

    /**
     * 调用日志的位置：类名.方法名(文件:行号)
     */
    private static String caller() {
        // The first frame outside YWLogger is taken as the caller, so a call from
        // CrashHandler.uncaughtException yields
        // "CrashHandler.uncaughtException(CrashHandler.java:N)".
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (!element.getClassName().equals(YWLogger.class.getName())) {
                String className = element.getClassName();
                return className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName()
                        + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
            }
        }
        // Reached only when every frame belongs to YWLogger.
        return "";
    }
}
