package com.quatavan.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatavan.android.SdkTestBase;
import com.quatavan.android.core.SdkData;
import com.quicksdk.apiadapter.youwanhuyu.SdkAdapter;
import com.quicksdk.apiadapter.youwanhuyu.UserAdapter;

import org.junit.Test;

/** No account signed in on the channel's SDK: the login ends in LoginNotifier.onFailed and nothing logs in. */
public class LongMaoLoginRefusedTest extends SdkTestBase {
    @Test
    public void loginWithoutChannelAccountFails() {
        SdkAdapter.getInstance().init(activity);
        idleUntilCall("init.");
        UserAdapter.getInstance().login(activity);
        idleUntilCall("login.");
        assertEquals("[init.onSuccess, login.onFailed:]", calls.toString());
        assertTrue(!SdkData.isLoggedIn());
    }
}
