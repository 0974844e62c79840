/*
 * Registers a listener on ActivityTracker, then calls QuataVanApi's three host-forwarding methods
 * in turn. The check is that the listener saw every call, in call order, with its arguments
 * unchanged.
 */
package com.quatavan.android.core;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.res.Configuration;

import com.quatavan.android.SdkTestBase;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The host's activity result, permission result and configuration change reach ActivityTracker's listeners. */
public class HostCallbacksTest extends SdkTestBase {
    @Test
    public void hostCallbacksReachTheLifecycleListeners() {
        List<String> seen = new CopyOnWriteArrayList<>();
        ActivityTracker.getInstance().addListener(new ActivityTracker.EmptyLifecycleListener() {
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The extra is read back so the test proves the Intent itself arrived, not just
                // the codes.
                seen.add("result:" + requestCode + ":" + resultCode + ":" + data.getStringExtra("k"));
            }
            @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grants) {
                seen.add("permissions:" + requestCode + ":" + Arrays.toString(permissions) + Arrays.toString(grants));
            }
            @Override public void onConfiguration(Configuration configuration) {
                seen.add("configuration:" + configuration.orientation);
            }
        });
        // -1 is Activity.RESULT_OK.
        QuataVanApi.getInstance().onActivityResult(7, -1, new Intent().putExtra("k", "v"));
        // 0 is PackageManager.PERMISSION_GRANTED.
        QuataVanApi.getInstance().onRequestPermissionsResult(8, new String[]{"android.permission.CAMERA"}, new int[]{0});
        Configuration configuration = new Configuration();
        configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        QuataVanApi.getInstance().onConfiguration(configuration);
        // Orientation 2 is ORIENTATION_LANDSCAPE; the arrays show as their contents because they
        // go through Arrays.toString.
        assertEquals("[result:7:-1:v, permissions:8:[android.permission.CAMERA][0], configuration:2]", seen.toString());
    }
}
