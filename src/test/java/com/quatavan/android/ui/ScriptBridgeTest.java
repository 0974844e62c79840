/*
 * Exercises the user-centre page's JavaScript bridge after an own-account login. It checks the web
 * view's settings and client first, then each bridge call the page can make: copy text, password
 * change, open in browser, close, identity binding and account change. Each call runs on a thread
 * named JavaBridge, and the main looper is idled after it, so work posted to the main thread is
 * done before the assertions. After exitWebViewJS closes the centre, the ball is tapped again to
 * get a fresh bridge for each later call.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brplug.brgame.BRNative;
import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.utils.UserRecordStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class ScriptBridgeTest extends BallTestBase {
    /**
     * Fetches the object registered on the centre's web view under the bridge name. The cast fails
     * if an object of another type is registered.
     */
    private WebDialog bridgeOf(ControlDialog centre) {
        WebView web = centre.findViewById(R.id.ywWebView);
        return (WebDialog) shadowOf(web).getJavascriptInterface(SdkConstants.JS_BRIDGE_NAME);
    }

    /** A page's script reaches the bridge on the WebView's JavaBridge thread, not on the main one. */
    private void fromPage(Runnable call) throws InterruptedException {
        // The join waits at most ten seconds. Idling afterwards runs anything the bridge posted to
        // the main thread.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join(10_000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a minimal GET request for the given URL that is not for the main frame and has no
     * headers, so the client treats it as a sub-resource.
     */
    private static WebResourceRequest subResource(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void theUserCentrePagesScriptCallsReachTheSdk() throws Exception {
        loginOwnAccount("player01", "secret01");
        ControlDialog centre = tapBall();
        final WebDialog page = bridgeOf(centre);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);

        // the page's web view: no file-URL reach, no plain HTTP in secure pages, sub-resources start nothing
        WebView web = centre.findViewById(R.id.ywWebView);
        // Both file-URL access settings must be off.
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs() || web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A copy: scheme URL loaded as a sub-resource must not touch the clipboard; only the
        // bridge call later fills it.
        client.shouldInterceptRequest(web, subResource("copy://QV-SUB-01"));
        assertFalse(clipboard.hasPrimaryClip());
        // an email link with no mail app on the device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "email://help@quatavan.com"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        fromPage(() -> page.copyTextJS("QV-GIFT-01"));
        assertEquals("QV-GIFT-01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.quatavan_copy_success), lastToast());

        // The change is applied to the last saved record, which is decoded with BRNative.d to
        // compare it with the plain new password.
        fromPage(() -> page.onPwdChangeJS("secret01", "secret02"));
        UserRecordStore.UserRecord saved = UserRecordStore.getLastRecord();
        assertEquals("player01", saved.account);
        assertEquals("secret02", BRNative.d(saved.password));

        fromPage(() -> page.openUrlByBrowserJS("https://example.com/service"));
        // openUrlByBrowserJS must start an ACTION_VIEW intent that carries the URL unchanged.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/service", view.getDataString());

        fromPage(() -> page.exitWebViewJS());
        assertFalse(centre.isShowing());
        // Closing the centre brings the floating ball back, and the next tapBall needs it.
        idleUntil("ball back", this::ballShown);

        WebDialog second = bridgeOf(tapBall());
        fromPage(() -> second.bindIdentifyJS());
        // Closes the identity dialog with back before the next tap.
        dialog(BindIdentifyDialog.class).onBackPressed();

        WebDialog third = bridgeOf(tapBall());
        fromPage(() -> third.changeAccountJS());
        // Changing account logs out, so a logout success callback, a cleared login state and a
        // hidden ball are all expected.
        idleUntilCall("logout.");
        assertTrue(calls.toString(), calls.contains("logout.onSuccess"));
        assertFalse(SdkData.isLoggedIn());
        assertFalse(ballShown());
    }
}
