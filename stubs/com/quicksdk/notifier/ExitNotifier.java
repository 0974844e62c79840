// Stand-in for QuickSDK's exit notifier: the game's answer channel for exit, registered with QuickSDK.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
