/*
 * Logs in with an account the server flags for real-name checks. With flag 2 the
 * BindIdentifyDialog is cancelable, and closing it brings back the login form. With flag 1 it is
 * not cancelable, refuses an empty name, an empty id and a ten-digit id, and accepts an
 * eighteen-digit one. It then keeps an adult check result and moves on to the TrumpetDialog.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.AdultCheckResult;

import org.junit.Test;

import java.lang.reflect.Field;

public class IdentifyTest extends OwnLoginBase {
    @Test
    public void realNameCheckCancelledBringsTheFormBackAndRequiredOneRefusesThenKeepsIsAdult() throws Exception {
        initOwnPlatform();
        server.addAccount("real01", "pass01");
        server.isShowIdentify = "2";
        LoginDialog d = openLogin();
        fillLogin(d, "real01", "pass01", true);
        click(d.findViewById(R.id.ywSubmit));
        BindIdentifyDialog offered = dialog(BindIdentifyDialog.class);
        assertTrue(shadowOf(offered).isCancelable());
        click(offered.findViewById(R.id.ywClose));
        idleUntil("the form back", d::isShowing);
        assertTrue(d.findViewById(R.id.ywPassword).isShown());

        server.isShowIdentify = "1";
        fillLogin(d, "real01", "pass01", true);
        click(d.findViewById(R.id.ywSubmit));
        BindIdentifyDialog id = dialog(BindIdentifyDialog.class);
        assertFalse(shadowOf(id).isCancelable());
        View submit = id.findViewById(R.id.ywSubmit);
        assertEquals("请输入真实姓名", toastAfter(submit));
        type(id, R.id.ywFullName, "张三");
        assertEquals("请输入身份证号码", toastAfter(submit));
        type(id, R.id.ywIDCode, "1101011990");
        // The refusal toast adds a code in brackets, (0) here, and the test waits for the dialog
        // to show again before typing the next id.
        assertEquals("身份证号码不正确(0)", toastAfter(submit));
        idleUntil("the check back", id::isShowing);
        type(id, R.id.ywIDCode, "110101199001011234");
        assertEquals("实名认证成功", toastAfter(submit));
        // realNameResult is private, so reflection reads the value SdkData keeps after the
        // successful check.
        Field kept = SdkData.class.getDeclaredField("realNameResult");
        kept.setAccessible(true);
        assertTrue(((AdultCheckResult) kept.get(SdkData.getInstance())).isAdult());
        dialog(TrumpetDialog.class);
    }
}
