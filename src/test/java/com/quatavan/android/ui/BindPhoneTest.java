/*
 * Logs in with an account the server flags for phone binding, then drives BindPhoneDialog through
 * an empty phone, an empty code, a sent code with its countdown, a wrong code and the right one.
 * After the bind a TrumpetDialog shows, and login.onSuccess reaches the notifier only after
 * fourteen seconds have passed.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quatavan.android.R;

import org.junit.Test;

import java.time.Duration;

public class BindPhoneTest extends OwnLoginBase {
    @Test
    public void serverAskingForAPhoneBindsItThenTheFirstTrumpetEntersAfterFifteenSeconds() throws Exception {
        initOwnPlatform();
        server.addAccount("phone01", "pass01");
        server.isShowPhone = "1";
        LoginDialog d = openLogin();
        fillLogin(d, "phone01", "pass01", true);
        click(d.findViewById(R.id.ywSubmit));
        BindPhoneDialog b = dialog(BindPhoneDialog.class);
        View request = b.findViewById(R.id.ywRequest), submit = b.findViewById(R.id.ywSubmit);
        assertEquals("请输入手机号码", toastAfter(request));
        type(b, R.id.ywAccount, "13800138000");
        assertEquals("请输入验证码", toastAfter(submit));
        assertEquals("验证码已发送", toastAfter(request));
        idleUntil("the dialog back", b::isShowing);
        assertFalse(request.isEnabled());
        String first = text(b.findViewById(android.R.id.content), R.id.ywRequest);
        // Just after sending, the label reads 60 or a value in the fifties, for example 59秒后重新获取,
        // depending on when the first tick lands.
        assertTrue(first, first.matches("(60|5\\d)秒后重新获取"));
        // Both a real second of sleep and a second of looper time pass before the label is
        // compared, so the countdown has moved whichever clock it reads.
        Thread.sleep(1100);
        wait(Duration.ofSeconds(1));
        assertFalse(first.equals(text(b.findViewById(android.R.id.content), R.id.ywRequest)));

        // Whichever of 000000 and 111111 differs from the server's last code is typed, so the code
        // is certainly wrong.
        type(b, R.id.ywSafety, "000000".equals(server.lastCode("13800138000")) ? "111111" : "000000");
        assertEquals("验证码错误(0)", toastAfter(submit));
        idleUntil("the dialog back", b::isShowing);
        type(b, R.id.ywSafety, server.lastCode("13800138000"));
        assertEquals("绑定成功", toastAfter(submit));

        TrumpetDialog t = dialog(TrumpetDialog.class);
        wait(Duration.ofSeconds(14));
        assertFalse(calls.toString(), calls.toString().contains("login."));
        idleUntilCall("login.");
        assertFalse(t.isShowing());
        assertTrue(calls.toString(), calls.get(calls.size() - 1).startsWith("login.onSuccess:"));
    }
}
