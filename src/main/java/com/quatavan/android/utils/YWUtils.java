/*
 * Gathers static helpers for finding the Application, process and foreground Activity, reading the
 * install channel, building device and network identifiers, choosing storage folders, handling
 * screen, keyboard and font settings, converting loose values, and making asynchronous HTTP calls.
 * Many helpers reach the Application through SdkCore and the current Activity through
 * ActivityTracker. Several identifiers are computed once, cached in SdkData and read back from
 * there on later calls. The HTTP helpers pass through the caller's listener for a network check,
 * then build an OkHttp request and enqueue it on the shared client kept by HttpClientHolder, so
 * setOkHttp affects every later request. Work meant for the UI thread goes through Worker and a
 * main-looper Handler, and Worker routes any failure to onFailure.
 */
package com.quatavan.android.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;

import com.brplug.bytedance.hume.readapk.HumeSDK;
import com.brplug.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.brplug.meituan.android.walle.PayloadReader;
import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.kwai.monitor.payload.TurboHelper;
import com.quatavan.android.R;
import com.quatavan.android.core.ActivityTracker;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.ui.ConfirmDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 工具类
 *
 */
public class YWUtils {
    /**
     * Handler bound to the main looper; runOnMainThread posts here, so queued Workers run on the
     * UI thread whatever thread queued them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Single buffer reused by getScreenWidth, getScreenHeight and isPortrait; each one refills it
     * with the current activity's real display metrics before reading, so no value carries over
     * between calls.
     */
    private static DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * 获取全局统一OkHttpClient
     *
     * @return OkHttpClient
     */
    public static OkHttpClient getOkHttp() {
        // Returns the client held by the HttpClientHolder singleton; httpGet and httpPost both
        // take their client from here.
        return HttpClientHolder.getInstance().getClient();
    }
    /**
     * 设置OkHttpClient全局配置
     *
     * @param client client
     */
    public static void setOkHttp(OkHttpClient client) {
        // Replaces the shared client, so requests started after this call use the new
        // configuration, while calls already created stay bound to the client that made them.
        HttpClientHolder.getInstance().setClient(client);
    }

    /**
     * Treats null, an empty Map, an empty Collection, a zero-length array (primitive arrays
     * included, via reflection) and an empty CharSequence as empty; any other object, including
     * the number 0 or Boolean false, counts as non-empty.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null)
            return true;
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        if (obj instanceof CharSequence) {
            return TextUtils.isEmpty((CharSequence) obj);
        }
        return false;
    }

    /**
     * 判断对象是否非空
     *
     * @param obj obj
     * @return boolean
     */
    public static boolean isNotEmpty(Object obj) {
        // Negation of isEmpty with the same type rules, so an empty list or a zero-length array is
        // not "not empty".
        return !isEmpty(obj);
    }

    /**
     * 获取当前进程的Application
     *
     * @return Application
     */
    public static Application getApplication() {
        // Tries three reflective routes to the running Application in turn and returns the first
        // non-null one; each failure is logged under its own numbered tag, and if all three fail
        // the result is null.
        Application application = null;
        Class<?> activityThreadClass = null;
        try {
            // Route 1: ActivityThread.currentApplication(), a static method, hence the null
            // receiver.
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThreadClass.getDeclaredMethod("currentApplication");
            application = (Application) currentApplication.invoke(null);
            if (application != null) {
                return application;
            }
        } catch (Throwable t) {
            YWLogger.e(t, "Reflect failure(1)");
        }

        // Route 2: fetch the ActivityThread instance and call its getApplication(); if the class
        // lookup above failed, activityThreadClass is null here, and whatever error that causes is
        // caught and logged like any other.
        try {
            assert activityThreadClass != null;
            Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Method getApplication = activityThread.getClass().getMethod("getApplication");
            application = (Application) getApplication.invoke(activityThread);
            if (application != null) {
                return application;
            }
        } catch (Throwable t) {
            YWLogger.e(t, "Reflect failure(2)");
        }

        // Route 3: AppGlobals.getInitialApplication(); a null result is turned into an exception,
        // so it is logged under the same tag as a reflection failure before null is returned.
        try {
            Class<?> appGlobals = Class.forName("android.app.AppGlobals");
            Method getInitialApplication = appGlobals.getDeclaredMethod("getInitialApplication");
            getInitialApplication.setAccessible(true);
            application = (Application) getInitialApplication.invoke(null);
            if (application != null) {
                return application;
            }
            throw new RuntimeException("Application reflect failure");
        } catch (Throwable t) {
            YWLogger.e(t, "Reflect failure(3)");
        }
        return application;
    }

    /**
     * 当前进程是否是APP主进程
     *
     * @param context context
     * @return TRUE-是，主进程
     */
    public static boolean isMainProcess(Context context) {
        // An app's main process runs under the package name, so a secondary process with a
        // different name yields false, and so does an empty name from getProcessName.
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }

