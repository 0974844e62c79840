/*
 * Runs two logins that must fail, one with no account signed in on the channel SDK and one where
 * the server refuses. Each must end in LoginNotifier.onFailed, with nothing logged in.
 */
package com.quatavan.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kyzh.sdk2.init.KyzhLib;
import com.quatavan.android.SdkTestBase;
import com.quatavan.android.core.SdkData;
import com.quicksdk.apiadapter.youwanhuyu.SdkAdapter;
import com.quicksdk.apiadapter.youwanhuyu.UserAdapter;

import org.junit.Test;

/** No account signed in on the channel's SDK, or the server refusing /login/platform: the login ends in
 *  LoginNotifier.onFailed and nothing logs in. */
public class LongMaoLoginRefusedTest extends SdkTestBase {
    @Test
    public void loginWithoutChannelAccountFails() {
        SdkAdapter.getInstance().init(activity);
        idleUntilCall("init.");
        UserAdapter.getInstance().login(activity);
        idleUntilCall("login.");
        // The failure message is empty.
        assertEquals("[init.onSuccess, login.onFailed:]", calls.toString());
        assertTrue(!SdkData.isLoggedIn());

        KyzhLib.signIn("lm7006", "kyzhToken");
        // From here the server refuses every request.
        server.refuseAll = true;
        UserAdapter.getInstance().login(activity);
        // Waits on the count because the first failure already satisfies the "login." prefix.
        idleUntil("second login answer", () -> calls.size() > 2);
        assertEquals("login.onFailed:", calls.get(2));
        assertTrue(!SdkData.isLoggedIn());
    }
}
