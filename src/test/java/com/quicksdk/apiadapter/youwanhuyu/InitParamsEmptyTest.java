/*
 * Calling onInit with an empty app key must show an error dialog with the params-empty message and
 * a close button, and call no callback. Clicking close must end the app.
 */
package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quatavan.android.R;
import com.quatavan.android.SdkTestBase;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.ui.ConfirmDialog;

import org.junit.Test;

public class InitParamsEmptyTest extends SdkTestBase {
    @Test
    public void missingAppKeyShowsTheErrorDialogWhoseCloseEndsTheApp() {
        QuataVanApi.getInstance().onInit("1001", "");
        ConfirmDialog error = dialog(ConfirmDialog.class);
        assertEquals(activity.getString(R.string.quatavan_params_empty),
                ((TextView) error.findViewById(R.id.ywMessage)).getText().toString());
        TextView close = error.findViewById(R.id.ywPositive);
        assertEquals(activity.getString(R.string.quatavan_close_text), close.getText().toString());
        assertTrue(calls.isEmpty());
        // ExitGuard turns System.exit into an exception and records the status, so the test
        // survives the exit. exits returns true once an exit was tried, and closing the guard
        // removes it.
        try (ExitGuard exit = new ExitGuard()) {
            assertTrue(exit.exits(() -> click(close)));
        }
    }
}