    /**
     * 获取进程名称
     *
     * @param context context
     * @return 进程名称
     */
    public static String getProcessName(Context context) {
        // 获取当前进程ID
        int pid = android.os.Process.myPid();

        // Three sources are tried in order: the kernel's cmdline file, the ActivityManager process
        // list, and a reflective walk through the Application's loaded-APK object; only the last
        // one falls back to an empty string on failure.
        String processName;

        // 方法1：尝试直接读取当前进程名称
        try {
            // cmdline holds the name padded with NUL characters; trim removes them because it
            // strips every character up to U+0020, NUL included. Any read error, such as a missing
            // file or a null first line, drops through to the next source.
            File file = new File("/proc/" + pid + "/cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            processName = reader.readLine().trim();
            reader.close();
            return processName;
        } catch (Throwable t) {
            YWLogger.w(t);
        }

        // 方法2：尝试从进程列表中查询进程名称
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the entry whose pid matches this process.
        for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }

        // 仅作为补充方法
        try {
            // Last resort: Application.mLoadedApk, then its mActivityThread field, then
            // getProcessName() on that thread object.
            Field loadedApk = SdkCore.getApplication().getClass().getField("mLoadedApk");
            loadedApk.setAccessible(true);
            Object apk = loadedApk.get(SdkCore.getApplication());
            Field activityThread = apk.getClass().getDeclaredField("mActivityThread");
            activityThread.setAccessible(true);
            Object thread = activityThread.get(apk);
            Method getProcessName = thread.getClass().getDeclaredMethod("getProcessName");
            processName = (String) getProcessName.invoke(thread);
        } catch (Throwable t) {
            processName = "";
            YWLogger.w(t);
        }
        return processName;
    }

    /**
     * 读取Assets文件
     *
     * @param name String
     * @return asset内容
     */
    public static String readAssetsString(String name) {
        // Opens the named asset from the Application's AssetManager; try-with-resources closes the
        // stream even when decoding fails. Any failure, including a missing asset, is logged and
        // yields an empty string rather than null.
        try (InputStream in = SdkCore.getApplication().getAssets().open(name)) {
            return toString(in);
        } catch (Throwable t) {
            YWLogger.w(t, "Error reading ASSET");
        }
        return "";
    }

