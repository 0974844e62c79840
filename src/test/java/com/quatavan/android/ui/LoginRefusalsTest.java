/*
 * Submits the login form with no agreement, an empty account, an empty password and a wrong
 * password, checking the toast each time. The notifier must never receive a login call.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.quatavan.android.R;

import org.junit.Test;

public class LoginRefusalsTest extends OwnLoginBase {
    @Test
    public void loginFormRefusesBadInput() {
        initOwnPlatform();
        server.addAccount("player02", "right02");
        LoginDialog d = openLogin();
        View submit = d.findViewById(R.id.ywSubmit);

        fillLogin(d, "player02", "right02", false);
        assertEquals("请先阅读并同意用户协议和隐私政策", toastAfter(submit));
        fillLogin(d, "", "right02", true);
        assertEquals("请输入账号", toastAfter(submit));
        fillLogin(d, "player02", "", true);
        assertEquals("请输入密码", toastAfter(submit));
        fillLogin(d, "player02", "wrong02", true);
        assertEquals("密码错误(0)", toastAfter(submit));
        // The wrong password is refused with a coded toast, so the form is awaited before the
        // notifier calls are checked.
        idleUntil("the form back", d::isShowing);
        assertFalse(calls.toString(), calls.toString().contains("login."));
    }
}
