/*
 * Taps each link in the login form's agreement texts, plus its forgot-password button, and checks
 * that each opens a WebPageDialog with the expected title and loaded URL. The form must be hidden
 * while the page is open and come back when the page closes. The test then ticks the agreement,
 * opens account registration and repeats the privacy link from there.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.quatavan.android.R;

import org.junit.Test;

import java.util.Map;

public class AgreementPagesTest extends LoginFormSteps {
    @Test
    public void theLinksOpenTheInitResultsPagesAndClosingBringsTheFormBack() {
        LoginDialog login = openLoginForm();
        TextView protocol = login.findViewById(R.id.ywProtocol);
        // clickSpan finds the span by its 《title》 text, so this string must match the link text
        // exactly.
        clickSpan(protocol, "用户协议");
        page("用户协议", "/page/agreement", login);
        clickSpan(protocol, "隐私政策");
        page("隐私政策", "/page/privacy", login);
        clickSpan(login.findViewById(R.id.ywProAdult), "防沉迷说明");
        page("防沉迷说明", "/page/fcm", login);
        click(login.findViewById(R.id.ywForgot));
        page("找回密码", "/page/find_password", login);

        agree(login);
        click(login.findViewById(R.id.ywRegAccount));
        RegisterAccountDialog reg = dialog(RegisterAccountDialog.class);
        clickSpan(reg.findViewById(R.id.ywProtocol), "隐私政策");
        page("隐私政策", "/page/privacy", reg);
    }

    /** The page shown: its title and address; its close button brings the form back. */
    private void page(String title, String path, Dialog form) {
        WebPageDialog page = dialog(WebPageDialog.class);
        assertFalse(visible(form));
        assertEquals(title, String.valueOf(((TextView) page.findViewById(R.id.ywTitle)).getText()));
        // The expected URL is the test server's base URL plus the path, for example base +
        // "/page/privacy"; the shadow WebView only records the last URL it was asked to load.
        assertEquals(server.baseUrl() + path, shadowOf((WebView) page.findViewById(R.id.ywWebView)).getLastLoadedUrl());
        click(page.findViewById(R.id.ywClose));
        // Both conditions must hold at once: the form visible again and the page no longer
        // showing. The title goes into the failure message.
        idleUntil("the form back after " + title, () -> visible(form) && !page.isShowing());
    }
}
