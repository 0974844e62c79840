/*
 * Runs one full pass through the QuickSDK adapter flow, the way a host game would. onCreate
 * registers five notifiers on the QuickSDK singleton, then starts init, and each success callback
 * starts the next step: init leads to login, login to the role upload and payment, any payment
 * outcome to logout, and logout to exit. Other failures and cancellations only print, so the chain
 * stops there. The role field is filled in uploadRoleAndPay, and the same object goes to both
 * setGameRoleInfo and pay.
 */
package com.quatavan.example;

import android.app.Activity;
import android.os.Bundle;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.youwanhuyu.PayAdapter;
import com.quicksdk.apiadapter.youwanhuyu.SdkAdapter;
import com.quicksdk.apiadapter.youwanhuyu.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

/**
 * The game, doing QuickSDK's part as the host: registers the notifiers, then init, login, role, payment, logout and
 * exit, each called when the answer before it comes. Every notifier call is printed.
 */
public class GameActivity extends Activity {
    private GameRoleInfo role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notifiers are all set before init runs below, so each callback in the chain already
        // has a handler when init starts the sequence.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                print("InitNotifier.onSuccess");
                // Login starts only after init succeeds; an init failure ends the flow with just a
                // printed message.
                UserAdapter.getInstance().login(GameActivity.this);
            }

            @Override
            public void onFailed(String message, String trace) {
                print("InitNotifier.onFailed " + message);
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                print("LoginNotifier.onSuccess uid=" + userInfo.getUID() + " token=" + userInfo.getToken());
                // userInfo is only printed and not kept; a successful login goes straight on to
                // the role upload and the order.
                uploadRoleAndPay();
            }

            @Override
            public void onCancel() {
                print("LoginNotifier.onCancel");
            }

            @Override
            public void onFailed(String message, String trace) {
                print("LoginNotifier.onFailed " + message);
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
                print("PayNotifier.onSuccess sdkOrderId=" + sdkOrderId + " cpOrderId=" + cpOrderId);
                // All three payment callbacks call logout, so the flow moves on to exit whether
                // the player pays, cancels or the payment fails.
                UserAdapter.getInstance().logout(GameActivity.this);
            }

            @Override
            public void onCancel(String cpOrderId) {
                print("PayNotifier.onCancel cpOrderId=" + cpOrderId);
                UserAdapter.getInstance().logout(GameActivity.this);
            }

            @Override
            public void onFailed(String cpOrderId, String message, String trace) {
                print("PayNotifier.onFailed cpOrderId=" + cpOrderId + " " + message);
                UserAdapter.getInstance().logout(GameActivity.this);
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                print("LogoutNotifier.onSuccess");
                // Exit is requested only after a successful logout; if logout fails, the activity
                // is left running.
                SdkAdapter.getInstance().exit(GameActivity.this);
            }

            @Override
            public void onFailed(String message, String trace) {
                print("LogoutNotifier.onFailed " + message);
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                print("ExitNotifier.onSuccess");
            }

            @Override
            public void onFailed(String message, String trace) {
                print("ExitNotifier.onFailed " + message);
            }
        });
        // Starts the whole chain; every later step happens inside the callbacks registered above.
        SdkAdapter.getInstance().init(this);
    }

    /**
     * Sends a fixed role first, then places one order with that same role object, so the role
     * reported and the role attached to the payment always match.
     */
    private void uploadRoleAndPay() {
        role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        role.setGameRoleID("10001");
        role.setGameRoleName("英雄");
        role.setGameRoleLevel("1");
        role.setGameRoleGender("男");
        UserAdapter.getInstance().setGameRoleInfo(this, role, true);

        OrderInfo order = new OrderInfo();
        // The order ID is "cp" plus the current time in milliseconds, so a clock reading of
        // 1234567890123 gives "cp1234567890123".
        order.setCpOrderID("cp" + System.currentTimeMillis());
        order.setGoodsID("gem60");
        order.setGoodsName("60钻石");
        order.setGoodsDesc("60钻石");
        order.setCount(60);
        order.setAmount(6);
        // The second argument is built the same way with a "qk" prefix, and the third is passed as
        // an empty string.
        PayAdapter.getInstance().pay(this, "qk" + System.currentTimeMillis(), "", order, role);
    }

    /**
     * Static and package-visible so GameExample can print through it, with every line tagged
     * "[game] " on standard output.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }
}
