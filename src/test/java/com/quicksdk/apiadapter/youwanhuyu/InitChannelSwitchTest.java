/*
 * Starts from the default LongMaoChannel platform. An init whose server answer has login mode 1
 * must report success, switch the platform to QuataVanPlatform and keep the channel code longmao.
 */
package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatavan.android.SdkTestBase;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.platform.LongMaoChannel;
import com.quatavan.android.platform.QuataVanPlatform;

import org.junit.Test;

public class InitChannelSwitchTest extends SdkTestBase {
    @Test
    public void loginModeOneTurnsTheChannelIntoTheSdksOwnPlatform() {
        assertTrue(SdkCore.getPlatform() instanceof LongMaoChannel);
        // This is set before init so that the init answer carries it.
        server.loginMode = "1";
        SdkAdapter.getInstance().init(activity);
        idleUntilCall("init.");
        assertEquals("[init.onSuccess]", calls.toString());
        assertEquals(QuataVanPlatform.class, SdkCore.getPlatform().getClass());
        assertEquals("longmao", SdkData.getChannelCode());
    }
}
