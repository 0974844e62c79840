/*
 * Logs in through the LongMao channel, then fires the channel SDK's own logout and account-switch
 * events. Each event must end in LogoutNotifier. The next login must come back with the account
 * given to the switch.
 */
package com.quatavan.android.platform;

import static org.junit.Assert.assertEquals;

import com.kyzh.sdk2.init.KyzhLib;
import com.quatavan.android.SdkTestBase;
import com.quatavan.android.core.SdkData;
import com.quicksdk.apiadapter.youwanhuyu.SdkAdapter;
import com.quicksdk.apiadapter.youwanhuyu.UserAdapter;

import org.junit.Test;

/** The channel's own logout and account switch reach LogoutNotifier; the switched account is the next login's. */
public class LongMaoChannelListenersTest extends SdkTestBase {
    @Test
    public void channelLogoutAndSwitchEndInLogoutNotifier() {
        SdkAdapter.getInstance().init(activity);
        idleUntilCall("init.");
        KyzhLib.signIn("lm7003", "t1");
        UserAdapter.getInstance().login(activity);
        // Calls now holds init and login, so the events that follow land at index 2 and onwards.
        idleUntilCall("login.");

        KyzhLib.fireChangeAmount();
        idleUntilCall("logout.");
        assertEquals("logout.onSuccess", calls.get(2));

        KyzhLib.fireChangeSmall("lm7004", "t2");
        // Waits on the count because the first logout already satisfies the "logout." prefix.
        idleUntil("second logout", () -> calls.size() > 3);
        assertEquals("logout.onSuccess", calls.get(3));

        // Clears the channel sign-in, so the account the next login finds is the one passed to the
        // switch.
        KyzhLib.signIn(null, null);
        UserAdapter.getInstance().login(activity);
        idleUntil("second login", () -> calls.size() > 4);
        // Account names carry the longmao_ prefix on the channel's id.
        assertEquals("longmao_lm7004", SdkData.getLoginResult().getUserData().getAccount());
        assertEquals("login.onSuccess:" + SdkData.getLoginResult().getUserData().getTrumpetData().getUid() + ":"
                + SdkData.getLoginResult().getUserData().getTrumpetData().getToken(), calls.get(4));
    }
}
