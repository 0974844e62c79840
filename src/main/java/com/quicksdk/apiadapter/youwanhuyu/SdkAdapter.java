/*
 * Starts the QuataVan channel SDK, routes its events to the matching QuickSDK notifiers, and
 * handles exit. init registers one event listener, optionally shows the protocol screen, starts
 * initialisation and requests the OAID. Login and logout results go to UserAdapter, pay results go
 * to PayAdapter, and init and exit results stay in this class. Each init and exit result method
 * checks its notifier for null before calling it, so a result that arrives with no notifier set is
 * only logged.
 */
package com.quicksdk.apiadapter.youwanhuyu;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.event.YWEventListener;
import com.quatavan.android.event.YWOAIDListener;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {
    private static String TAG = ActivityAdapter.tag;
    /**
     * isShowExitDialog returns this flag, and true means the channel provides its own exit screen.
     */
    private boolean channelHasExitDialog = true; // 标明渠道是否已有退出
    private boolean initSuccess = false;
    private String message = "";

    @Override
    public void checkUpdate(Activity activity) {
    }

    @Override
    public String getSdkSubVersion() {
        //    用于获取接入该渠道SDK的分支版本
        return "1";
    }

    @Override
    public String getChannelSdkVersion() {
        //    用于获取接入该渠道SDK的版本号
        return "9.3.2";
    }

    @Override
    public boolean isShowExitDialog() {
        //    返回SDK是否已经提供exit退出界面
        return channelHasExitDialog;
    }

    /**
     * The listener is registered before onInit or showProtocol, so the setup calls' results have
     * somewhere to go. Only the config value "1" for have_Protocol shows the protocol screen
     * first, with onInit deferred to onProtocolEnd. Any other value initialises at once.
     */
    @Override
    public void init(final Activity activity) {
        Log.d(TAG, "init");
        // Both adapters are fetched once here and captured by the anonymous listener, which can
        // only use effectively final locals.
        UserAdapter userAdapter = UserAdapter.getInstance();
        PayAdapter payAdapter = PayAdapter.getInstance();
        try {
            QuataVanApi.getInstance().setEventListener(new YWEventListener() {
                @Override
                public void onLoginFinished(QuataVanState state, QuataVanUser user) {
                    if (state.getCode() == QuataVanState.Code.success) {
                        String uid = user.getUid();
                        String token = user.getToken();
                        // The middle argument is passed empty. Only the uid and the token are
                        // taken from the channel user.
                        userAdapter.loginSuccessed(activity, uid, "" , token);
                    } else {
                        userAdapter.loginFailed("");
                    }
                }
                @Override
                public void onUpRoleFinished(QuataVanState state, QuataVanRole role) {
                    if (state.getCode() == QuataVanState.Code.success) {
                        Log.d(TAG, "onUpRoleFinished: 角色信息上传成功");
                    } else {
                        Log.d(TAG, "onUpRoleFinished: 角色信息上传失败");
                    }
                }
                @Override
                public void onPayFinished(QuataVanState state, QuataVanPay pay) {
                    // There are three outcomes: success, cancel, and any other code, which counts
                    // as a failure with an empty message. PayAdapter reports each one against its
                    // stored order.
                    if (state.getCode() == QuataVanState.Code.success) {
                        payAdapter.paySuccessed();
                    } else if (state.getCode() == QuataVanState.Code.cancel) {
                        payAdapter.payCanceled();
                    } else {
                        payAdapter.payFailed("");
                    }
                }
                @Override
                public void onLogoutFinished(QuataVanState state) {
                    if (state.getCode() == QuataVanState.Code.success) {
                        userAdapter.logoutSuccessed();
                    } else {
                        userAdapter.logoutFailed("");
                    }
                }
                @Override
                public void onInitFinished(QuataVanState state) {
                    if (state.getCode() == QuataVanState.Code.success) {
                        initSuccessed();
                    } else {
                        initFailed("");
                    }
                }
                @Override
                public void onExitFinished(QuataVanState state) {
                    // A cancelled exit is reported as a failure with a message saying the exit was
                    // cancelled. Any other non-success code fails with an empty message.
                    if (state.getCode() == QuataVanState.Code.success) {
                        exitSuccessed();
                    } else if (state.getCode() == QuataVanState.Code.cancel) {
                        exitFailed("取消退出应用");
                    } else {
                        exitFailed("");
                    }
                }
                // Success on the protocol screen triggers onInit, and its result later arrives in
                // onInitFinished. Any non-success result goes to the exit notifier's success path
                // instead of producing an init result.
                @Override
                public void onProtocolEnd(QuataVanState state) {
                    if (state.getCode() == QuataVanState.Code.success) {
                        QuataVanApi.getInstance().onInit();
                    } else {
                        exitSuccessed();
                    }
                }
            });
            //SDK 初始化
            if (AppConfig.getInstance().getConfigValue("have_Protocol").equals("1")){
                //进行协议初始化
                QuataVanApi.getInstance().showProtocol();
            }else {
                //直接初始化
                QuataVanApi.getInstance().onInit();
            }

            //获取OAID
            QuataVanApi.getInstance().getOAID(new YWOAIDListener() {
                @Override
                public void onFinished(String oaid) {
                    Log.d(TAG, "onFinished: " + oaid);
                    // Stores the OAID under channel_oaid in AppConfig whenever the channel
                    // delivers it, whether or not init succeeded.
                    AppConfig.getInstance().addConfigValue("channel_oaid", oaid);
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown by the setup calls in this block become an init failure. Failures
            // the channel reports later arrive through onInitFinished instead.
            ExCollector.reportError(ex, ExNode.INIT);
            initFailed(ex);
        }
    }

    @Override
    public void exit(final Activity activity) {
        //    退出SDK，退出结果在回调中处理。
        Log.d(TAG, "exit");
        try {
            // onExit only starts the exit. Success, cancel or failure comes back through
            // onExitFinished.
            QuataVanApi.getInstance().onExit();
        } catch (Exception ex) {
            ExCollector.reportError(ex, ExNode.EXIT);
            exitFailed(ex);
        }
    }

    public void initSuccessed() {
        Log.d(TAG, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    /**
     * Stores an init result and its message in fields without sending any notification.
     */
    public void setInitResult(boolean initSuccess, String msg) {
        this.message = msg;
        this.initSuccess = initSuccess;
    }

    public void initFailed(Throwable ex) {
        Log.e(TAG, "init failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier()
                    .onFailed(ex.getMessage(), "");
        }
    }

    public void initFailed(String content) {
        Log.e(TAG, "init failed:" + content);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier()
                    .onFailed(content == null ? "" : content, "");
        }
    }

    public void exitSuccessed() {
        Log.d(TAG, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    public void exitFailed(Throwable ex) {
        Log.e(TAG, "exit failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier()
                    .onFailed(ex.getMessage(), "");
        }
    }

    public void exitFailed(String content) {
        Log.e(TAG, "exit failed :" + content);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier()
                    .onFailed(content == null ? "" : content, "");
        }
    }

    /**
     * Writes the full stack trace into a string so it is logged as one entry between begin and end
     * markers. PayAdapter also uses this method.
     */
    public static void printThrowableInfo(Throwable ex) {
        Log.e(TAG, "====printThrowableInfo begin====");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Log.e(TAG, writer.toString());
        Log.e(TAG, "====printThrowableInfo end====");
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * The single SdkAdapter is created when getInstance first loads this holder, so every caller
     * shares one instance and its fields.
     */
    private static class AdapterHolder {
        private static SdkAdapter adapter = new SdkAdapter();
    }

}
