// Stand-in for QuickSDK's pay notifier: the game's answer channel for a payment, registered with QuickSDK.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);

    void onCancel(String cpOrderId);

    void onFailed(String cpOrderId, String message, String trace);
}
