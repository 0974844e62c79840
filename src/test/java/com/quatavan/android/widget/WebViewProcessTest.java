/*
 * Starts the application as if it were in the app's web process. It checks that the SDK is not set
 * up there, and that creating a YWWebView sets the WebView data directory suffix to that process
 * name.
 */
package com.quatavan.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;

import com.quatavan.android.YWApplication;
import com.quatavan.android.core.SdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = WebViewProcessTest.WebProcess.class)
public class WebViewProcessTest {
    private static final int WEB_PID = Integer.MAX_VALUE; // above any pid_max: /proc has no entry for it

    /** The manifest's application, started in the app's second process, "com.quatavan.android:web". */
    public static class WebProcess extends YWApplication {
        @Override
        public void onCreate() {
            // The pid and the process list are set before super.onCreate, so the application
            // already reads as the web process while it starts.
            ShadowProcess.setPid(WEB_PID);
            shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setProcesses(
                    List.of(new ActivityManager.RunningAppProcessInfo("com.quatavan.android:web", WEB_PID, null)));
            super.onCreate();
        }
    }

    @Test
    public void aWebViewOutsideTheMainProcessKeepsItsDataApart() throws Exception {
        assertNull(SdkCore.getApplication()); // the SDK stays down outside the main process

        new YWWebView(RuntimeEnvironment.getApplication());
        assertEquals("com.quatavan.android:web",
                ReflectionHelpers.callStaticMethod(Class.forName("android.webkit.WebViewFactory"), "getDataDirectorySuffix"));
    }
}
