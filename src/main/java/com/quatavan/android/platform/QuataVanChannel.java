/*
 * Turns channel SDK results into the platform's callbacks: each final method wraps a fixed
 * success, error or cancel state and passes it, with the role or payment when given, to the
 * inherited onInit, onLogin, onUpRole, onPayment, onLogout or onExit. Login success is handled
 * differently: it shows a login dialog on the main thread.
 */
package com.quatavan.android.platform;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.ui.LoginDialog;
import com.quatavan.android.utils.YWUtils;

/**
 * sdk渠道继承的基类|不可更改
 */
public abstract class QuataVanChannel extends QuataVanPlatform {

    //=========================常见Api快捷调用==================================
    public final void onInitSuccess() {
        super.onInit(QuataVanState.ofSuccess("success"));
    }

    public final void onInitFailure(final String data) {
        super.onInit(QuataVanState.ofError(data));
    }

    public final void onLoginSuccess(final String data) {
        // Dialogs must be shown on the main thread, so the channel's login data goes to a platform
        // login dialog there instead of straight to onLogin.
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                LoginDialog.requestPlatformLogin(data).showSafely();
            }
        });
    }

    public final void onLoginFailure(final String data) {
        // A failed login has no account, so null goes in its place.
        super.onLogin(QuataVanState.ofError(data), null);
    }

    public final void onUpRoleSuccess(QuataVanRole role) {
        super.onUpRole(QuataVanState.ofSuccess("success"), role);
    }

    public final void onUpRoleFailure(QuataVanRole role) {
        super.onUpRole(QuataVanState.ofError("failure"), role);
    }

    public final void onPaymentSuccess(QuataVanPay pay) {
        // Called without super, so a subclass override of onPayment, where the base allows one,
        // runs instead.
        onPayment(QuataVanState.ofSuccess("success"), pay);
    }

    public final void onPaymentFailure(QuataVanPay pay) {
        onPayment(QuataVanState.ofError("failure"), pay);
    }

    public final void onLogoutSuccess() {
        super.onLogout(QuataVanState.ofSuccess("success"));
    }

    public final void onLogoutFailure() {
        super.onLogout(QuataVanState.ofError("failure"));
    }

    public final void onExitSuccess() {
        onExit(QuataVanState.ofSuccess("success"));
    }

    public final void onExitCancel() {
        onExit(QuataVanState.ofCancel("cancel"));
    }
}
