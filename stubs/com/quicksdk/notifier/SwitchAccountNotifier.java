// Stand-in for QuickSDK's switch-account notifier: the game's answer channel for an account switch, registered
// with QuickSDK.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
