/*
 * Tracks the floating ball's visibility: absent before login, shown after it, removed on pause and
 * back on resume, and hidden while the exit dialog shows until it is dismissed. The ball is then
 * dragged twice to check that it snaps to the nearer screen edge, and that no logout call is made
 * along the way.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

import org.robolectric.shadows.ShadowInstrumentation;

import com.quatavan.android.utils.YWUtils;
import com.quicksdk.apiadapter.youwanhuyu.SdkAdapter;

import org.junit.Test;

public class FloatingBallTest extends BallTestBase {
    @Test
    public void ballFollowsResumePauseAndDialogsAndADragSnapsToTheNearerEdge() {
        assertFalse(ballShown());
        loginOwnAccount("player01", "secret01");
        idleUntil("ball shown after login", this::ballShown);

        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        idleUntil("ball hidden on pause", () -> !ballShown());
        instrumentation.callActivityOnResume(activity);
        idleUntil("ball shown on resume", this::ballShown);

        SdkAdapter.getInstance().exit(activity);
        ExitDialog exit = dialog(ExitDialog.class);
        assertFalse(ballShown());
        exit.onBackPressed();
        idleUntil("ball back after the dialog", this::ballShown);

        int width = YWUtils.getScreenWidth(), size = ball.getWidth();
        assertTrue(size > 0);
        drag(width - size - 40, 300);
        // Released at width - size - 40, right of the middle, the ball snaps to x = width - size,
        // flush with the right edge.
        assertEquals(width - size, ballParams().x);
        assertFalse(ball.isOnLeft());
        // Released at width / 2 - size, the ball's centre sits half a ball left of the middle, so
        // it snaps to x = 0 and reports being on the left.
        drag(width / 2f - size, 400);
        assertEquals(0, ballParams().x);
        assertTrue(ball.isOnLeft());
        assertTrue(calls.toString(), calls.stream().noneMatch(c -> c.startsWith("logout.")));
    }
}
