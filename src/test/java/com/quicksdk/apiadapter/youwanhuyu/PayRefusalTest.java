package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayRefusalTest extends HostPlay {
    @Test
    public void noLoginShowsTheToastAndNoOrderInfoFailsAtOnce() {
        pay("Q1", order("cp1", 1), role("7", "r1", "男"));
        idleUntil("toast", () -> "请先登录".equals(lastToast()));
        assertNull(server.lastOrderNum());

        pay("Q2", null, role("7", "r1", "男"));
        assertEquals("[pay.onFailed::没有订单信息]", calls.toString());
    }
}
