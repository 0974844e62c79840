package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quatavan.android.R;
import com.quatavan.android.ui.WebPageDialog;

import org.junit.Test;

public class PayOrderCheckTest extends HostPlay {
    @Test
    public void theOrderCheckDecidesSuccessCancelOrFailure() throws Exception {
        loginOwnAccount("player01", "secret01");
        // payType 2, paid on the server: success
        pay("Q1", order("cp1", 1), role("7", "r1", "男"));
        WebPageDialog page = payPage();
        server.pay(server.lastOrderNum());
        payFinishJS(page, server.lastOrderNum(), 2);
        idleUntilCall("pay.");
        assertEquals("pay.onSuccess:Q1:cp1", calls.get(calls.size() - 1));
        assertFalse(page.isShowing());

        // another payType, unpaid after the retries: failure
        pay("Q2", order("cp2", 1), role("7", "r1", "男"));
        page = payPage();
        payFinishJS(page, server.lastOrderNum(), 0);
        idleUntilCall("pay.onFailed");
        assertEquals("pay.onFailed:cp2:", calls.get(calls.size() - 1));
        assertFalse(page.isShowing());

        // the page closed, unpaid: checked as payType 2, cancel
        pay("Q3", order("cp3", 1), role("7", "r1", "男"));
        page = payPage();
        click(page.findViewById(R.id.ywClose));
        idleUntilCall("pay.onCancel");
        assertEquals("pay.onCancel:cp3", calls.get(calls.size() - 1));
        assertEquals(3, calls.stream().filter(c -> c.startsWith("pay.")).count());
    }
}
