package com.quatavan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.kyzh.sdk2.init.KyzhLib;
import com.quatavan.android.R;
import com.quatavan.android.ui.ExitDialog;
import com.quatavan.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;

/**
 * The start: the SDK's server stand-in on the shipped config's port, an account signed in on the Kyzh stand-in (the
 * LongMao channel's own sign-in), and the game activity under Robolectric doing the host's part. The player confirms
 * the exit dialog; the app's end (System.exit) is printed instead of ending this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start(SdkServer.DEFAULT_PORT);
        KyzhLib.signIn("lm10086", "lm-token-10086");
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                GameActivity.print("the app ends: System.exit(" + status + ")");
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            Robolectric.buildActivity(GameActivity.class).setup();
            long end = System.currentTimeMillis() + 60_000;
            boolean exitConfirmed = false;
            while (!exitConfirmed && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog instanceof ExitDialog && dialog.isShowing()) {
                    GameActivity.print("(the player confirms the exit dialog)");
                    dialog.findViewById(R.id.ywNegative).performClick();
                    exitConfirmed = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            System.setSecurityManager(null);
            server.stop();
        }
    }
}
