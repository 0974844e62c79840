/*
 * Logs in an own account and checks that the notifier got login.onSuccess:uid:token built from the
 * trumpet's uid and token, and that SdkData reports the login and the account name.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatavan.android.SdkTestBase;
import com.quatavan.android.core.SdkData;

import org.junit.Test;

public class LoginTest extends SdkTestBase {
    @Test
    public void ownAccountLoginEndsInLoginNotifierWithTheTrumpet() {
        loginOwnAccount("player01", "secret01");
        String trumpet = SdkData.getLoginResult().getUserData().getTrumpetData().getUid();
        assertTrue(calls.toString(), calls.contains("login.onSuccess:" + trumpet + ":"
                + SdkData.getLoginResult().getUserData().getTrumpetData().getToken()));
        assertTrue(SdkData.isLoggedIn());
        assertEquals("player01", SdkData.getAccount());
    }
}
