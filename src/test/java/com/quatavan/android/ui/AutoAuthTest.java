/*
 * Installs a fake auth-box package, points the test server at it, and drives the quick-login
 * button. The button must show the box's label, and tapping it must start the box's AuthActivity
 * with a flag. A broadcast carrying a different flag is ignored. One with the right flag but an
 * empty account closes the dialog without a login. A second attempt, using the freshly handed flag
 * and real credentials, ends in login.onSuccess.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AutoAuthTest extends LoginFormSteps {
    /**
     * Package name of the auth app installed into the shadow package manager; the server's authBox
     * is set to the same value.
     */
    private static final String BOX = "com.brgame.box";

    @Test
    public void theAuthAppsBroadcastLogsItsAccountIn() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo box = new PackageInfo();
        box.packageName = BOX;
        box.applicationInfo = new ApplicationInfo();
        box.applicationInfo.packageName = BOX;
        // nonLocalizedLabel is the label the quick-login button is expected to show.
        box.applicationInfo.nonLocalizedLabel = "游戏盒子";
        shadowOf(app.getPackageManager()).installPackage(box);
        server.authBox = BOX;
        server.addAccount("boxuser1", "boxpass1");

        LoginDialog login = openLoginForm();
        TextView quick = login.findViewById(R.id.ywRegQuick);
        assertEquals("游戏盒子", String.valueOf(quick.getText()));
        agree(login);
        click(quick);
        AutoAuthDialog auth = dialog(AutoAuthDialog.class);
        String flag = authFlag(app);

        broadcast(app, "br-not-ours", "boxuser1", "boxpass1");
        assertTrue(auth.isShowing());
        broadcast(app, flag, "", "");
        assertFalse(auth.isShowing());
        idleUntil("the form back", () -> visible(login));
        assertTrue(logins().isEmpty());

        click(quick);
        AutoAuthDialog again = dialog(AutoAuthDialog.class);
        // The second tap starts the auth activity again, and this broadcast must carry the flag
        // read from that new start.
        broadcast(app, authFlag(app), "boxuser1", "boxpass1");
        idleUntilCall("login.");
        assertFalse(again.isShowing());
        assertTrue(calls.toString(), logins().get(0).startsWith("login.onSuccess:"));
        assertEquals("boxuser1", SdkData.getLoginResult().getUserData().getAccount());
    }

    /** The auth app's activity the dialog started, and the flag it handed over. */
    private static String authFlag(Application app) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BOX + ".AuthActivity", started.getComponent().getClassName());
        return started.getStringExtra("brAuthFlag");
    }

    private static void broadcast(Application app, String flag, String account, String password) {
        app.sendBroadcast(new Intent("com.brgame.AUTH_LOGIN").putExtra("brAuthFlag", flag)
                .putExtra("brAccount", account).putExtra("brPassword", password));
        // Idling the main looper delivers the broadcast to its receivers before the caller's
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
