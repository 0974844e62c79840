/*
 * Base class for channel adapters. Construction records the platform, payment and channel codes in
 * SdkData. It offers helpers for the current activity, the application, lifecycle listener
 * registration, HTTP requests, channel config and manifest meta-data. Each SDK step (protocol,
 * init, login, role, payment, logout, exit) has a default. The default either shows the SDK's own
 * dialog or floating view, or forwards a QuataVanState to the matching SdkCore notify method, and
 * init, role and payment are also reported through AuthStateUtils. Because the constructor calls
 * setSdkCode, an override of it runs before the subclass's field initializers and constructor
 * body.
 */
package com.quatavan.android.platform;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.brplug.base64.Base64;
import com.brplug.oaid.BRIdSupplier;
import com.brplug.oaid.DemoHelper;
import okhttp3.Response;
import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.ActivityTracker;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.YWLoginResult;
import com.quatavan.android.data.QuataVanConfig;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.event.YWLifecycleListener;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.ui.ExitDialog;
import com.quatavan.android.ui.LoginDialog;
import com.quatavan.android.ui.ProtocolDialog;
import com.quatavan.android.ui.YWUIFloating;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWShared;
import com.quatavan.android.utils.YWUtils;
import com.quatavan.android.utils.AuthStateUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * sdk渠道继承的基类|不可更改
 */
public class QuataVanPlatform {
    /**
     * Used by the AuthStateUtils reports; it stays "unknown" only if an overriding setSdkCode does
     * not call this one.
     */
    private String channelCode = "unknown";//未知渠道: 无对接

    public QuataVanPlatform(String channelCode, String paymentCode) {
        setSdkCode(channelCode, paymentCode);
    }

    /**
     * Default codes for the base package, which setSdkCode may replace with a walle channel.
     */
    public QuataVanPlatform() {
        this("yxchannelmain", "boRan");
    }

    protected void setSdkCode(String channelCode, String paymentCode) {
        SdkData.getInstance().setSdkPlatform(channelCode);
        SdkData.getInstance().setPaymentCode(paymentCode);

        // Only the channel code is replaced: e.g. with walle code "X", the platform stays
        // "yxchannelmain" while the channel code becomes "X". An empty walle code keeps
        // "yxchannelmain".
        if (TextUtils.equals(channelCode, "yxchannelmain")) {
            //母包时，若读到 walle 渠道号则用它作为渠道标识
            final int walleChannel = QuataVanConfig.walleChannel;
            final String walleCode = YWUtils.getChannel(getContext(), walleChannel);
            if (!TextUtils.isEmpty(walleCode)) {
                channelCode = walleCode;
            }
        }
        this.channelCode = channelCode;
        SdkData.getInstance().setChannelCode(channelCode);
    }

    protected static Activity getActivity() {
        return ActivityTracker.getCurrentActivity();
    }

    protected static Application getContext() {
        return SdkCore.getApplication();
    }

    /**
     * 添加 Activity 生命周期监听
     *
     * @param listener 监听
     */
    protected void addOnLifecycleListener(YWLifecycleListener listener) {
        ActivityTracker.getInstance().addListener(listener);
    }

    protected void removeLifecycleListener(YWLifecycleListener listener) {
        ActivityTracker.getInstance().removeListener(listener);
    }

    protected static void httpGet(String url, YWHashMap params, YWHttpListener httpCallback) {
        YWUtils.httpGet(url, params, httpCallback);
    }

    protected static void httpPost(String url, YWHashMap params, YWHttpListener httpCallback) {
        YWUtils.httpPost(url, params, httpCallback);
    }

    /**
     * Posts the real-name data with the PiStatus integer; the listener receives true after a
     * successful response and false on any failure.
     */
    protected static void onSendIdentify(String openId, String realName, String identify, String pi, final PiStatus piStatus, final YWValueListener<Boolean> listener) {
        httpPost(SdkData.getUserApiUrl("/game/sdk/identify"), new YWHashMap("platformOpenId", openId)
                        .put("realName", realName)
                        .put("identify", identify)
                        .put("pi", pi)//采集到的pi
                        .put("piStatus", piStatus.code)//pi 是否成功
                ,
                new YWHttpListener() {
                    @Override
                    protected void onSuccess(Response response) throws Throwable {
                        YWLogger.d(checkSuccess(response).getMsg());
                        listener.onValue(true);
                    }

                    @Override
                    protected void onFailure(Throwable e, String msg) {
                        listener.onValue(false);
                        YWLogger.w(e, msg);
                    }
                });
    }

    /**
     * Proxies a request through the SDK server: headers and data become JSON object strings, an
     * empty map becomes "", and each is Base64-encoded with the URL. On success the urlResData
     * field is decoded and handed to onSuccess; on failure the message goes to onFailure.
     */
    protected static void onReqRedirect(String url, final ReqMode reqMode, Map<String, String> headers, Map<String, String> data, final YWValueListener<String> onSuccess, final YWValueListener<String> onFailure) {
        final String headerStr = YWUtils.isEmpty(headers) ? "" : new JSONObject(headers).toString();
        final String dataStr = YWUtils.isEmpty(data) ? "" : new JSONObject(data).toString();
        httpPost(SdkData.getUserPhoneUrl("/handle_request"), new YWHashMap("url", Base64.encode(url))
                        .put("headers", Base64.encode(headerStr))
                        .put("data", Base64.encode(dataStr))
                        .put("type", reqMode.mode)
                ,
                new YWHttpListener() {
                    @Override
                    protected void onSuccess(Response response) throws Throwable {
                        JSONObject object = checkSuccess(response).getData();
                        final String urlResData = object.getString("urlResData");
                        final String decode = Base64.decode(urlResData);
                        YWLogger.d(decode);
                        onSuccess.onValue(decode);
                    }

                    @Override
                    protected void onFailure(Throwable e, String msg) {
                        onFailure.onValue(msg);
                        YWLogger.w(e, msg);
                    }
                });
    }

