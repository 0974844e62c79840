// Stand-in for QuickSDK's login notifier: the game's answer channel for login, registered with QuickSDK.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
