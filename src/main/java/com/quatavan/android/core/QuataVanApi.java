/*
 * Singleton entry point for the SDK interface: every call logs its arguments and then hands off to
 * SdkCore, SdkData or ActivityTracker. The two-argument onInit stores the app ID and key in
 * SdkData before running the same parameter check as the no-argument overload. Only the login call
 * is stateful, through a flag kept on the single instance.
 */
package com.quatavan.android.core;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.event.YWEventListener;
import com.quatavan.android.event.YWOAIDListener;
import com.quatavan.android.utils.YWJson;
import com.quatavan.android.utils.YWLogger;

import java.util.Arrays;

public class QuataVanApi implements IYWSdkApi {
    /**
     * True only until the first onLogin completes, so SdkCore.login gets true once per instance;
     * if login throws, the flag stays true.
     */
    private boolean firstLogin = true;

    public static IYWSdkApi getInstance() {
        // The enum constant's field initializer builds the single instance once, when the Instance
        // class is first initialized.
        return QuataVanApi.Instance.INSTANCE.instance;
    }

    private QuataVanApi() {
    }

    @Override
    public void onAppCreate(Application application) {
        YWLogger.d("");
        SdkCore.init(application);
    }

    @Override
    public void setEventListener(YWEventListener listener) {
        YWLogger.d("");
        SdkCore.addListener(listener);
    }

    @Override
    public void removeListener(YWEventListener listener) {
        YWLogger.d("");
        SdkCore.removeListener(listener);
    }

    @Override
    public void showProtocol() {
        YWLogger.track();
        YWLogger.d("");
        getSdkCore().checkProtocol();
    }

    @Override
    public void onInit(String appId, String appKey) {
        // Only the app ID is logged; the key is replaced by a mask.
        YWLogger.d("%s %s", appId, "***");
        SdkData.getInstance().setAppId(appId);
        SdkData.getInstance().setAppKey(appKey);
        onInit();
    }

    @Override
    public void onInit() {
        YWLogger.d("");
        getSdkCore().checkParams();
    }

    @Override
    public void onLogin() {
        YWLogger.d("");
        getSdkCore().login(firstLogin);
        // Cleared after the call, so every later login passes false.
        firstLogin = false;
    }

    @Override
    public void onUpRole(QuataVanRole role) {
        YWLogger.d("%s", YWJson.toJson(role));
        getSdkCore().upRole(role);
    }

    @Override
    public void onPay(QuataVanPay pay) {
        YWLogger.d("%s", YWJson.toJson(pay));
        getSdkCore().pay(pay);
    }

    @Override
    public void onLogout() {
        YWLogger.d("");
        getSdkCore().logout();
    }

    @Override
    public void onExit() {
        YWLogger.d("");
        getSdkCore().exit();
    }

    @Override
    public void getOAID(YWOAIDListener listener) {
        YWLogger.d("");
        getSdkCore().fetchOaid(listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        YWLogger.d("%d %s %s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
        // Permission and activity results go to ActivityTracker rather than SdkCore.
        ActivityTracker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YWLogger.d("%d %d %s", requestCode, resultCode, data);
        ActivityTracker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        YWLogger.d("");
        getSdkCore().onConfigurationChanged(newConfig);
    }

    /**
     * Looks up SdkCore on each call instead of caching it, so every method uses whatever
     * SdkCore.getInstance returns at that moment.
     */
    SdkCore getSdkCore() {
        return SdkCore.getInstance();
    }

    /**
     * An enum holder makes JVM class initialization create exactly one QuataVanApi.
     */
    enum Instance {
        INSTANCE;
        QuataVanApi instance = new QuataVanApi();
    }
}
