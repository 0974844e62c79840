// Stand-in for QuickSDK's ExCollector, the host's error collector: the stand-in writes the error to the log.
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    private static final String TAG = "QuickSDK";

    public static void reportError(Throwable ex, ExNode node) {
        Log.e(TAG, "error at " + node, ex);
    }
}
