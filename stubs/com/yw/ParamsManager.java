// Stand-in for com.yw.ParamsManager, the LongMao channel's parameter reader: the channel's parameters (flag, APP_ID,
// LOGIN_KEY) are read from the application's manifest meta-data; a missing one reads as "".
package com.yw;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class ParamsManager {
    private static final String TAG = "ParamsManager";
    private static final ParamsManager INSTANCE = new ParamsManager();

    private Bundle metaData;

    private ParamsManager() {
    }

    public static ParamsManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInit() {
        return metaData != null;
    }

    public synchronized void init(Context context) {
        if (context == null) {
            Log.e(TAG, "init: no context");
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "init: package not found", e);
        }
    }

    public synchronized String getStringParam(String key) {
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
