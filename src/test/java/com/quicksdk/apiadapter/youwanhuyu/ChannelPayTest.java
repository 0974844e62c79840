package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.kyzh.sdk2.init.KyzhLib;
import com.quatavan.android.ui.WebPageDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChannelPayTest extends HostPlay {
    @Test
    public void payModel2HandsTheOrderToTheChannelsPayment() {
        KyzhLib.signIn("lm001", "lmtoken");
        SdkAdapter.getInstance().init(activity);
        idleUntilCall("init.");
        UserAdapter.getInstance().login(activity);
        idleUntilCall("login.");
        KyzhLib.setPaid(true);
        pay("Q1", order("cp1", 6), role("7", "r1", "男"));
        idleUntilCall("pay.");
        assertEquals("pay.onSuccess:Q1:cp1", calls.get(calls.size() - 1));
        assertEquals("2", server.order(server.lastOrderNum()).get("payModel"));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof WebPageDialog));
    }
}
