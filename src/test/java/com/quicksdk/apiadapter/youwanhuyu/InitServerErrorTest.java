package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quatavan.android.R;
import com.quatavan.android.SdkTestBase;
import com.quatavan.android.ui.ConfirmDialog;
import com.quatavan.server.SdkServer;

import org.junit.Test;

public class InitServerErrorTest extends SdkTestBase {
    private String message(ConfirmDialog d) {
        return ((TextView) d.findViewById(R.id.ywMessage)).getText().toString();
    }

    @Test
    public void refusedThenUnreachableServerOffersRetryUntilInitSucceeds() throws Exception {
        server.refuseAll = true;
        SdkAdapter.getInstance().init(activity);
        ConfirmDialog refused = dialog(ConfirmDialog.class);
        assertTrue(message(refused), message(refused).startsWith(server.refuseMsg));
        TextView retry = refused.findViewById(R.id.ywPositive);
        assertEquals(activity.getString(R.string.quatavan_retry_text), retry.getText().toString());

        server.stop();
        click(retry);
        ConfirmDialog unreachable = dialog(ConfirmDialog.class);
        assertEquals(activity.getString(R.string.quatavan_connect_error), message(unreachable));
        assertTrue(calls.toString(), calls.isEmpty());

        server = SdkServer.start(SdkServer.DEFAULT_PORT);
        click(unreachable.findViewById(R.id.ywPositive));
        idleUntilCall("init.");
        assertEquals("[init.onSuccess]", calls.toString());
    }
}
