package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatavan.android.SdkTestBase;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.ui.SplashDialog;
import com.quicksdk.utility.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InitTest extends SdkTestBase {
    @Test
    public void initReachesTheServerAndTheInitNotifier() {
        assertTrue(SdkData.isSplashEnabled());
        SdkAdapter.getInstance().init(activity);
        idleUntilCall("init.");
        assertEquals("[init.onSuccess]", calls.toString());
        assertNotNull(SdkData.getInitResult());
        assertEquals("1001", SdkData.getInitResult().getGameId());
        // the splash without an image passes straight on
        assertTrue(SdkData.isSplashShown());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof SplashDialog));
        // the OAID stand-in has no OAID service: the SDK's "unknown" reaches the host's settings
        assertEquals(SdkData.OAID_NONE, AppConfig.getInstance().getConfigValue("channel_oaid"));
    }
}
