// Stand-in for QuickSDK's ISdkAdapter: what the host calls on a channel adapter for init, exit and versions.
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    void checkUpdate(Activity activity);

    String getSdkSubVersion();

    String getChannelSdkVersion();

    boolean isShowExitDialog();

    void init(Activity activity);

    void exit(Activity activity);
}
