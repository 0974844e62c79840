/*
 * When the server requires the real-name check, the LongMao login must show BindIdentifyDialog and
 * hold back every login callback. Submitting a valid name and ID then completes the login and
 * closes the dialog.
 */
package com.quatavan.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.kyzh.sdk2.init.KyzhLib;
import com.quatavan.android.R;
import com.quatavan.android.SdkTestBase;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.ui.BindIdentifyDialog;
import com.quicksdk.apiadapter.youwanhuyu.SdkAdapter;
import com.quicksdk.apiadapter.youwanhuyu.UserAdapter;

import org.junit.Test;

/** LongMao login when the server requires the real-name check: BindIdentifyDialog comes before LoginNotifier. */
public class LongMaoIdentifyLoginTest extends SdkTestBase {
    @Test
    public void realNameCheckComesFirstThenLoginSucceeds() {
        // "1" is the server setting under which the check is required.
        server.isShowIdentify = "1";
        SdkAdapter.getInstance().init(activity);
        idleUntilCall("init.");
        KyzhLib.signIn("lm7002", "kyzhToken");
        UserAdapter.getInstance().login(activity);

        BindIdentifyDialog identify = dialog(BindIdentifyDialog.class);
        // No login callback may fire while the dialog is open.
        assertTrue(calls.toString(), calls.stream().noneMatch(c -> c.startsWith("login.")));
        ((EditText) identify.findViewById(R.id.ywFullName)).setText("张三");
        ((EditText) identify.findViewById(R.id.ywIDCode)).setText("110101199003078515");
        // click idles past the click throttle first, so the submit is not swallowed.
        click(identify.findViewById(R.id.ywSubmit));
        idleUntilCall("login.");

        assertEquals("login.onSuccess:" + SdkData.getLoginResult().getUserData().getTrumpetData().getUid() + ":"
                + SdkData.getLoginResult().getUserData().getTrumpetData().getToken(), calls.get(1));
        assertTrue(!identify.isShowing());
    }
}
