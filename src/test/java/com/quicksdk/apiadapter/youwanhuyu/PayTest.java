package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatavan.android.ui.WebPageDialog;

import org.junit.Test;

import java.util.Map;

public class PayTest extends HostPlay {
    @Test
    public void orderFromTheHostOpensThePaymentPageAndItsScriptEndsInPaySuccess() throws Exception {
        loginOwnAccount("player01", "secret01");
        pay("Q1001", order("cp1", 6), role("7", "r1", "男"));
        WebPageDialog page = payPage();

        String num = server.lastOrderNum();
        Map<String, String> o = server.order(num);
        assertEquals("600", o.get("orderMoneyFen"));
        assertEquals("gem60", o.get("productId"));
        assertEquals("60钻石", o.get("product"));
        assertEquals("Q1001", o.get("extInfo"));
        assertEquals("7", o.get("serverId"));
        assertEquals("r1", o.get("roleId"));
        assertEquals("勇者r1", o.get("roleName"));
        assertEquals("1", o.get("payModel"));
        assertEquals(server.baseUrl() + "/pay?orderNum=" + num, pageUrl(page));

        payFinishJS(page, num, 1);
        idleUntilCall("pay.");
        assertEquals("pay.onSuccess:Q1001:cp1", calls.get(calls.size() - 1));
        assertTrue(!page.isShowing());
    }
}
