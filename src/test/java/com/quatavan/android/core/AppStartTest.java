/*
 * Checks application start-up: YWApplication is registered with SdkCore, the app id and the server
 * address are loaded, the LongMao channel is picked, and the base class's activity is tracked as
 * current.
 */
package com.quatavan.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quatavan.android.SdkTestBase;
import com.quatavan.android.YWApplication;
import com.quatavan.android.platform.LongMaoChannel;
import com.quatavan.android.utils.YWUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class AppStartTest extends SdkTestBase {
    @Test
    public void applicationBringsTheSdkUpWithTheAssetsSettingsAndTheChannel() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YWApplication);
        assertSame(RuntimeEnvironment.getApplication(), SdkCore.getApplication());
        assertEquals("1001", SdkData.getAppId());
        assertEquals("http://127.0.0.1:18600/init", SdkData.getUserPhoneUrl("/init"));
        assertTrue(SdkCore.getPlatform() instanceof LongMaoChannel);
        assertSame(activity, ActivityTracker.getCurrentActivity());

        // the settings' reader keeps a character that spans its 1024-byte chunks
        String text = "a".repeat(1023) + "渠道";
        // 1023 ASCII bytes put the first Chinese character's three UTF-8 bytes across the
        // 1024-byte boundary, so decoding each chunk on its own would garble it.
        assertEquals(text, YWUtils.toString(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
    }
}
