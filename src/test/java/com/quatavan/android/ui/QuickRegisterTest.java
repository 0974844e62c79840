/*
 * Drives the quick-registration path end to end: the login form's quick button opens the register
 * dialog already filled with a generated account and password. Submitting it must log the new
 * account in, add it to the test server and save one PNG screenshot of the credentials under
 * DCIM/Screenshots. agree is called on each dialog before its button is clicked.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;

import org.junit.Test;

import java.io.File;

public class QuickRegisterTest extends LoginFormSteps {
    @Test
    public void quickRegistrationFillsAGeneratedAccountAndSavesItsScreenshot() {
        LoginDialog login = openLoginForm();  // the init result names no auth app
        agree(login);
        click(login.findViewById(R.id.ywRegQuick));
        RegisterAccountDialog reg = dialog(RegisterAccountDialog.class);
        String account = String.valueOf(((TextView) reg.findViewById(R.id.ywAccount)).getText());
        String password = String.valueOf(((TextView) reg.findViewById(R.id.ywPassword)).getText());
        // The generated account is br plus six letters or digits, eight characters in all. The
        // password is eight letters or digits, and the repeat field must hold the same value.
        assertTrue(account, account.matches("br[A-Za-z0-9]{6}"));
        assertTrue(password, password.matches("[A-Za-z0-9]{8}"));
        assertEquals(password, String.valueOf(((TextView) reg.findViewById(R.id.ywPassword2)).getText()));
        // The show-password switch is expected to start selected.
        assertTrue("password shown", reg.findViewById(R.id.ywSwitch).isSelected());

        agree(reg);
        click(reg.findViewById(R.id.ywRegister));
        idleUntilCall("login.");
        // Only the first recorded login callback is checked, and it must be a success.
        assertTrue(calls.toString(), logins().get(0).startsWith("login.onSuccess:"));
        assertTrue(server.hasAccount(account));
        assertEquals(account, SdkData.getLoginResult().getUserData().getAccount());
        assertTrue(toasts().toString(), toasts().contains("账号密码已截图保存到相册"));
        // Exactly one file is expected, so the screenshot folder has to start empty for this test.
        // listFiles returns null when the folder is missing, and the next line would then fail
        // with a NullPointerException.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".png") && shots[0].length() > 0);
    }
}
