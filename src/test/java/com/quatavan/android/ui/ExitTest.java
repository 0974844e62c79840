/*
 * Logs in, then opens the exit dialog twice. The positive button cancels, and only exit.onFailed
 * is reported. The negative button reports exit.onSuccess and calls System.exit, which a temporary
 * SecurityManager turns into a recorded status and an exception.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatavan.android.R;
import com.quicksdk.apiadapter.youwanhuyu.SdkAdapter;

import org.junit.Test;

import java.security.Permission;
import java.util.List;

public class ExitTest extends BallTestBase {
    @Test
    public void exitDialogCancelRefusesConfirmEndsTheApp() {
        loginOwnAccount("player01", "secret01");

        SdkAdapter.getInstance().exit(activity);
        click(dialog(ExitDialog.class).findViewById(R.id.ywPositive));
        idleUntilCall("exit.");
        assertEquals(List.of("exit.onFailed:取消退出应用"), calls.stream().filter(c -> c.startsWith("exit.")).toList());

        SecurityManager before = System.getSecurityManager();
        // A one-element array lets the anonymous SecurityManager write the status; -1 means
        // System.exit has not been called yet.
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only exit is intercepted.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit stopped by the test");
            }
        });
        try {
            SdkAdapter.getInstance().exit(activity);
            ExitDialog exit = dialog(ExitDialog.class);
            click(exit.findViewById(R.id.ywNegative));
            idleUntilCall("exit.onSuccess");
            idleUntil("System.exit", () -> exitStatus[0] != -1);
        } finally {
            // The earlier manager is restored in finally, so later tests run without the
            // interceptor even if this part fails.
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
    }
}
