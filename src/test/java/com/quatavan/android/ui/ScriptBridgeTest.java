package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.brplug.brgame.BRNative;
import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.utils.UserRecordStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScriptBridgeTest extends BallTestBase {
    private WebDialog bridgeOf(ControlDialog centre) {
        WebView web = centre.findViewById(R.id.ywWebView);
        return (WebDialog) shadowOf(web).getJavascriptInterface(SdkConstants.JS_BRIDGE_NAME);
    }

    /** A page's script reaches the bridge on the WebView's JavaBridge thread, not on the main one. */
    private void fromPage(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join(10_000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theUserCentrePagesScriptCallsReachTheSdk() throws Exception {
        loginOwnAccount("player01", "secret01");
        ControlDialog centre = tapBall();
        final WebDialog page = bridgeOf(centre);

        fromPage(() -> page.copyTextJS("QV-GIFT-01"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QV-GIFT-01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.quatavan_copy_success), lastToast());

        fromPage(() -> page.onPwdChangeJS("secret01", "secret02"));
        UserRecordStore.UserRecord saved = UserRecordStore.getLastRecord();
        assertEquals("player01", saved.account);
        assertEquals("secret02", BRNative.d(saved.password));

        fromPage(() -> page.openUrlByBrowserJS("https://example.com/service"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/service", view.getDataString());

        fromPage(() -> page.exitWebViewJS());
        assertFalse(centre.isShowing());
        idleUntil("ball back", this::ballShown);

        WebDialog second = bridgeOf(tapBall());
        fromPage(() -> second.bindIdentifyJS());
        dialog(IdentifyDialog2.class).onBackPressed();

        WebDialog third = bridgeOf(tapBall());
        fromPage(() -> third.changeAccountJS());
        idleUntilCall("logout.");
        assertTrue(calls.toString(), calls.contains("logout.onSuccess"));
        assertFalse(SdkData.isLoggedIn());
        assertFalse(ballShown());
    }
}
