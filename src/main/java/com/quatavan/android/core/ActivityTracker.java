/*
 * Tracks live activities and the foreground activity for the whole process through one eagerly
 * created singleton, and fans each callback out to the registered listeners. Lifecycle events
 * arrive once the tracker is registered with the Application, which getCurrentActivity does on its
 * first call while no activity is known. Result, permission and configuration callbacks are only
 * relayed from whoever invokes them. Both lists are copy-on-write, so listeners may add or remove
 * themselves, and activities may be destroyed, while a loop over them is running.
 */
package com.quatavan.android.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quatavan.android.event.YWLifecycleListener;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityTracker implements YWLifecycleListener {
    private Activity currentActivity;
    /**
     * Activities are added on create without duplicates and removed on destroy, so this holds
     * those created and not yet destroyed since tracking began.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();
    private final List<YWLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    private static ActivityTracker instance;

    static {
        ActivityTracker.instance = new ActivityTracker();
    }

    public static ActivityTracker getInstance() {
        return ActivityTracker.instance;
    }

    /**
     * If no activity is known yet, the top activity found by YWUtils is replayed as created and
     * resumed so that it becomes current. The tracker is then registered for the Application's
     * future callbacks. requireNonNull throws if no top activity was found.
     */
    public static Activity getCurrentActivity() {
        if (YWUtils.isEmpty(getInstance().currentActivity)) {
            Activity activity = YWUtils.getTopActivity();
            getInstance().onActivityCreated(activity, new Bundle());
            getInstance().onActivityResumed(activity);
            Objects.requireNonNull(activity).getApplication().registerActivityLifecycleCallbacks(getInstance());
        }
        return getInstance().currentActivity;
    }

    private ActivityTracker() {
    }

    /**
     * finish() is called on each activity while looping over a snapshot. As each one is later
     * destroyed, onActivityDestroyed removes it without disturbing this loop.
     */
    public void finishActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public final void addListener(YWLifecycleListener listener) {
        // Null listeners and listeners already registered are ignored, so a listener never
        // receives the same callback twice.
        if (YWUtils.isNotEmpty(listener) && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(YWLifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        YWLogger.d("%s: %s", activity, savedInstanceState);
        // currentActivity is updated on create, start and resume but never cleared on pause, stop
        // or destroy. After the last activity closes, it still refers to that activity.
        currentActivity = activity;
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        for (YWLifecycleListener listener : listeners) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        YWLogger.d("%s", activity);
        currentActivity = activity;
        for (YWLifecycleListener listener : listeners) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        YWLogger.d("%s", activity);
        currentActivity = activity;
        for (YWLifecycleListener listener : listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        YWLogger.d("%s", activity);
        for (YWLifecycleListener listener : listeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        YWLogger.d("%s", activity);
        for (YWLifecycleListener listener : listeners) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        YWLogger.d("%s: %s", activity, outState);
        for (YWLifecycleListener listener : listeners) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        YWLogger.d("%s", activity);
        // Removing the activity here stops finishActivities from calling finish() on an activity
        // that is already destroyed.
        activities.remove(activity);
        for (YWLifecycleListener listener : listeners) {
            listener.onActivityDestroyed(activity);
        }
    }

    /**
     * This is not an Application lifecycle callback; listeners see it only when some caller passes
     * a result in through this method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (YWLifecycleListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (YWLifecycleListener listener : listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfiguration(Configuration configuration) {
        for (YWLifecycleListener listener : listeners) {
            listener.onConfiguration(configuration);
        }
    }

    /**
     * No-op implementation of every callback, so a listener can extend it and override only the
     * methods it needs.
     */
    public static class EmptyLifecycleListener implements YWLifecycleListener {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        }

        @Override
        public void onConfiguration(Configuration configuration) {

        }
    }
}
