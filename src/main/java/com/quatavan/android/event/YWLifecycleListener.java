/*
 * Extends the activity lifecycle callbacks with hooks for activity results, permission results and
 * configuration changes. These three are not delivered by Application lifecycle registration, so
 * they must be forwarded from the Activity. The redeclared overrides keep the same signatures, so
 * implementers must still provide all seven.
 */
package com.quatavan.android.event;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface YWLifecycleListener extends Application.ActivityLifecycleCallbacks {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfiguration(Configuration newConfig);

    @Override
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    @Override
    void onActivityStarted(Activity activity);

    @Override
    void onActivityResumed(Activity activity);

    @Override
    void onActivityPaused(Activity activity);

    @Override
    void onActivityStopped(Activity activity);

    @Override
    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    @Override
    void onActivityDestroyed(Activity activity);
}