    protected static void mainThread(YWUtils.Worker worker) {
        YWUtils.mainThread(worker);
    }

    /**
     * Returns the channel config value for key, or d as SdkData's fallback; T is taken from the
     * default.
     */
    protected <T> T getParams(String key, T d) {
        return SdkData.getChannelConfig(key, d);
    }

    /**
     * Application中配置的meta-data
     *
     * @param name name
     * @param def  default
     * @return value
     */
    protected String getMetaData(String name, String def) {
        return YWUtils.getMetaData(SdkCore.getApplication(), name, def);
    }

    public void showSplash() {
    }

    public void onProtocol() {
        new ProtocolDialog().showSafely();
    }

    @Deprecated
    public void onProtocolEnd(QuataVanState state) {

        // Only a success state records acceptance; every state, cancel or failure included, is
        // still forwarded to SdkCore.
        if (state.getCode() == QuataVanState.Code.success) {
            YWShared.getInstance().setProtocolAccepted(true);
        }
        SdkCore.getInstance().notifyProtocolEnd(state);
    }

    /**
     * Rejection is reported as a cancel state, not a failure.
     */
    public void onProtocolEnd(boolean success) {
        if (success) {
            YWShared.getInstance().setProtocolAccepted(true);
            SdkCore.getInstance().notifyProtocolEnd(QuataVanState.ofSuccess(""));
        } else {
            SdkCore.getInstance().notifyProtocolEnd(QuataVanState.ofCancel(""));
        }
    }

    public void onFloating(boolean show) {
        YWUIFloating.getInstance().showFloating(show);
    }

    /**
     * notifyInitEnd runs after InitSdk returns, without waiting for onIdsValid; the init report is
     * sent only from onIdsValid, once the OAID is stored.
     */
    public void onInit(QuataVanState state) {
        //获取设备OAID后上报初始化
        DemoHelper.InitSdk(getActivity().getApplication(), new DemoHelper.AppIdsUpdater() {
            @Override
            public void onIdsValid(BRIdSupplier supplier) {
                // An empty OAID is stored as "unknown".
                String oaid = YWUtils.isEmpty(supplier.getOaid()) ? "unknown" : supplier.getOaid();
                SdkData.getInstance().setDeviceOaid(oaid);
                Log.d("Get Oaid", "[getOAIDEnd] :" + oaid);
                reportInit();
            }
        });
        SdkCore.getInstance().notifyInitEnd(state);
    }

    private void reportInit() {
        AuthStateUtils.report(getActivity(), channelCode);
    }

    public void onLogin(boolean autoLogin) {
        LoginDialog.ofAutoLogin(autoLogin).showSafely();
    }

    /**
     * Result overloads pass a finished state straight to SdkCore.
     */
    public void onLogin(QuataVanState state, QuataVanUser user) {
        SdkCore.getInstance().notifyLoginEnd(state, user);
    }

    public void onUpRole(QuataVanState state, QuataVanRole role) {
        Log.d("onUpRole", state.toString());
        Log.d("onUpRole", role.toString());
        // SdkCore is notified first; the report then goes out with the channel code.
        SdkCore.getInstance().notifyUpRoleEnd(state, role);
        AuthStateUtils.report(role, channelCode);
    }

    public void onPayment(QuataVanState state, QuataVanPay pay) {
        SdkCore.getInstance().notifyPayEnd(state, pay);
        // The payment report carries whether the state is a success.
        AuthStateUtils.report(pay, channelCode, state.isSuccess());
    }

    public void onLogout(QuataVanState state) {
        SdkCore.getInstance().notifyLogoutEnd(state);
    }

    public void onExit() {
        new ExitDialog().showSafely();
    }

    public void onExit(QuataVanState state) {
        SdkCore.getInstance().notifyExitEnd(state);
    }

    /**
     * Default registration and single-argument payment handlers do nothing; channels override what
     * they support.
     */
    public void onRegister(YWLoginResult result) {

    }

    public void onPayment(QuataVanPay pay) {
    }

    /**
     * The mode string is sent as the "type" field of onReqRedirect.
     */
    enum ReqMode {
        postJson("postJson"),
        postForm("postForm"),
        get("get");
        String mode;

        ReqMode(String mode) {
            this.mode = mode;
        }
    }

    /**
     * The integer code is sent as "piStatus" by onSendIdentify.
     */
    enum PiStatus {
        unknown(0),//默认值
        success(1),//成功
        process(2),//处理中
        failure(3);//失败
        int code;

        PiStatus(int code) {
            this.code = code;
        }
    }
}
