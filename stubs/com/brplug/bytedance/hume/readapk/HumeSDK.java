// Stand-in for HumeSDK, ByteDance's ad-attribution channel reader: the stand-in finds no channel mark (null).
package com.brplug.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
