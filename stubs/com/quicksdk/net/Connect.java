// Stand-in for QuickSDK's Connect, the host's own sign-in check of the user a channel signed in: the stand-in
// accepts the user and hands it to the notifier's onSuccess (the login notifier, or the switch-account one).
package com.quicksdk.net;

import android.app.Activity;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class Connect {
    private static final Connect INSTANCE = new Connect();

    private Connect() {
    }

    public static Connect getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        if (notifier != null) {
            notifier.onSuccess(userInfo);
        }
    }

    public void login(Activity activity, UserInfo userInfo, SwitchAccountNotifier notifier) {
        if (notifier != null) {
            notifier.onSuccess(userInfo);
        }
    }
}
