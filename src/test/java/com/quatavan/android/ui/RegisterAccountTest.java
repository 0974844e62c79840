/*
 * Walks the registration form through each refusal in turn: agreement, empty account, empty
 * password, empty repeat, mismatch and taken account. A valid submit must then create the new
 * account and log it in. Every refused step uses the same submit view, so the test relies on the
 * form checking its fields in this order.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;

import org.junit.Test;

public class RegisterAccountTest extends LoginFormSteps {
    @Test
    public void registrationRefusesBadFormsThenLogsTheNewAccountIn() {
        server.addAccount("taken01", "secret01");
        LoginDialog login = openLoginForm();
        agree(login);
        click(login.findViewById(R.id.ywRegAccount));
        RegisterAccountDialog reg = dialog(RegisterAccountDialog.class);
        View submit = reg.findViewById(R.id.ywRegister);

        // Each refused call pairs a submit with the message expected at that stage, and the
        // agreement check comes before any field check.
        refused(submit, "请先阅读并同意用户协议和隐私政策");
        agree(reg);
        refused(submit, "请输入账号");
        type(reg, R.id.ywAccount, "taken01");
        refused(submit, "请输入密码");
        type(reg, R.id.ywPassword, "newpass1");
        refused(submit, "请再次输入密码");
        type(reg, R.id.ywPassword2, "newpass2");
        refused(submit, "两次输入的密码不一致");
        type(reg, R.id.ywPassword2, "newpass1");
        // taken01 was added to the server up front, so this refusal needs the server's answer.
        // After it the form must show again and no login may be recorded.
        refused(submit, "账号已存在");
        idleUntil("the form back", () -> visible(reg));
        assertTrue(logins().isEmpty());

        type(reg, R.id.ywAccount, "newbie01");
        click(submit);
        idleUntilCall("login.");
        assertTrue(server.hasAccount("newbie01"));
        assertEquals("newbie01", SdkData.getLoginResult().getUserData().getAccount());
        // The single recorded login carries the uid and token of the trumpet data in the stored
        // login result.
        assertEquals("[login.onSuccess:" + SdkData.getLoginResult().getUserData().getTrumpetData().getUid() + ":"
                + SdkData.getLoginResult().getUserData().getTrumpetData().getToken() + "]", logins().toString());
    }
}
