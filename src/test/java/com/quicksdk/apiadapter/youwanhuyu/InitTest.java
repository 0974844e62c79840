package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quatavan.android.SdkTestBase;
import com.quatavan.android.core.SdkData;

import org.junit.Test;

public class InitTest extends SdkTestBase {
    @Test
    public void initReachesTheServerAndTheInitNotifier() {
        SdkAdapter.getInstance().init(activity);
        idleUntilCall("init.");
        assertEquals("[init.onSuccess]", calls.toString());
        assertNotNull(SdkData.getInitResult());
        assertEquals("1001", SdkData.getInitResult().getGameId());
    }
}
