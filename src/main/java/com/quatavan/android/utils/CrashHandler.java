/*
 * A process-wide singleton that, after init, becomes the default uncaught-exception handler. On a
 * crash it logs the error, posts the app ID and stack trace as multipart form data to the URL
 * built from the stored path, and then passes the exception on to the handler that was the default
 * before init. Nothing is reported if a crash happens before init.
 */
package com.quatavan.android.utils;

import com.quatavan.android.core.SdkData;

import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 崩溃日志：上报未捕获异常的堆栈，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final long REPORT_TIMEOUT_MS = 3000;
    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler previousHandler;
    private String path;

    public static CrashHandler getInstance() {
        return instance;
    }

    private CrashHandler() {
    }

    /**
     * 注册为默认的未捕获异常处理器
     *
     * @param path 上报接口
     */
    public void init(String path) {
        this.path = path;
        // The old default is captured before it is replaced, so uncaughtException can still hand
        // the exception on to it after reporting.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        YWLogger.e(throwable, "Uncaught exception in %s", thread.getName());
        report(getStackTrace(throwable));
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * 在子线程中同步上报，最多等待 REPORT_TIMEOUT_MS
     *
     * @param stackTrace 堆栈
     */
    private void report(final String stackTrace) {
        // The upload runs on a new thread while the crashing thread waits in join for at most
        // REPORT_TIMEOUT_MS (3000 ms), so a slow network delays the handoff by about 3 seconds at
        // most, and a report still in flight is not waited for.
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestBody body = new MultipartBody.Builder()
                            .addFormDataPart("appId", SdkData.getAppId())
                            .addFormDataPart("crash", stackTrace)
                            .build();
                    Request request = new Request.Builder().url(SdkData.getUserPhoneUrl(path)).post(body).build();
                    YWUtils.getOkHttp().newCall(request).execute().close();
                } catch (Throwable t) {
                    YWLogger.w(t, "Crash report failed");
                }
            }
        });
        sender.start();
        try {
            // An interrupt only ends the wait early.
            sender.join(REPORT_TIMEOUT_MS);
        } catch (InterruptedException ignore) {
        }
    }

    private static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
