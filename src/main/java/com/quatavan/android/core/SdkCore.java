/*
 * Central singleton that drives the SDK flow. It initializes from the Application on the main
 * process, loads the asset configs into SdkData and picks a channel platform by reflection. It
 * then routes each host request (protocol, params check, login, role upload, pay, logout, exit)
 * either to a dialog or to the platform. Results come back through the public notify*End methods,
 * which post to the main thread and fan out to every registered YWEventListener. Login and OAID
 * lookups poll every 500 ms until SdkData holds an init result or a resolved OAID.
 */
package com.quatavan.android.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.brplug.brgame.BRNative;
import com.brplug.oaid.BRIdSupplier;
import com.brplug.oaid.DemoHelper;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import com.quatavan.android.R;
import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.event.YWEventListener;
import com.quatavan.android.event.YWLifecycleListener;
import com.quatavan.android.event.YWOAIDListener;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.platform.QuataVanPlatform;
import com.quatavan.android.ui.ConfirmDialog;
import com.quatavan.android.ui.InitDialog;
import com.quatavan.android.ui.LogoutDialog;
import com.quatavan.android.ui.OrderCreateDialog;
import com.quatavan.android.ui.RoleUploader;
import com.quatavan.android.ui.SplashDialog;
import com.quatavan.android.ui.UpdateDialog;
import com.quatavan.android.utils.CrashHandler;
import com.quatavan.android.utils.YWJson;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWShared;
import com.quatavan.android.utils.YWUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkCore {
    /**
     * Created eagerly when the class loads, so the constructor's registration with ActivityTracker
     * happens as soon as SdkCore is first touched.
     */
    private static SdkCore instance = new SdkCore();

    private Application application;
    private QuataVanPlatform platform;
    private List<YWEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Ties activity events to SDK state. Creating an activity triggers init, which only logs once
     * the Application is set. Create and resume show the floating view only when logged in, and
     * pause hides it. The keep-screen flag follows resume and stop. Resume also calls
     * runAfterSplash with no task, which only shows the splash when it is enabled.
     */
    private final YWLifecycleListener lifecycleListener = new ActivityTracker.EmptyLifecycleListener() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            init(activity.getApplication());
            notifyFloating(SdkData.isLoggedIn());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            notifyFloating(SdkData.isLoggedIn());
            YWUtils.setKeepScreen(true);
            runAfterSplash(null);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            notifyFloating(false);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            YWUtils.setKeepScreen(false);
        }
    };

    public static SdkCore getInstance() {
        return instance;
    }


    /**
     * Runs once per process, and a second call only logs. A null argument falls back to
     * YWUtils.getApplication(). If that is also empty, nothing is stored, so a later call can try
     * again.
     */
    static void init(Application application) {
        if (YWUtils.isNotEmpty(getApplication())) {
            YWLogger.d("Repeat initialization");
        } else {
            if (YWUtils.isEmpty(application)) {
                application = YWUtils.getApplication();
                if (YWUtils.isEmpty(application)) {
                    YWLogger.d("Failed to reflect Context");
                    return;
                }
            }

            // Outside the main process the Application is never stored, so getApplication() stays
            // null there and the platform is never created.
            if (YWUtils.isMainProcess(application)) {
                instance.application = application;
                DemoHelper.loadSo(application);

                //加载配置 quatavan_sign_config(sign)->quatavan_config
                SdkData.getInstance().applySignConfig(YWUtils.readAssetsString("quatavan_sign_config.json"));
                // Both asset configs feed the same SdkData config map, the signed one first.
                // BRNative.set and the debug check in loadStetho read keys from that map, so these
                // loads must come first.
                SdkData.getInstance().applyConfig(YWUtils.readAssetsString("quatavan_config.json"));

                //注册Activity生命周期监听
                application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
                //崩溃日志
                CrashHandler.getInstance().init("/crash");

                // Takes the UserPhone base URL with an empty api part, which depends on the
                // configs loaded just above.
                BRNative.set(SdkData.getUserPhoneUrl(""));

                //版本号
                YWLogger.d("v%s", SdkConstants.SDK_VERSION);

                //渠道配置
                SdkData.getInstance().applyChannelConfig(YWUtils.readAssetsString("quatavan_channel.json"));
                //反射创建渠道的YWSdkPlatform实现
                setPlatform(createPlatform());
                //facebook stetho 用于调试
                loadStetho(application);
            } else {
                YWLogger.d("Disable non-main process initialization");
            }
        }
    }

    /**
     * Works only in debug mode. It copies the Stetho dex from assets into a private app dir, loads
     * it with a DexClassLoader, initializes Stetho, and rebuilds the shared OkHttp client with the
     * Stetho network interceptor added. Any failure is logged as a warning and leaves the existing
     * client in place. If only the interceptor step fails, Stetho itself may already be
     * initialized.
     */
    private static void loadStetho(Application application) {
        try {
            if (SdkData.isDebug() == false) return;

            //facebook stetho 用于调试
            File dir = application.getDir("brgame", Context.MODE_PRIVATE);
            File f = new File(dir, "brplug-stetho-core.dex");

            YWUtils.copyAssetToFile(application, f);

            // Passes no optimized dir and no native library path; the app class loader is the
            // parent, so classes it already has resolve there first.
            DexClassLoader cl = new DexClassLoader(f.getAbsolutePath(), null, null, application.getClassLoader());
            Class<?> clStetho = cl.loadClass("com.brplug.facebook.stetho.Stetho");
            clStetho.getMethod("initializeWithDefaults", Context.class).invoke(null, application);
            YWLogger.d("Load facebook stetho success");

            Class<?> clStethoInterceptor = cl.loadClass("com.brplug.facebook.stetho.okhttp3.StethoInterceptor");
            OkHttpClient.Builder builder = YWUtils.getOkHttp().newBuilder();
            builder.addNetworkInterceptor((Interceptor) clStethoInterceptor.newInstance());

            YWUtils.setOkHttp(builder.build());
            YWLogger.d("Load facebook stetho interceptor success");
        } catch (Throwable t) {
            YWLogger.w(t, "Load facebook failed");
        }
    }

    /**
     * Reads the brChannel class name from channel config, so applyChannelConfig must run before
     * this. Any reflection failure falls back to the base QuataVanPlatform: a missing class, a
     * wrong type, or no public no-arg constructor. With no brChannel key, the default name is the
     * base class itself, so reflection builds that same type.
     */
    private static QuataVanPlatform createPlatform() {
        QuataVanPlatform platform;
        try {
            //渠道配置中的brChannel类名
            String name = SdkData.getChannelPlatformClass();
            platform = (QuataVanPlatform) Class.forName(name).newInstance();
            YWLogger.d("Plugin: %s", name);
        } catch (Throwable t) {
            YWLogger.e(t, "No third-party plugins found");

            platform = new QuataVanPlatform();
        }

        return platform;
    }

    /**
     * Duplicates are skipped by the contains check. The copy-on-write list lets the notify loops
     * iterate while listeners are added or removed.
     */
    static void addListener(YWEventListener listener) {
        if (!instance.listeners.contains(listener)) {
            instance.listeners.add(listener);
        }
    }

    static void removeListener(YWEventListener listener) {
        instance.listeners.remove(listener);
    }

    public static void setPlatform(QuataVanPlatform platform) {
        instance.platform = platform;
    }

    public static Application getApplication() {
        return instance.application;
    }

    public static QuataVanPlatform getPlatform() {
        return instance.platform;
    }

    // 禁止外部new
    private SdkCore() {
        // Because instance is built at class load, this runs before init registers ActivityTracker
        // with the Application. The first activity callbacks therefore already reach
        // lifecycleListener.
        ActivityTracker.getInstance().addListener(lifecycleListener);
    }

    /**
     * Posts to the main thread after 100 ms. With the SplashSwitch config on, SplashDialog
     * receives the task. Otherwise the task runs directly, and a null task means nothing happens.
     */
    private void runAfterSplash(final Runnable task) {
        YWUtils.runOnMainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                if (SdkData.isSplashEnabled()) {  //判断SplashSwitch字段值是否为真

                    //显示启动页，之后执行task
                    SplashDialog.showWithCallback(task);
                } else if (task != null) {
                    task.run();
                }
            }
        }, 100);
    }

    /**
     * May be called from any thread, since the platform call is posted to the main thread.
     * getPlatform() is read when the work runs, not when it is queued.
     */
    public void notifyFloating(final boolean floating) {
        YWLogger.d("[onFloating] %s", String.valueOf(floating));

        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                getPlatform().onFloating(floating);
            }
        });
    }

    /**
     * Runs after the splash. It first makes sure init has run, then hands the protocol prompt to
     * the platform. If the protocol was already agreed, it reports success at once with an empty
     * message instead.
     */
    void checkProtocol() {
        runAfterSplash(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // This can run before any activity has triggered init, so init is retried with the
                // Application obtained through YWUtils.
                if (YWUtils.isEmpty(getApplication())) {
                    init(YWUtils.getApplication());
                }

                if (YWShared.getInstance().isProtocolAgreed() == false) { // 如果没有确认协议，则弹出协议窗
                    getPlatform().onProtocol();
                } else { // 否则进行下一步操作
                    notifyProtocolEnd(QuataVanState.ofSuccess(""));
                }
            }
        });
    }

    /**
     * Logs on the calling thread, then delivers to the listeners on the main thread in
     * registration order. The other notify methods follow the same pattern.
     */
    public void notifyProtocolEnd(QuataVanState state) {
        YWLogger.d("[onProtocolEnd] (%s)", state.getCode());

        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (YWEventListener next : listeners) {
                    next.onProtocolEnd(state);
                }
            }
        });
    }

    /**
     * Both AppId and AppKey must be non-empty to start InitDialog. Otherwise an error dialog
     * appears whose close button exits the app, so the game cannot go on without these values.
     */
    void checkParams() {
        runAfterSplash(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                if (YWUtils.isEmpty(getApplication())) {
                    init(YWUtils.getApplication());
                }

                if (!YWUtils.isEmpty(SdkData.getAppId()) && !YWUtils.isEmpty(SdkData.getAppKey())) {
                    new InitDialog().showSafely();
                } else {
                    ConfirmDialog.error(getApplication().getString(R.string.quatavan_params_empty))
                            .setPositiveButton(R.string.quatavan_close_text, new YWValueListener<ConfirmDialog>() {
                                @Override
                                public void onValue(ConfirmDialog dialog) {
                                    YWUtils.exitApp();
                                }
                            }).showSafely();
                }
            }
        });
    }

    /**
     * Fans the init result out to each listener on the main thread.
     */
    public void notifyInitEnd(final QuataVanState state) {
        YWLogger.d("[onInitEnd] (%s)", state.getCode());

        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (YWEventListener next : listeners) {
                    next.onInitFinished(state);
                }
            }
        });
    }

    /**
     * Waits for an init result by re-posting itself every 500 ms until SdkData.getInitResult() is
     * non-null; parseInitResult is what sets it. When an update is downloadable, platform login
     * starts only after UpdateDialog is dismissed; otherwise it starts at once. isAuto is passed
     * through unchanged on both paths.
     */
    void login(final boolean isAuto) {
        if (YWUtils.isEmpty(SdkData.getInitResult())) {
            YWUtils.runOnMainThread(new YWUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    login(isAuto);
                }
            }, 500);
        } else {
            YWUtils.mainThread(new YWUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    if (SdkData.getInitResult().isUpdateDownloadable()) {
                        new UpdateDialog() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                super.onDismiss(dialog);

                                getPlatform().onLogin(isAuto);
                            }
                        }.showSafely();
                    } else {
                        getPlatform().onLogin(isAuto);
                    }
                }
            });
        }
    }

    /**
     * Listeners are told first. On success the floating view is refreshed from isLoggedIn(), which
     * is true only if the stored login result holds a non-empty trumpet token.
     */
    public void notifyLoginEnd(final QuataVanState state, final QuataVanUser user) {
        YWLogger.d("[onLoginEnd] (%s) %s", state.getCode(), YWJson.toJson(user));

        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (YWEventListener next : listeners) {
                    next.onLoginFinished(state, user);
                }

                if (state.getCode() == QuataVanState.Code.success) {
                    notifyFloating(SdkData.isLoggedIn());
                }
            }
        });
    }

    /**
     * Needs a logged-in user and shows a toast otherwise. A role whose serverId or roleId is empty
     * or exactly "0" is dropped with only a log line, so no listener callback fires for it. For
     * example, serverId "0" with roleId "1001" is rejected, while "00" would pass.
     */
    void upRole(final QuataVanRole role) {
        if (SdkData.isLoggedIn() == false) {
            YWUtils.shortToast(getApplication().getString(R.string.quatavan_not_login));
            return;
        }

        if (TextUtils.isEmpty(role.getServerId()) || TextUtils.isEmpty(role.getRoleId())
                || TextUtils.equals(role.getServerId(), "0") || TextUtils.equals(role.getRoleId(), "0")) {
            YWLogger.d("[onUpRole] %s", getApplication().getString(R.string.quatavan_role_invalid));
            return;
        }

        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                new RoleUploader(role).showSafely();
            }
        });
    }

    /**
     * Delivers the upload outcome together with the role it concerns.
     */
    public void notifyUpRoleEnd(final QuataVanState state, final QuataVanRole role) {
        YWLogger.d("[onUpRoleEnd] (%s) %s", state.getCode(), YWJson.toJson(role));
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (YWEventListener next : listeners) {
                    next.onUpRoleFinished(state, role);
                }
            }
        });
    }

    /**
     * Uses the same login gate as upRole but checks no fields. The pay object goes unchanged to
     * OrderCreateDialog on the main thread.
     */
    void pay(final QuataVanPay pay) {
        if (SdkData.isLoggedIn() == false) {
            YWUtils.shortToast(getApplication().getString(R.string.quatavan_not_login));
            return;
        }

        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                new OrderCreateDialog(pay).showSafely();
            }
        });
    }

    /**
     * Logs the pay object as JSON, then hands the state and pay to each listener on the main
     * thread.
     */
    public void notifyPayEnd(final QuataVanState state, final QuataVanPay pay) {
        YWLogger.d("[onPayEnd] (%s) %s", state.getCode(), YWJson.toJson(pay));
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (YWEventListener next : listeners) {
                    next.onPayFinished(state, pay);
                }
            }
        });
    }

    /**
     * Has no login check; LogoutDialog is shown on the main thread.
     */
    void logout() {
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                new LogoutDialog().showSafely();
            }
        });
    }

    public void notifyLogoutEnd(final QuataVanState state) {
        YWLogger.d("[onLogoutEnd] (%s)", state.getCode());

        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (YWEventListener next : listeners) {
                    next.onLogoutFinished(state);
                }
            }
        });
    }

    /**
     * Delegates exit handling to the platform on the main thread.
     */
    void exit() {
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                getPlatform().onExit();
            }
        });
    }

    /**
     * Listeners run before exitApp, so they see a successful exit state before the app ends. Any
     * other state code leaves the app running.
     */
    public void notifyExitEnd(final QuataVanState state) {
        YWLogger.d("[onExitEnd] (%s)", state.getCode());

        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (YWEventListener next : listeners) {
                    next.onExitFinished(state);
                }

                if (state.getCode() == QuataVanState.Code.success) {
                    YWUtils.exitApp();
                }
            }
        });
    }

    /**
     * Treats deviceOAID as a small state machine: empty means not started, OAID_LOADING means a
     * lookup is running, and anything else is the final value. The first caller marks it loading
     * and starts DemoHelper.InitSdk; callers arriving meanwhile re-post themselves every 500 ms.
     * When the ids arrive, an empty OAID is stored as OAID_NONE, so the value never goes back to
     * empty. The recursive call then delivers it. A null listener is accepted and just receives
     * nothing.
     */
    synchronized void fetchOaid(final YWOAIDListener listener) {
        if (TextUtils.equals(SdkData.getDeviceOaid(), SdkData.OAID_LOADING)) {
            YWUtils.runOnMainThread(new YWUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    fetchOaid(listener);
                }
            }, 500);
        } else if (YWUtils.isNotEmpty(SdkData.getDeviceOaid())) {
            if (YWUtils.isNotEmpty(listener)) {
                listener.onFinished(SdkData.getDeviceOaid());
            }
        } else {
            SdkData.getInstance().setDeviceOaid(SdkData.OAID_LOADING);

            DemoHelper.InitSdk(application, new DemoHelper.AppIdsUpdater() {
                @Override
                public void onIdsValid(BRIdSupplier supplier) {
                    String id = YWUtils.isEmpty(supplier.getOaid()) ? SdkData.OAID_NONE : supplier.getOaid();
                    SdkData.getInstance().setDeviceOaid(id);
                    YWLogger.d("[getOAIDEnd] %s", id);

                    fetchOaid(listener);
                }
            });
        }
    }

    /**
     * Gives package callers the shared SdkData singleton.
     */
    SdkData getSdkData() {
        return SdkData.getInstance();
    }

    /**
     * Forwards configuration changes to ActivityTracker.
     */
    void onConfigurationChanged(Configuration newConfig) {
        ActivityTracker.getInstance().onConfiguration(newConfig);
    }
}
