/*
 * Seeds a saved account record and starts the first login. The form must be pre-filled with that
 * account and show nothing more during 1.5 seconds of real time. After three more seconds of
 * looper time the account is signed in and the TrumpetDialog shows.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brplug.brgame.BRNative;
import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.utils.UserRecordStore;
import com.quicksdk.apiadapter.youwanhuyu.UserAdapter;

import org.junit.Test;

import java.time.Duration;

public class AutoLoginTest extends OwnLoginBase {
    @Test
    public void firstLoginSignsTheLastSavedAccountInAfterTheThreeSecondWindow() throws Exception {
        initOwnPlatform();
        server.addAccount("auto01", "pass01");
        UserRecordStore.save("100001", "auto01", BRNative.e("pass01")); // left by an earlier run of the game

        UserAdapter.getInstance().login(activity);
        LoginDialog d = dialog(LoginDialog.class);
        assertEquals("auto01", text(d.findViewById(android.R.id.content), R.id.ywAccount));
        // idleStill lets real time pass without advancing the looper clock, so a looper-timed step
        // cannot have fired yet.
        idleStill(1500);
        assertFalse(shown(TrumpetDialog.class));
        wait(Duration.ofSeconds(3));
        dialog(TrumpetDialog.class);
        assertEquals("auto01", SdkData.getLoginResult().getUserData().getAccount());
    }
}
