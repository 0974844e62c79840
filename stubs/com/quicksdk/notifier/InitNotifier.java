// Stand-in for QuickSDK's init notifier: the game's answer channel for init, registered with QuickSDK.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
