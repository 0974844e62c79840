package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quatavan.android.R;
import com.quatavan.android.SdkTestBase;
import com.quatavan.android.ui.LoginDialog;
import com.quatavan.android.ui.UpdateDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UpdateDialogTest extends SdkTestBase {
    @Test
    public void forcedUpdateComesBeforeLoginAndOpensTheDownload() {
        server.loginMode = "1";
        server.isUp = "1";
        server.dUrl = "/download/game.apk";
        SdkAdapter.getInstance().init(activity);
        idleUntilCall("init.");
        UserAdapter.getInstance().login(activity);
        UpdateDialog update = dialog(UpdateDialog.class);
        assertFalse(shadowOf(update).isCancelable());
        click(update.findViewById(R.id.ywPositive));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(server.baseUrl() + "/download/game.apk", open.getDataString());
        dialog(LoginDialog.class);
    }
}
