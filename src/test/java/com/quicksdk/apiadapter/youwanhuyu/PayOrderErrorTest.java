package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quatavan.android.R;
import com.quatavan.android.ui.ConfirmDialog;

import org.junit.Test;

public class PayOrderErrorTest extends HostPlay {
    @Test
    public void aRefusedOrderOffersCancelAndRetry() {
        loginOwnAccount("player01", "secret01");
        server.refuseAll = true;
        pay("Q1", order("cp1", 1), role("7", "r1", "男"));
        ConfirmDialog error = dialog(ConfirmDialog.class);
        assertTrue(((TextView) error.findViewById(R.id.ywMessage)).getText().toString().startsWith(server.refuseMsg));
        click(error.findViewById(R.id.ywNegative));
        idleUntilCall("pay.");
        assertEquals("pay.onCancel:cp1", calls.get(calls.size() - 1));
        assertNull(server.lastOrderNum());

        pay("Q2", order("cp2", 1), role("7", "r1", "男"));
        ConfirmDialog again = dialog(ConfirmDialog.class);
        server.refuseAll = false;
        click(again.findViewById(R.id.ywPositive));
        assertNotNull(server.lastOrderNum());
        assertEquals(server.baseUrl() + "/pay?orderNum=" + server.lastOrderNum(), pageUrl(payPage()));
        assertEquals(1, calls.stream().filter(c -> c.startsWith("pay.")).count());
    }
}
