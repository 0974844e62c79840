package com.quatavan.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.quatavan.android.R;
import com.quatavan.android.SdkTestBase;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Steps shared by the registration tests: reaching LoginDialog, typing, the spans of a link text, toasts. */
abstract class LoginFormSteps extends SdkTestBase {
    static void agree(Dialog d) {
        ((CheckBox) d.findViewById(R.id.ywProtocol)).setChecked(true);
    }

    /** Taps the 《title》 link inside a text view's text, as LinkMovementMethod does. */
    void clickSpan(TextView view, String title) {
        Spanned text = (Spanned) view.getText();
        // One past 《 lands inside the link's span. If the title is missing, indexOf gives -1 and
        // at becomes 0.
        int at = text.toString().indexOf("《" + title + "》") + 1;
        // Throws if no span covers that offset.
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean visible(Dialog d) {
        // isShowing stays true while a page hides the form. Only the decor's visibility tells.
        return d.isShowing() && d.getWindow().getDecorView().getVisibility() == View.VISIBLE;
    }

    /** The texts of the toasts shown so far (ToastHelper puts its text in a TextView of its own). */
    static List<String> toasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Each toast's view must be a TextView, or the cast fails.
        return shown.stream().map(t -> String.valueOf(((TextView) t.getView()).getText())).toList();
    }

    /** The calls that QuickSDK's LoginNotifier received. */
    List<String> logins() {
        return calls.stream().filter(c -> c.startsWith("login.")).toList();
    }

    /** Clicks and expects the latest toast to start with this text (a server refusal adds its code). */
    void refused(View button, String toast) {
        click(button);
        // The message captures the latest toast at the time of the call, for the failure report.
        idleUntil("toast " + toast + ", latest: " + lastToast(), () -> String.valueOf(lastToast()).startsWith(toast));
    }
}
