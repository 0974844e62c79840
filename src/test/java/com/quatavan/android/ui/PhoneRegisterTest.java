/*
 * Opens phone registration from the login form and checks its refusals in order: no agreement, no
 * phone for either button, then no code. It sends a code and checks that the button disables and
 * counds down. It then refuses a missing password and a wrong code without any login, and finally
 * registers with the server's code, which logs the new phone account in.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;

import org.junit.Test;

public class PhoneRegisterTest extends LoginFormSteps {
    @Test
    public void phoneRegistrationSendsTheCodeCountsDownAndRegistersWithIt() {
        String phone = "13800138000";
        LoginDialog login = openLoginForm();
        agree(login);
        click(login.findViewById(R.id.ywRegPhone));
        PhoneRegisterDialog reg = dialog(PhoneRegisterDialog.class);
        TextView request = reg.findViewById(R.id.ywRequest);
        View submit = reg.findViewById(R.id.ywRegister);

        // The registration dialog has its own protocol box, which is still unchecked even though
        // the login form's box was ticked.
        refused(request, "请先阅读并同意用户协议和隐私政策");
        agree(reg);
        refused(request, "请输入手机号码");
        refused(submit, "请输入手机号码");
        type(reg, R.id.ywAccount, phone);
        refused(submit, "请输入验证码");

        refused(request, "验证码已发送");
        idleUntil("the form back", () -> visible(reg));
        assertFalse(request.isEnabled());
        // The first label reads a value from 50 to 69, for example 60秒后重新获取; the next wait needs
        // 57 or less, so the countdown must actually tick.
        assertTrue(String.valueOf(request.getText()), String.valueOf(request.getText()).matches("[56][0-9]秒后重新获取"));
        idleUntil("the countdown ticks", () -> String.valueOf(request.getText()).matches("5[0-7]秒后重新获取"));

        String code = server.lastCode(phone);
        type(reg, R.id.ywSafety, code);
        refused(submit, "请输入密码");
        type(reg, R.id.ywPassword, "phonepw1");
        // Whichever of 000000 and 111111 differs from the real code is typed, so the code is
        // certainly wrong.
        type(reg, R.id.ywSafety, code.equals("000000") ? "111111" : "000000");
        refused(submit, "验证码错误");
        idleUntil("the form back", () -> visible(reg));
        assertTrue(logins().isEmpty());

        type(reg, R.id.ywSafety, code);
        click(submit);
        idleUntilCall("login.");
        assertTrue(calls.toString(), logins().get(0).startsWith("login.onSuccess:"));
        assertTrue(server.hasAccount(phone));
        assertEquals(phone, SdkData.getLoginResult().getUserData().getAccount());
    }
}
