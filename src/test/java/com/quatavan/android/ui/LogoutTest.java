/*
 * After a login and the ball appearing, logs out through the user adapter. It checks
 * logout.onSuccess, the cleared login state and the hidden ball. It then logs in again and finds
 * the form pre-filled with the last account, its submit button visible and still no ball.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quicksdk.apiadapter.youwanhuyu.UserAdapter;

import org.junit.Test;

public class LogoutTest extends BallTestBase {
    @Test
    public void logoutClearsTheLoginHidesTheBallAndTheNextLoginShowsTheForm() {
        loginOwnAccount("player01", "secret01");
        idleUntil("ball shown", this::ballShown);

        UserAdapter.getInstance().logout(activity);
        idleUntilCall("logout.");
        assertTrue(calls.toString(), calls.contains("logout.onSuccess"));
        assertFalse(SdkData.isLoggedIn());
        idleUntil("ball hidden", () -> !ballShown());

        UserAdapter.getInstance().login(activity);
        LoginDialog login = dialog(LoginDialog.class);
        assertEquals("player01", ((EditText) login.findViewById(R.id.ywAccount)).getText().toString());
        assertTrue(login.findViewById(R.id.ywSubmit).isShown());
        // No login has completed since the logout, so the ball must still be absent.
        assertFalse(ballShown());
    }
}
