/*
 * Follows the trumpet dialog shown after an own-account login: the list's first row, adding a
 * trumpet through the editor with name checks, and renaming an existing row. Entering with the
 * chosen row must finish the login with that trumpet's uid and token. The test then opens a new
 * dialog while the server refuses every request, and checks that a trumpet added after the failed
 * load still appears in the list.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.TrumpetInfo;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

@Config(qualifiers = "w1280dp-h800dp") // a phone in landscape: room for the rows with the editor open
public class TrumpetTest extends OwnLoginBase {
    @Test
    public void trumpetsAreListedAddedRenamedAndTheChosenOneEnters() {
        initOwnPlatform();
        server.addAccount("tpt01", "pass01");
        LoginDialog d = openLogin();
        fillLogin(d, "tpt01", "pass01", true);
        click(d.findViewById(R.id.ywSubmit));
        TrumpetDialog t = dialog(TrumpetDialog.class);
        ListView list = t.findViewById(R.id.ywTrumpets);
        // A fresh account lists one row, 小号1, and its delay view is visible at first.
        View first = row(list, 0, 1);
        assertEquals("小号1", text(first, R.id.ywTptName));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ywTptDelay).getVisibility());
        // Ten seconds, fewer than the fifteen the row counts, must not enter on their own. The
        // later check on calls confirms that no login happened.
        wait(Duration.ofSeconds(10));

        click(t.findViewById(R.id.ywSubjoin));
        assertEquals(View.VISIBLE, t.findViewById(R.id.ywEditor).getVisibility());
        View add = t.findViewById(R.id.ywSubmit);
        // A space and an exclamation mark make the name invalid, and the toast names the allowed
        // characters: Chinese, letters and digits.
        type(t, R.id.ywTrumpet, "bad name!");
        assertEquals("小号名称只能包含中文、字母和数字", toastAfter(add));
        type(t, R.id.ywTrumpet, "大号2");
        click(add);
        // The new trumpet goes to the top, the list grows to two rows and the editor hides.
        assertEquals("大号2", text(row(list, 0, 2), R.id.ywTptName));
        assertEquals(View.GONE, t.findViewById(R.id.ywEditor).getVisibility());
        wait(Duration.ofSeconds(6)); // the redrawn first row counts its 15 s again
        // Ten seconds plus six would pass fifteen if the count had not restarted. The dialog still
        // showing, and calls holding only init success, prove that the redraw restarted it.
        assertTrue(t.isShowing());
        assertEquals("[init.onSuccess]", calls.toString());

        View old = row(list, 1, 2);
        click(old.findViewById(R.id.ywTptWrite));
        assertEquals(View.VISIBLE, old.findViewById(R.id.ywTptEditor).getVisibility());
        // A space is refused in a rename as well.
        rename(old, "坏 名");
        assertEquals("小号名称只能包含中文、字母和数字", toastAfter(old.findViewById(R.id.ywTptSubmit)));
        rename(old, "改名1");
        click(old.findViewById(R.id.ywTptSubmit));
        // The test waits for the new name instead of checking at once, because the name only
        // changes after the request completes.
        idleUntil("the new name", () -> "改名1".equals(text(old, R.id.ywTptName)));

        // Enters with the top row, 大号2. Its remark, uid and token are then read from the stored
        // login result.
        click(row(list, 0, 2).findViewById(R.id.ywTptEnter));
        idleUntilCall("login.");
        TrumpetInfo entered = SdkData.getLoginResult().getUserData().getTrumpetData();
        assertEquals("大号2", entered.getRemark());
        assertTrue(calls.toString(), calls.contains("login.onSuccess:" + entered.getUid() + ":" + entered.getToken()));

        // the list could not load: the trumpet added then shows in it
        server.refuseAll = true;
        TrumpetDialog empty = new TrumpetDialog();
        empty.showSafely();
        idleUntil("list refused", () -> text(empty.findViewById(R.id.ywLoading), R.id.ywLoading)
                .equals(activity.getString(R.string.quatavan_error_retry)));
        server.refuseAll = false;
        click(empty.findViewById(R.id.ywSubjoin));
        type(empty, R.id.ywTrumpet, "大号3");
        click(empty.findViewById(R.id.ywSubmit));
        ListView added = empty.findViewById(R.id.ywTrumpets);
        // The added trumpet becomes the single row, and the list must be visible.
        assertEquals("大号3", text(row(added, 0, 1), R.id.ywTptName));
        assertEquals(View.VISIBLE, added.getVisibility());
    }

    /**
     * Replaces the text in the row's rename input.
     */
    private static void rename(View row, String name) {
        ((android.widget.EditText) row.findViewById(R.id.ywTptInput)).setText(name);
    }
}
