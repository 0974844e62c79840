// Stand-in for QuickSDK's logout notifier: the game's answer channel for logout, registered with QuickSDK.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
