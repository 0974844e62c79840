/*
 * When the server only offers the real-name check, closing BindIdentifyDialog with back must still
 * finish the login and leave no dialog showing.
 */
package com.quatavan.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kyzh.sdk2.init.KyzhLib;
import com.quatavan.android.SdkTestBase;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.ui.BindIdentifyDialog;
import com.quicksdk.apiadapter.youwanhuyu.SdkAdapter;
import com.quicksdk.apiadapter.youwanhuyu.UserAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** LongMao login when the server only offers the real-name check: closing it goes on with the login. */
public class LongMaoIdentifySkipTest extends SdkTestBase {
    @Test
    public void closingTheOfferedCheckStillLogsIn() {
        // "2" is the server setting under which the check is only offered.
        server.isShowIdentify = "2";
        SdkAdapter.getInstance().init(activity);
        idleUntilCall("init.");
        KyzhLib.signIn("lm7005", "kyzhToken");
        UserAdapter.getInstance().login(activity);
        BindIdentifyDialog identify = dialog(BindIdentifyDialog.class);
        identify.onBackPressed();
        idleUntilCall("login.");
        assertEquals("login.onSuccess:" + SdkData.getLoginResult().getUserData().getTrumpetData().getUid() + ":"
                + SdkData.getLoginResult().getUserData().getTrumpetData().getToken(), calls.get(1));
        assertTrue(SdkData.isLoggedIn());
        // Every dialog shown during the test must be closed by the end.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
    }
}
