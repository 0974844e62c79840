/*
 * Logs in, then opens IdentifyDialog for that user and for the unknown id 999. It waits for the
 * answers in the captured log: 未实名 for the real user and 用户不存在 for 999, with 已实名 never appearing.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertTrue;

import com.quatavan.android.SdkTestBase;
import com.quatavan.android.core.SdkData;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** IdentifyDialog's check asks /game/check/identify about the user and reads the server's answer. */
public class IdentifyCheckTest extends SdkTestBase {
    @Test
    public void checkReachesTheServer() {
        loginOwnAccount("player09", "secret09");
        new IdentifyDialog(SdkData.getLoginResult().getUserData().getUserId()).showSafely();
        idleUntil("check answer", () -> logged("未实名"));
        new IdentifyDialog("999").showSafely();
        idleUntil("check refusal", () -> logged("用户不存在"));
        assertTrue(!logged("已实名"));
    }

    /**
     * Scans every log line Robolectric captured, skipping lines with a null message.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(text));
    }
}
