// Stand-in for TurboHelper, Kuaishou's ad-attribution channel reader: the stand-in finds no channel mark (null).
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return null;
    }
}
