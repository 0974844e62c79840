package com.quatavan.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quatavan.android.R;
import com.quatavan.android.SdkTestBase;
import com.quicksdk.apiadapter.youwanhuyu.UserAdapter;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Steps of the own-account login the UI tests share: init on the SDK's own platform, the login form,
 *  toasts (the SDK shows them as a custom TextView), text fields and list rows of the real dialogs. */
abstract class OwnLoginBase extends SdkTestBase {
    LoginDialog openLogin() {
        UserAdapter.getInstance().login(activity);
        return dialog(LoginDialog.class);
    }

    /**
     * The box is set even when false, so a tick left from an earlier fill is cleared.
     */
    void fillLogin(LoginDialog d, String account, String password, boolean agreed) {
        type(d, R.id.ywAccount, account);
        type(d, R.id.ywPassword, password);
        ((CheckBox) d.findViewById(R.id.ywProtocol)).setChecked(agreed);
    }

    static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** Clicks the view and waits for the next toast; answers its text. */
    String toastAfter(View view) {
        // Counted before the click, so a toast shown earlier cannot satisfy the wait.
        int shown = ShadowToast.shownToastCount();
        click(view);
        idleUntil("a toast", () -> ShadowToast.shownToastCount() > shown);
        return lastToast();
    }

    /** The list's row at this position, once laid out. */
    View row(ListView list, int position, int count) {
        // Waits for the adapter count and the laid-out children to match, since rows are laid out
        // after the adapter is set.
        idleUntil("list rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count
                && list.getChildCount() == count);
        return list.getChildAt(position);
    }

    boolean shown(Class<? extends Dialog> type) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(type::isInstance);
    }

    void wait(Duration d) {
        // Moves the looper clock, running delayed work that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Lets answers arrive for a while without moving the clock. */
    static void idleStill(long millis) throws InterruptedException {
        // Real time passes and answers from other threads are handled, while the looper clock
        // stays where it is.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The first match depth first, or null if there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