    /**
     * Copies the stream through a 1 KB buffer into memory and decodes the whole result as UTF-8 at
     * once, so a multibyte character split across two reads still decodes correctly. The loop ends
     * at the first read that returns 0 or -1. The stream is left open; the caller owns it.
     */
    public static String toString(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            result.write(buffer, 0, length);
        }
        return result.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * 获取清单文件元素值
     *
     * @param context      context
     * @param name         元素名称
     * @param defaultValue 默认值
     * @return 元素的值
     */
    public static String getMetaData(Context context, String name, String defaultValue) {
        String value;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns integer or boolean entries into text, e.g. an integer 42
            // becomes "42". A missing key gives defaultValue, and when the app has no meta-data at
            // all the bundle is null and the resulting exception also gives defaultValue.
            value = appInfo.metaData.containsKey(name) ? String.valueOf(appInfo.metaData.get(name)) : defaultValue;
        } catch (Throwable t) {
            value = defaultValue;
            YWLogger.e(t, "Manifest parameter not read [%s]", name);
        }
        return value;
    }

    /**
     * Returns the channel from ApkChannelReader, or null when it is empty or reading throws; the
     * empty case is routed through the catch so both cases are logged the same way. The other
     * channel readers end here as their last fallback.
     */
    public static String getApkChannel(Context context){
        try {
            String channel = ApkChannelReader.getChannel(context);
            if (isEmpty(channel)) {
                throw new NullPointerException("Apk notes");
            }
            return channel;
        } catch (Throwable t) {
            YWLogger.w(t, "Read error");
        }
        return null;
    }

    public static String getHumeChannel(Context context) {
        try {
            // An empty channel or any error from HumeSDK falls back to getApkChannel, so the
            // result can still be null.
            @SuppressLint("WrongConstant") String channel = HumeSDK.getChannel(context);
            if (isEmpty(channel)) {
                throw new NullPointerException("Hume channelLog");
            }
            return channel;
        } catch (Throwable t) {
            YWLogger.w(t, "Read error");
        }
        return getApkChannel(context);
    }

    /**
     * 读取Walle渠道号
     *
     * @param context context
     * @return Walle渠道号
     */
    public static String getWalleChannel(Context context, int walleId) {
        try {
            // Reads the APK payload block with the given id and turns its bytes into a String
            // using the platform default charset; an empty or missing block, or any error, falls
            // back to getApkChannel.
            byte[] buffer = PayloadReader.get(getApkFile(context), walleId);
            if (isEmpty(buffer)) {
                throw new NullPointerException("Walle channelLog.");
            }
            return new String(buffer);
        } catch (Throwable t) {
            YWLogger.w(t, "Read error");
        }
        return getApkChannel(context);
    }

    /**
     * 获取渠道号
     *
     * @param mContext context
     * @param walleId  Walle渠道ID，为0时不读取Walle渠道
     * @return 渠道号
     */
    public static String getChannel(Context mContext, int walleId) {
        try {
            // Sources go in order: Hume (which itself falls back to the APK channel), then
            // TurboHelper, then Walle when walleId is nonzero. Because getHumeChannel already
            // falls back, TurboHelper is consulted only when both the Hume and APK channels are
            // empty. An Exception thrown along the way ends in getApkChannel; otherwise the result
            // can still be empty or null.
            String channel = YWUtils.getHumeChannel(mContext);
            if (TextUtils.isEmpty(channel)) {
                channel = TurboHelper.getChannel(mContext);
                if (TextUtils.isEmpty(channel) && walleId != 0) {
                    channel = YWUtils.getWalleChannel(mContext, walleId);
                }
            }

            return channel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return YWUtils.getApkChannel(mContext);
    }

    /**
     * 获取APK文件路径
     *
     * @param context context
     * @return APK文件路径
     */
    private static File getApkFile(Context context) throws Throwable {
        // Finds the APK path reflectively: publicSourceDir first, then sourceDir when that is
        // empty, then Context.getPackageCodePath(); returns null only when all three are empty.
        // Reflection errors propagate to the caller.
        File apkFile = null;
        Class<?> contextClass = Class.forName("android.content.Context");
        Class<?> appInfoClass = Class.forName("android.content.pm.ApplicationInfo");
        Method getApplicationInfo = contextClass.getMethod("getApplicationInfo");
        Object appInfo = getApplicationInfo.invoke(context);
        Field sourceDir = appInfoClass.getField("publicSourceDir");
        String apkPath = (String) sourceDir.get(appInfo);
        if (isEmpty(apkPath)) {
            sourceDir = appInfoClass.getField("sourceDir");
            apkPath = (String) sourceDir.get(appInfo);
        }
        if (isEmpty(apkPath)) {
            Method getPackageCodePath = contextClass.getMethod("getPackageCodePath");
            apkPath = (String) getPackageCodePath.invoke(context);
        }
        if (isNotEmpty(apkPath)) {
            apkFile = new File(apkPath);
        }
        return apkFile;
    }


    /**
     * 计算MD5
     *
     * @param text 计算串
     * @return MD5
     */
    public static String getLongMd5(String text) {
        try {
        // Hashes the UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two lowercase
        // hex digits, giving 32 characters; a null text or any other failure is logged and returns
        // null.
        @SuppressLint("GetInstance") MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(text.getBytes(StandardCharsets.UTF_8));
        byte[] encryption = md5.digest();
        StringBuilder strBuf = new StringBuilder();
            for (byte b : encryption) {
                // Java bytes are signed, so negative values are shifted into 0-255; e.g. byte -1
                // becomes 255 and is written "ff".
                int b1 = b >= 0 ? b : b + 256;
                // Values below 16 would give one hex digit (10 gives "a"), so a leading "0" keeps
                // every byte two characters wide and the output length fixed at 32.
                if (b1 < 16) {
                    strBuf.append("0");
                }
                strBuf.append(Integer.toHexString(b1));
            }
            return strBuf.toString();
        } catch (Throwable t) {
            YWLogger.e(t, "Conversion failed");
        }
        return null;
    }

    /**
     * MD5 16位
     *
     * @param string 计算串
     * @return 32位MD5的中间16位
     */
    public static String getShortMd5(String string) {
        String md5 = getLongMd5(string);
        // Takes characters 8 to 23 of the 32-character hex digest, i.e. the middle 16; a null
        // digest is returned as is.
        return !isEmpty(md5) ? md5.substring(8, 24) : md5;
    }

    /**
     * 设置窗口保持屏幕常亮
     */
    public static void setKeepScreen(boolean isKeep) {
        try {
            // Acts on whichever activity ActivityTracker reports as current; with none, the null
            // dereference is caught and logged, so the call has no effect.
            Activity currentActivity = ActivityTracker.getCurrentActivity();
            Window window = currentActivity.getWindow();
            if (isKeep) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Throwable t) {
            YWLogger.e(t, "Set screen constant error");
        }
    }

    /**
     * True only when the calling thread's looper is the main looper; a thread without a looper
     * gets null and so false.
     */
    static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在主线程执行
     *
     * @param worker Worker
     */
    public static void mainThread(Worker worker) {
        // Same as runOnMainThread with no delay: runs inline when already on the main thread,
        // otherwise posts for the next main-loop turn.
        runOnMainThread(worker, 0);
    }

    /***
     * 在主线程执行
     * @param worker Worker
     * @param delay 延迟时长
     */
    public static void runOnMainThread(Worker worker, long delay) {
        // Runs synchronously only on the main thread with no positive delay; every other case,
        // including a main-thread call with a delay, goes through the handler. Either way
        // Worker.run catches the worker's own errors.
        if (isMainThread() && delay <= 0) {
            worker.run();
        } else {
            mainHandler.postDelayed(worker, delay);
        }
    }

    public static int getScreenWidth() {
        // getRealMetrics includes areas covered by system bars, so this is the full display width
        // in the current rotation.
        ActivityTracker.getCurrentActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        ActivityTracker.getCurrentActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static boolean isPortrait() {
        ActivityTracker.getCurrentActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        // A square display counts as landscape, since equal sides fail the strict comparison.
        return displayMetrics.heightPixels > displayMetrics.widthPixels;
    }

    /**
     * 强制退出应用
     */
    public static void exitApp() {
        // Finishes the activities held by ActivityTracker first, then kills this process;
        // System.exit(1) is called after that.
        ActivityTracker.getInstance().finishActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Activity在onCreate注入使用
     *
     * @param activity Activity
     */
    public static void adjustFontScale(Activity activity) {
        // Holds text at its design size whatever the user's font setting: stores the inverse of
        // the system font scale in SdkData, forces fontScale to 1 and makes scaledDensity equal
        // density. For a system scale of 1.25 the stored value is 0.8.
        if (isNotEmpty(activity)) {
            Resources activityResources = activity.getResources();
            Configuration activityConfiguration = activityResources.getConfiguration();
            SdkData.getInstance().setSysFontScale(1 / activityConfiguration.fontScale);

            // Set font scale 1 to activity
            activityConfiguration.fontScale = 1f;
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // With fontScale now 1 this sets scaledDensity equal to density, so sp and dp convert
            // to the same pixel count.
            metrics.scaledDensity = metrics.density * activityConfiguration.fontScale;
            // Replaces densityDpi with the display's initial density, read from the window manager
            // service for display 0, so an overridden display density does not change layout
            // either. On failure only the font changes are applied and a toast reports the error.
            try { // 获取系统初始显示密度
                Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
                @SuppressLint("PrivateApi") Method method = globalClass.getMethod("getWindowManagerService");
                method.setAccessible(true);
                Object windowManagerService = method.invoke(globalClass);
                method = windowManagerService.getClass().getMethod("getInitialDisplayDensity", int.class);
                method.setAccessible(true);
                activityConfiguration.densityDpi = (int) method.invoke(windowManagerService, 0);
            } catch (Throwable t) {
                YWLogger.w(t, "字体恢复默认显示错误");
                shortToast("字体恢复默认显示错误");
                t.printStackTrace();
            }
            activityResources.updateConfiguration(activityConfiguration, metrics);
        }
    }

    public static boolean isTablet() {
        Context context = SdkCore.getApplication();
        // Counts as a tablet when the screen layout size class is large or above, or when the
        // physical diagonal is at least 7 inches. Example: 1080x1920 pixels at 400 dpi on both
        // axes gives 2.7 and 4.8 inches, a diagonal of about 5.5, so that screen is a tablet only
        // if its layout size is large.
        boolean layoutSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        double diagonal = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) + Math.pow(metrics.heightPixels / metrics.ydpi, 2));
        return layoutSize || diagonal >= 7;
    }

    public static float fmtFloat(final Object obj) {
        try {
            // String.valueOf turns null into "null", which fails to parse; any unparsable input
            // returns 0, while surrounding spaces are accepted by Float.parseFloat.
            return Float.parseFloat(String.valueOf(obj));
        } catch (Throwable ignore) {
        }
        return 0;
    }

    /**
     * 显示长时Toast
     *
     * @param msg String
     */
    public static void longToast(String msg) {
        ToastHelper.showLong(msg);
    }

    /**
     * 显示短时Toast
     *
     * @param msg String
     */
    public static void shortToast(String msg) {
        ToastHelper.showShort(msg);
    }

    /**
     * 防止快速重复点击
     *
     * @param v View
     * @param onThrottleClickListener 点击事件
     */
    public static void setThrottledClick(final View v, final View.OnClickListener onThrottleClickListener) {
        // A null view is ignored and no listener is set.
        if (isEmpty(v)) {
            return;
        }
        v.setClickable(true);
        v.setFocusable(true);
        // Holds the times of the last two taps: index 0 is the previous tap, index 1 the current
        // one.
        final long[] mHits = new long[2];
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 每次点击时，数组向前移动一位
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                // 为数组最后一位赋值
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Each tap is timed against the previous tap, even one that was dropped. Taps at
                // 1000, 1300 and 1700 ms: the first passes because index 0 starts at 0, the second
                // is dropped (300 ms) and the third is dropped too (400 ms after the second), so
                // steady tapping faster than every 500 ms fires only once.
                if (SystemClock.uptimeMillis() - mHits[0] >= 500) { // 与前一次点击的间隔
                    onThrottleClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 跳转WEB浏览器
     *
     * @param url String
     */
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the viewer start in its own task; the intent is started from the current
        // activity, which must be non-null here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        Activity activity = ActivityTracker.getCurrentActivity();
        activity.startActivity(intent);
    }

    public static void hideKeyboard(View v) {
        // The view supplies both the context and the window token; a view not attached to a window
        // has no token to hide the keyboard from.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isNotEmpty(imm)) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void toggleKeyboard() {
        Activity activity = ActivityTracker.getCurrentActivity();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (isNotEmpty(imm)) {
            // SHOW_FORCED applies when the toggle shows the keyboard; when it hides,
            // HIDE_IMPLICIT_ONLY leaves a keyboard the user opened explicitly on screen.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 返回指定长度的随机字符串
     *
     * @param length int
     * @return String
     */
    public static String randomString(int length) {
        // Picks each character uniformly from 62 letters and digits; a length of 0 or less returns
        // "".
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        for (int index = 0; index < length; ++index) {
            String chars = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz0123456789";
            int position = random.nextInt(chars.length());
            builder.append(chars.charAt(position));
        }
        return builder.toString();
    }

    /**
     * 空对象转为空字符串，其余转为字符串
     *
     * @return String
     */
    public static String fmtNull(Object o) {
        // Uses isEmpty, so empty collections, maps and arrays also become "" instead of their
        // string form, e.g. an empty list gives "" rather than "[]".
        return isEmpty(o) ? "" : String.valueOf(o);
    }

    /**
     * 拼接地址，api为完整网络地址时直接返回
     *
     * @param host String
     * @param api  String
     * @return String
     */
    public static String fmtUrl(String host, String api) {
        String url;
        // A full http or https URL in api is returned untouched and host is ignored. Otherwise
        // trailing slashes of host and leading slashes of api are stripped and exactly one slash
        // joins them: host "h//" and api "//p" give "h/p". A null host or api contributes an empty
        // string.
        if (URLUtil.isNetworkUrl(api)) {
            url = api;
        } else {
            url = String.format("%s/%s", fmtNull(host).replaceAll("[/]+$", ""), fmtNull(api).replaceAll("^[/]+", ""));
        }
        return url;
    }

    public static int fmtInt(Object obj) {
        // Accepts only unsigned decimal digit strings: "12" gives 12, while "-5", "1.0", " 3" and
        // null give 0. A digit string beyond int range, e.g. "3000000000", matches the pattern and
        // reaches parseInt, which throws NumberFormatException.
        String text = String.valueOf(obj);
        return text.matches("\\d+") ? Integer.parseInt(text) : 0;
    }

    public static boolean fmtBool(Object obj) {
        boolean result = false;
        try {
            // parseBoolean returns true only for "true" in any letter case; everything else, null
            // included, gives false.
            result = Boolean.parseBoolean(String.valueOf(obj));
        } catch (Throwable ignore) {
        }
        return result;
    }

    public static double fmtDouble(Object obj) {
        double result = 0;
        try {
            // Any unparsable input, null included, returns 0.0.
            result = Double.parseDouble(String.valueOf(obj));
        } catch (Throwable ignore) {
        }
        return result;
    }

    public static long fmtLong(Object obj) {
        long result = 0;
        try {
            // Only plain integers in long range parse; decimals such as "1.5" and out-of-range
            // values return 0.
            result = Long.parseLong(String.valueOf(obj));
        } catch (Throwable ignore) {
        }
        return result;
    }

    public static File getExternalDir() {
        // Prefers the shared public folder when storage is mounted, both storage permissions are
        // granted and the folder exists or can be made; otherwise uses an app-specific external
        // folder. Both are named from the short MD5 of SdkData's user phone URL, so a different
        // URL gives a different folder.
        if (isStorageAvailable()) {
            return getPublicDir();
        }
        String storageName = getShortMd5(SdkData.getUserPhoneUrl(""));
        File storageDir = SdkCore.getApplication().getExternalFilesDir("brgame/" + storageName);
        // A null or uncreatable directory is only logged; the caller still receives it, possibly
        // null.
        if (isEmpty(storageDir) || (!storageDir.exists() && !storageDir.mkdirs())) {
           YWLogger.d("Failed to create: " + storageDir);
        }
        return storageDir;
    }

    private static boolean isStorageAvailable() {
        // Checks run in order, mount state, then permissions, then the folder, so mkdirs is
        // reached only on mounted storage with both permissions granted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        File file = getPublicDir();
        return file.exists() || file.mkdirs();
    }

    private static File getPublicDir() {
        // Same folder-name rule as getExternalDir's fallback, but under the public external
        // storage root.
        String storageName = getShortMd5(SdkData.getUserPhoneUrl(""));
        return Environment.getExternalStoragePublicDirectory("brgame/" + storageName);
    }

    /**
     * 检测是否有权限
     *
     * @param permissions String
     * @return boolean
     */
    public static boolean hasPermission(String... permissions) {
        // Returns false at the first permission not granted; every one must pass, and with no
        // arguments the result is true.
        Context context = SdkCore.getApplication();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取当前正在显示的Activity实例
     *
     * @return Activity
     */
    public static Activity getTopActivity() {
        // Walks ActivityThread's private mActivities map and returns the activity of the first
        // record whose paused flag is false, in the map's iteration order; with none unpaused, or
        // on any reflection error, returns null.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread");
            Object activityThread = currentActivityThread.invoke(null);
            Field mActivities = activityThreadClass.getDeclaredField("mActivities");
            mActivities.setAccessible(true);
            @SuppressWarnings("unchecked") Map<Object, Object> mActivityList = (Map<Object, Object>) mActivities.get(activityThread);
            for (Object activityRecord : mActivityList.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field paused = activityRecordClass.getDeclaredField("paused");
                paused.setAccessible(true);
                if (!paused.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Throwable t) {
            YWLogger.e(t, "Reflect failure(4)");
        }
        return null;
    }


    /**
     * dip转为PX
     */
    public static int dpToPx(float dipValue) {
        // The float result is cast, which truncates toward zero: at density 2.75, 1 dp gives 2.75
        // and returns 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, SdkCore.getApplication().getResources().getDisplayMetrics());
    }

    /**
     * sp转为PX
     */
    public static int spToPx(float spValue) {
        // Same truncation as dpToPx, but scaled by the display's font-aware scaledDensity instead
        // of density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spValue, SdkCore.getApplication().getResources().getDisplayMetrics());
    }

    /**
     * 安全关闭
     *
     * @param array Array
     */
    public static void closeQuietly(final Closeable... array) {
        // Closes the items in order; a null item or a failing close is skipped silently so the
        // remaining items still get closed.
        for (Closeable item : array) {
            try {
                item.close();
            } catch (Throwable ignore) {
            }
        }
    }

    private static String getDeviceFileId() {
        // Runs only while SdkData holds no install id; once one is stored, later calls return it
        // directly without touching files.
        if (TextUtils.isEmpty(SdkData.getInstallId())) {
            // Keeps the id in a hidden ".device" file at the external storage root; if creating it
            // throws, the same name under the parent of getExternalDir is used instead.
            File cacheFile = new File(Environment.getExternalStorageDirectory(), ".device");
            try {
                if (!cacheFile.exists()) cacheFile.createNewFile();
            } catch (Throwable t) {
                YWLogger.w(t, "Failed to create");
                cacheFile = new File(YWUtils.getExternalDir().getParent(), ".device");
            }
            try {
                // A missing or empty file first receives a new random UUID; the file's contents
                // are then read back and stored as the install id.
                if (!cacheFile.exists() || cacheFile.length() == 0) {
                    OutputStream os = new FileOutputStream(cacheFile);
                    os.write(UUID.randomUUID().toString().getBytes());
                    YWUtils.closeQuietly(os);
                }
                InputStream is = new FileInputStream(cacheFile);
                SdkData.getInstance().setInstallId(toString(is));
                YWUtils.closeQuietly(is);
            } catch (Throwable t) {
                YWLogger.w(t, "Read error");
                // Any read or write failure still stores a random UUID in SdkData, so the method
                // returns a fresh id that exists only there.
                SdkData.getInstance().setInstallId(UUID.randomUUID().toString());
            }
        }
        return SdkData.getInstallId();
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    static String getDeviceModel() {
        // Joins brand and model with a single space.
        return Build.BRAND + ' ' + Build.MODEL;
    }

    /**
     * 获取网络类型
     *
     * @return 网络类型
     */
    public static String getNetworkType() {
        // Starts as UNKNOWN and stays so when the lookup throws, when there is no active network,
        // when it is not connected, and for transports other than Wi-Fi and mobile.
        String networkType = NetworkType.NETWORK_UNKNOWN;
        ConnectivityManager connectionManager = (ConnectivityManager) SdkCore.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;
        try {
            networkInfo = connectionManager.getActiveNetworkInfo();
        } catch (Throwable t) {
            YWLogger.e(t, "Detection failed");
            return networkType;
        }
        if (isEmpty(networkInfo)) {
            return networkType;
        }
        if (!networkInfo.isConnected()) {
            return "UNKNOWN";
        }
        int networkGeneration;
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = NetworkType.NETWORK_WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            networkGeneration = networkInfo.getSubtype();
            // Mobile subtypes map to a generation: LTE to 4G, NR to 5G, and the listed older codes
            // to 2G or 3G.
            switch (networkGeneration) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkType = NetworkType.NETWORK_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkType = NetworkType.NETWORK_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkType = NetworkType.NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_NR:
                    networkType = NetworkType.NETWORK_5G;
                    break;
                default:
                    // Unlisted subtypes are matched by name against three 3G technology names; any
                    // other name is returned as the type itself, which is "" when the system
                    // reports no subtype name.
                    String subTypeName = fmtNull(networkInfo.getSubtypeName());
                    if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                            || subTypeName.equalsIgnoreCase("WCDMA")
                            || subTypeName.equalsIgnoreCase("CDMA2000")) {
                        networkType = NetworkType.NETWORK_3G;
                    } else {
                        networkType = subTypeName;
                    }
                    break;
            }
        }
        return networkType;
    }

    /**
     * 获取设备ID
     *
     * @return String
     */
    public static String getCid() {
        // Builds an id prefixed "ll_": the device id if readable, otherwise "sn" plus the SIM
        // serial, otherwise "uuid" plus the file-backed install id. A missing permission or any
        // other error skips straight to the last form.
        StringBuilder deviceId = new StringBuilder("ll_");
        try {
            TelephonyManager phone = (TelephonyManager) SdkCore.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            String cache = phone.getDeviceId();
            if (isNotEmpty(cache)) {
                deviceId.append(cache);
                return deviceId.toString();
            }
            cache = phone.getSimSerialNumber();
            if (isNotEmpty(cache)) {
                deviceId.append("sn").append(cache);
                return deviceId.toString();
            }
        } catch (Throwable t) {
            YWLogger.w(t, "Get failed");
        }
        deviceId.append("uuid").append(getDeviceFileId());
        return deviceId.toString();
    }

    /**
     * 获取应用版本号
     *
     * @return long
     */
    public static long getVersionCode() {
        try {
            Context context = SdkCore.getApplication();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long code is used, which also carries versionCodeMajor in its upper
            // 32 bits; older systems supply the int versionCode. Failure returns 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            }
            return packageInfo.versionCode;
        } catch (Throwable t) {
            YWLogger.e(t, "App version get error");
        }
        return 0;
    }

    /**
     * 获取应用版本名称
     *
     * @return versionName
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            Context context = SdkCore.getApplication();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // A null versionName becomes "", and a lookup failure also leaves "".
            versionName = fmtNull(packageInfo.versionName);
        } catch (Throwable t) {
            YWLogger.e(t, "App version get error");
        }
        return versionName;
    }

    /**
     * 是否模拟器
     *
     * @return boolean
     */
    public static boolean isSimulator() {
        // The emulator check runs only when the config value OpenSimulator is exactly "true"; any
        // other value, including the default "false", returns false without checking.
        String checkSimulator = SdkData.getConfig("OpenSimulator", "false");
        if (TextUtils.equals(checkSimulator, "true")) {
            return SimulatorChecker.getInstance().isSimulator(null);
        }
        return false;
    }

    /**
     * 返回应用名称
     *
     * @return String
     */
    public static String getAppName() {
        // Reads the label through PackageManager; String.valueOf turns the returned CharSequence
        // into text.
        return String.valueOf(SdkCore.getApplication().getPackageManager().getApplicationLabel(SdkCore.getApplication().getApplicationInfo()));
    }

    /**
     * Worker
     */
    public static abstract class Worker implements Runnable {
        /**
         * Final, so every subclass's failure, Errors included, is caught here and handed to
         * onFailure instead of escaping into the Handler's looper.
         */
        @Override
        public final void run() {
            try {
                onRunning();
            } catch (Throwable t) {
                onFailure(t);
            }
        }

        /**
         * Body of the work; it may throw anything, which run passes to onFailure.
         */
        protected abstract void onRunning() throws Throwable;

        @SuppressWarnings("WeakerAccess")
        protected void onFailure(Throwable t) {
            YWLogger.e(t);
        }
    }

    /**
     * 网络类型
     */
    public static class NetworkType {
        /**
         * Values getNetworkType returns; its default branch can also return a raw subtype name
         * outside this set.
         */
        public static final String NETWORK_WIFI = "WIFI";
        public static final String NETWORK_2G = "2G";
        public static final String NETWORK_3G = "3G";
        public static final String NETWORK_4G = "4G";
        public static final String NETWORK_5G = "5G";
        public static final String NETWORK_UNKNOWN = "UNKNOWN";
    }

    /**
     * 获取并缓存设备标识
     *
     * @return deviceId
     */
    static String getFallbackId() {
        // Computes the id with DeviceIdProvider only while SdkData's MAC address slot is empty,
        // stores it there and returns the stored value; an empty result is recomputed on the next
        // call.
        String deviceId = "";
        if (TextUtils.isEmpty(SdkData.getMacAddress())) {
            deviceId = new DeviceIdProvider().getDeviceId(SdkCore.getApplication());
            SdkData.getInstance().setMacAddress(deviceId);
        }
        return SdkData.getMacAddress();
    }

    /**
     * 获取安卓ID
     *
     * @return deviceId
     */
    static String getAndroidId() {
        // Same caching pattern with SdkData's Android ID slot and DeviceIdentifier.getAndroidID;
        // an empty result is looked up again on later calls.
        String deviceId = "";
        if (TextUtils.isEmpty(SdkData.getAndroidId())) {
            deviceId = DeviceIdentifier.getAndroidID(SdkCore.getApplication());
            SdkData.getInstance().setAndroidId(deviceId);
        }
        return SdkData.getAndroidId();
    }

    /**
     * 获取IMEI
     *
     * @return deviceId
     */
    public static String getImei() {
        // Same caching pattern for the IMEI; an empty result is not kept, so the lookup repeats on
        // later calls.
        String deviceId = "";
        if (TextUtils.isEmpty(SdkData.getAndroidImei())) {
            deviceId = DeviceIdentifier.getIMEI(SdkCore.getApplication());
            SdkData.getInstance().setAndroidImei(deviceId);
        }
        return SdkData.getAndroidImei();
    }

    /**
     * get请求
     *
     * @param url      字符串
     * @param paramMap 参数
     * @param listener 事件
     * @return Call
     */
    public static Call httpGet(final String url, final Map<String, Object> paramMap, final YWHttpListener listener) {
        // checkNetwork decides whether to go on; when it returns false no request is made and null
        // is returned. If the listener invokes the callback, it shows loading and calls httpGet
        // again with the same arguments, so a retry passes the network check again.
        if (!listener.checkNetwork(new YWValueListener<ConfirmDialog>() {
            @Override
            public void onValue(ConfirmDialog value) {
                retry(value);
            }

            public void retry(ConfirmDialog dialog) {
                listener.showLoading();
                YWUtils.httpGet(url, paramMap, listener);
            }
        })) {
            return null;
        }
        // Builds the query on top of url: "?" starts it unless url already has one, in which case
        // "&" joins. Values are percent-encoded by Uri.encode but keys are appended raw, and a
        // null value becomes "null". Example: "/a?x=1" with y = "b c" gives "/a?x=1&y=b%20c".
        StringBuilder parameter = new StringBuilder(url);
        if (isNotEmpty(paramMap)) {
            if (!fmtNull(url).contains("?")) {
                parameter.append("?");
            } else {
                parameter.append("&");
            }
            for (String key : paramMap.keySet()) {
                parameter.append(key).append("=").append(Uri.encode(String.valueOf(paramMap.get(key)))).append("&");
            }
            // Drops the trailing "&" the loop leaves behind.
            parameter.setLength(parameter.length() - 1);
        }
        Request request = new Request.Builder().url(parameter.toString()).build();
        OkHttpClient okhttpClient = getOkHttp();
        Call call = okhttpClient.newCall(request);
        // Enqueued on OkHttp's dispatcher with the listener as callback; the returned Call lets
        // the caller cancel it.
        call.enqueue(listener);
        return call;
    }

    /**
     * post请求
     *
     * @param url      字符串
     * @param paramMap 参数
     * @param listener 事件
     * @return Call
     */
    public static Call httpPost(final String url, final Map<String, Object> paramMap, final YWHttpListener listener) {
        // Same network gate and retry path as httpGet, re-issuing the POST.
        if (!listener.checkNetwork(new YWValueListener<ConfirmDialog>() {
            @Override
            public void onValue(ConfirmDialog value) {
                retry(value);
            }

            public void retry(ConfirmDialog dialog) {
                listener.showLoading();
                YWUtils.httpPost(url, paramMap, listener);
            }
        })) {
            return null;
        }
        // MultipartBody.Builder.build() fails when no part was added, so a part with an empty name
        // and value always goes first, which keeps an empty or null paramMap working. Null values
        // are sent as "".
        MultipartBody.Builder builder = new MultipartBody.Builder().addFormDataPart("", "");
        if (isNotEmpty(paramMap)) {
            for (String key : paramMap.keySet()) {
                builder.addFormDataPart(key, fmtNull(paramMap.get(key)));
            }
        }
        RequestBody formBody = builder.build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        OkHttpClient okhttpClient = getOkHttp();
        Call call = okhttpClient.newCall(request);
        call.enqueue(listener);
        return call;
    }

    /**
     * 判断网络是否连接，无权限或检测失败时视为已连接
     *
     * @return boolean
     */
    public static boolean isNetworkConnected() {
        // Reports connected only when ACCESS_NETWORK_STATE is granted and the active network is
        // connected; without that permission, or when the check throws, it returns true so callers
        // go ahead.
        ConnectivityManager cm = (ConnectivityManager) SdkCore.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                return isNotEmpty(info) && info.isConnected();
            }
        } catch (Throwable t) {
            YWLogger.e(t, "Network detection failed");
        }
        return true;
    }


    /**
     * 是否小米手机
     *
     * @return boolean
     */
    public static boolean isXiaomi() {
        // Compares Build.MANUFACTURER to a fixed vendor name, ignoring case.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getErrorMessage(Throwable throwable) {
        Context context = SdkCore.getApplication();
        // A null throwable gets the generic unknown-error text.
        if (isEmpty(throwable)) {
            return context.getString(R.string.quatavan_error_unknown);
        }
        // Subclasses are tested before their superclasses: the two specific SSL exceptions before
        // SSLException, the two timeout types before InterruptedIOException, which they extend,
        // and NoRouteToHostException and ConnectException before SocketException. Moving a broader
        // check up would hide the specific messages. Anything unmatched returns its own message,
        // which can be null.
        if (throwable instanceof UnknownHostException) {
            return context.getString(R.string.quatavan_unknown_host);
        }
        if (throwable instanceof ConnectTimeoutException) {
            return context.getString(R.string.quatavan_connect_timeout);
        }
        if (throwable instanceof SocketTimeoutException) {
            return context.getString(R.string.quatavan_socket_timeout);
        }
        if (throwable instanceof NoRouteToHostException) {
            return context.getString(R.string.quatavan_noroute_tohost);
        }
        if (throwable instanceof SSLProtocolException) {
            return context.getString(R.string.quatavan_ssl_protocol);
        }
        if (throwable instanceof SSLHandshakeException) {
            return context.getString(R.string.quatavan_ssl_handshake);
        }
        if (throwable instanceof SSLException) {
            return context.getString(R.string.quatavan_ssl_error);
        }
        if (throwable instanceof InterruptedIOException) {
            return context.getString(R.string.quatavan_interrupted_io);
        }
        if (throwable instanceof ConnectException) {
            return context.getString(R.string.quatavan_connect_error);
        }
        if (throwable instanceof SocketException) {
            return context.getString(R.string.quatavan_socket_error);
        }
        return throwable.getMessage();
    }

    /**
     * 解码（先翻转字母大小写，再Base64解码）
     *
     * @param text String
     * @return 解码后的字符串
     */
    public static String decodeBase64(String text) {
        // Reverses encodeBase64: ASCII letter case is swapped back first, then standard Base64 is
        // decoded as UTF-8. Example: "AgK=" becomes "aGk=", which decodes to "hi". On failure the
        // input is returned unchanged.
        try {
            byte[] source = text.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < source.length; i++) {
                // Bytes 65-90 are A-Z and 97-122 are a-z; adding or subtracting 32 swaps case,
                // while digits, "+", "/", "=" and non-ASCII bytes (negative in Java) are left
                // alone.
                if (source[i] > 64 && source[i] < 91) {
                    source[i] = (byte) (source[i] + 32);
                } else if (source[i] > 96 && source[i] < 123) {
                    source[i] = (byte) (source[i] - 32);
                }
            }
            byte[] bytes = Base64.decode(source, Base64.NO_WRAP);
            text = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            YWLogger.e(e);
        }
        return text;
    }

    /**
     * 编码（Base64编码后翻转字母大小写）
     *
     * @param text String
     * @return 编码后的字符串
     */
    public static String encodeBase64(String text) {
        try {
            // Encodes the UTF-8 bytes as Base64 without line breaks, then swaps the case of every
            // letter: "hi" gives "aGk=" and then "AgK=". A failure, such as a null text, returns
            // the input.
            byte[] bytes = Base64.encode(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] > 64 && bytes[i] < 91) {
                    bytes[i] = (byte) (bytes[i] + 32);
                } else if (bytes[i] > 96 && bytes[i] < 123) {
                    bytes[i] = (byte) (bytes[i] - 32);
                }
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Throwable t) {
            YWLogger.e(t);
        }
        return text;
    }

    /**
     * merge透明度
     *
     * @param fraction float
     * @param color    int
     * @return int
     */
    public static int withAlpha(float fraction, int color) {
        // Scales the fraction to 0-255 and clamps it, truncating: 0.5 gives 127, and 1.5 gives
        // 255.
        int alpha = (int) (255.0f * fraction);
        alpha = Math.min(255, Math.max(0, alpha));
        int mask = 0x00FFFFFF;
        // Adding 0x00FFFFFF puts the alpha in the top byte with all color bits set; the AND keeps
        // the RGB of color and combines the new alpha bitwise with the color's own. For opaque
        // 0xFF112233 and fraction 0.5 the result is 0x7F112233.
        return ((alpha << 24) + mask) & color;
    }

    /**
     * 复制到剪切板
     *
     * @param text String
     */
    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) SdkCore.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries an empty label and the text as plain text, and replaces whatever the
        // clipboard held.
        ClipData clip = ClipData.newPlainText("", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 拷贝同名资源文件到指定文件
     *
     * @param context context
     * @param file    需要拷贝的文件
     */
    public static void copyAssetToFile(Context context, File file) throws Throwable {
        // Reads the asset whose name equals the file's name, e.g. a file named "cfg.json" is
        // filled from asset "cfg.json". The file is created if missing, and an IOException is
        // thrown when it cannot be; both streams are closed in finally even when copying fails,
        // and the error then propagates.
        if (file.exists() || file.createNewFile()) {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = context.getAssets().open(file.getName());
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                // Unlike toString above, this loop runs until end of stream (-1).
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
            } finally {
                YWUtils.closeQuietly(outputStream, inputStream);
            }
        } else {
            throw new IOException("Failed to create: " + file);
        }
    }

    /**
     * 校验URL是否属于主站域名，目前总是返回false
     *
     * @param url String
     * @return boolean
     */
    @SuppressWarnings("UnusedAssignment")
    public static boolean checkUrl(String url) {
        try {
            String anyDomain = SdkData.getUserApiUrl("");
            String domain = anyDomain.replaceAll("/$", "");
            int suffix = domain.lastIndexOf(".");
            int prefix = domain.substring(0, suffix).lastIndexOf(".");
            String original = url.substring(0, url.indexOf("/", 10));
        } catch (Throwable t) {
            YWLogger.w(t, url);
        }
        return false;
    }

    /**
     * 获取ID
     *
     * @param name   String
     * @param typeId String
     * @return int
     */
    public static int getResId(Context context, String name, String typeId) {
        // Looks the name up in this app's own package; getIdentifier returns 0 when no resource
        // matches.
        return context.getResources().getIdentifier(name, typeId, context.getPackageName());
    }

}
