/*
 * Covers saved accounts on the SDK's own login dialog. A record stored before login starts an
 * auto-login, and the switch button cancels it, giving back the full form with the account kept.
 * After a second account logs in, the record list puts it first. Picking a row fills the account
 * and the decoded password and closes the list. Deleting a row leaves one row and one stored
 * record.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.brplug.brgame.BRNative;
import com.quatavan.android.R;
import com.quatavan.android.utils.UserRecordStore;
import com.quicksdk.apiadapter.youwanhuyu.UserAdapter;

import org.junit.Test;

import java.time.Duration;

public class SavedAccountsTest extends OwnLoginBase {
    @Test
    public void switchStopsTheAutoLoginAndSavedAccountsAreListedFilledAndDeleted() throws Exception {
        initOwnPlatform();
        server.addAccount("first01", "pass01");
        server.addAccount("second02", "pass02");
        // The password is stored encoded with BRNative.e, and the later fill expects the plain
        // pass01 back.
        UserRecordStore.save("100001", "first01", BRNative.e("pass01")); // left by an earlier run of the game

        UserAdapter.getInstance().login(activity);
        LoginDialog d = dialog(LoginDialog.class);
        // There is no password field yet, because the dialog opens in its auto-login state for the
        // saved record.
        assertNull(d.findViewById(R.id.ywPassword));
        assertEquals("first01", text(d.findViewById(android.R.id.content), R.id.ywAccount));
        click(d.findViewById(R.id.ywSwitch));
        // After four simulated seconds, no login call may have been recorded. This checks that the
        // switch cancelled the auto-login rather than only showing the form.
        wait(Duration.ofSeconds(4));
        assertNotNull(d.findViewById(R.id.ywPassword));
        idleUntil("the form", d::isShowing);
        assertFalse(calls.toString(), calls.toString().contains("login."));
        assertEquals("first01", text(d.findViewById(android.R.id.content), R.id.ywAccount));

        fillLogin(d, "second02", "pass02", true);
        click(d.findViewById(R.id.ywSubmit));
        idleUntilCall("login.");

        d = openLogin();
        click(d.findViewById(R.id.ywRecord));
        ListView list = find(d.getWindow().getDecorView(), ListView.class);
        // With two rows, second02 at index 0 shows that the latest login sorts first.
        assertEquals("second02", text(row(list, 0, 2), R.id.ywAccount));
        click(row(list, 1, 2).findViewById(R.id.ywAccount));
        assertEquals("first01", text(d.findViewById(android.R.id.content), R.id.ywAccount));
        assertEquals("pass01", text(d.findViewById(android.R.id.content), R.id.ywPassword));
        // Choosing a row also detaches the list from its parent.
        assertNull(list.getParent());

        click(d.findViewById(R.id.ywRecord));
        // Deleting the top row removes second02, leaving first01 as the only row and the only
        // stored record.
        click(row(list, 0, 2).findViewById(R.id.ywDelete));
        assertEquals("first01", text(row(list, 0, 1), R.id.ywAccount));
        assertEquals(1, UserRecordStore.getAllRecords().size());
    }
}
