// Stand-in for KyzhLib, the Kyzh SDK (the LongMao channel's sign-in and billing SDK). The stand-in has no sign-in
// page and no cashier: it answers from what the host or a test told it through its test hooks (signIn, setPaid,
// fireChangeAmount, fireChangeSmall). init succeeds when app id and login key are not empty; startLogin answers the
// signed-in account, else an error; pushRoleInfo and logOut succeed (logOut signs the account out); startPay answers
// an error (unpaid) unless setPaid(true) was called.
package com.kyzh.sdk2.init;

import android.app.Activity;
import android.text.TextUtils;

import com.kyzh.sdk2.listener.AccountListener;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.InitListener;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.PayListener;

public class KyzhLib {
    private static LogoutListener changeAmountListener;
    private static AccountListener changeSmallListener;
    private static String uid;
    private static String token;
    private static boolean paid;

    public static void setChangeAmountListener(LogoutListener listener) {
        changeAmountListener = listener;
    }

    public static void setChangeSmallListener(AccountListener listener) {
        changeSmallListener = listener;
    }

    public static void init(Activity activity, String appId, String loginKey, String extra, boolean showFloating,
                            boolean landscape, InitListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(loginKey)) {
            listener.error();
        } else {
            listener.success();
        }
    }

    public static void startLogin(AccountListener listener) {
        if (TextUtils.isEmpty(uid)) {
            listener.error("no account signed in");
        } else {
            listener.success(token, uid);
        }
    }

    public static void openFloatingView(Activity activity) {
    }

    public static void closeFloatingView(Activity activity) {
    }

    public static void pushRoleInfo(String roleName, String roleId, String vipLevel, String roleLevel, String zoneId,
                                    String zoneName, GuestLoginListener listener) {
        listener.success();
    }

    public static void startPay(Activity activity, String orderId, String zoneId, String money, String roleId,
                                String extra, PayListener listener) {
        if (paid) {
            listener.success(orderId);
        } else {
            listener.error("unpaid");
        }
    }

    public static void logOut(LogoutListener listener) {
        uid = null;
        token = null;
        listener.success();
    }

    // Test hook: the account the SDK's sign-in page would sign in (null signs out).
    public static void signIn(String uid, String token) {
        KyzhLib.uid = uid;
        KyzhLib.token = token;
    }

    // Test hook: whether the SDK's cashier answers paid.
    public static void setPaid(boolean paid) {
        KyzhLib.paid = paid;
    }

    // Test hook: the channel's own logout (from its floating view), told to the change-amount listener.
    public static void fireChangeAmount() {
        uid = null;
        token = null;
        if (changeAmountListener != null) {
            changeAmountListener.success();
        }
    }

    // Test hook: the channel's own account switch to this account, told to the change-small listener.
    public static void fireChangeSmall(String uid, String token) {
        signIn(uid, token);
        if (changeSmallListener != null) {
            changeSmallListener.success(token, uid);
        }
    }
}
