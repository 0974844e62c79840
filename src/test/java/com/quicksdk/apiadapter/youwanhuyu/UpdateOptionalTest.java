package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quatavan.android.SdkTestBase;
import com.quatavan.android.ui.LoginDialog;
import com.quatavan.android.ui.UpdateDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UpdateOptionalTest extends SdkTestBase {
    @Test
    public void optionalUpdateCanBeLeftWithBackAndLoginGoesOn() {
        server.loginMode = "1";
        server.isUp = "2";
        server.dUrl = "/download/game.apk";
        SdkAdapter.getInstance().init(activity);
        idleUntilCall("init.");
        UserAdapter.getInstance().login(activity);
        UpdateDialog update = dialog(UpdateDialog.class);
        assertTrue(shadowOf(update).isCancelable());
        update.onBackPressed();
        dialog(LoginDialog.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
