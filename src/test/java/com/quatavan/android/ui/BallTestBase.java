package com.quatavan.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quatavan.android.SdkTestBase;
import com.quicksdk.apiadapter.youwanhuyu.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;

import java.time.Duration;
import java.util.List;

/** Helpers for the floating ball and user centre tests: the game's role upload, touches on the ball. */
public abstract class BallTestBase extends SdkTestBase {
    protected final YWUIFloating ball = YWUIFloating.getInstance();

    protected boolean ballShown() {
        // The ball counts as shown while it is attached to a parent.
        return ball.getParent() != null;
    }

    protected WindowManager.LayoutParams ballParams() {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    /** The game uploads its role (server S1, role R1) as QuickSDK hands it on. */
    protected void uploadRole() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("S1");
        role.setServerName("一区");
        role.setGameRoleID("R1");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("10");
        role.setGameRoleGender("男");
        UserAdapter.getInstance().setGameRoleInfo(activity, role, true);
        // Waits for the server to have the report, not just for the call to return.
        idleUntil("role upload", () -> !server.roleReports().isEmpty());
    }

    protected void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A fresh event per touch, recycled to the pool once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        ball.dispatchTouchEvent(event);
        event.recycle();
        // Runs whatever the touch posted before the next step reads the ball.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A drag from the ball's place to (x, y), then the snap animation's time. */
    protected void drag(float x, float y) {
        WindowManager.LayoutParams p = ballParams();
        // (p.x, p.y) is the ball's top-left corner, so +5 puts the down inside it.
        touch(MotionEvent.ACTION_DOWN, p.x + 5, p.y + 5);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // One second covers the snap after the drop, so callers can read the params straight away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap (down and up, a finger's few pixels of jitter but no move) on the shown ball; returns the user centre. */
    protected ControlDialog tapBall() {
        idleUntil("ball shown", this::ballShown);
        // A second on the clock before the position is read, as drag allows after its touches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WindowManager.LayoutParams p = ballParams();
        touch(MotionEvent.ACTION_DOWN, p.x + 5, p.y + 5);
        touch(MotionEvent.ACTION_MOVE, p.x + 8, p.y + 7);
        touch(MotionEvent.ACTION_UP, p.x + 8, p.y + 7);
        return dialog(ControlDialog.class);
    }

    /**
     * Depth first in tree order. Adds the view itself and every descendant of the type.
     */
    protected static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) into.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, into);
        }
    }
}
