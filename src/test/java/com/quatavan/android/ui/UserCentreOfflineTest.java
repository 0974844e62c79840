/*
 * With no active network, tapping the floating ball after login must still open the user centre.
 * After a second of idling, that centre must still be the latest dialog and still showing, so no
 * error dialog has been put over it.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class UserCentreOfflineTest extends BallTestBase {
    @Test
    public void withoutNetworkTheUserCentreOpensWithNoErrorDialogOverIt() {
        loginOwnAccount("player01", "secret01");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE); // a normal permission: granted on install
        // A null active network info makes ConnectivityManager report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ControlDialog centre = tapBall();
        // One second of idling gives a delayed error dialog time to appear before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(centre, ShadowDialog.getLatestDialog());
        assertTrue(centre.isShowing());
    }
}
