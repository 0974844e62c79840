/*
 * Application subclass that hands itself to the QuataVanApi singleton and then initializes KyzhSdk
 * when the process starts, and passes each configuration change on to QuataVanApi.
 */
package com.quatavan.android;

import android.app.Application;
import android.content.res.Configuration;

import com.kyzh.sdk2.init.KyzhSdk;
import com.quatavan.android.core.QuataVanApi;

public class YWApplication extends Application {
	@Override
    public void onCreate() {
        super.onCreate();
        QuataVanApi.getInstance().onAppCreate(this);
        KyzhSdk.init(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The framework handles the change first, then QuataVanApi receives the new configuration.
        QuataVanApi.getInstance().onConfiguration(newConfig);
    }
}
