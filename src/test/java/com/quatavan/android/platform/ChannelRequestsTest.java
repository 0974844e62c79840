package com.quatavan.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatavan.android.SdkTestBase;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** QuataVanPlatform's helpers for channel subclasses: onSendIdentify (/game/sdk/identify) and onReqRedirect
 *  (/handle_request) reach the server and hand its answer to their listeners. */
public class ChannelRequestsTest extends SdkTestBase {
    @Test
    public void identifyAndRedirectAnswerTheirListeners() {
        List<String> got = new CopyOnWriteArrayList<>();
        QuataVanPlatform.onSendIdentify("lm_open_1", "张三", "110101199003078515", "pi-1",
                QuataVanPlatform.PiStatus.success, ok -> got.add("identify:" + ok));
        idleUntil("identify answer", () -> got.size() == 1);
        assertTrue(got.toString(), got.contains("identify:true"));

        // The headers and query map go with the GET; the page must come back in full, from its
        // doctype onwards.
        QuataVanPlatform.onReqRedirect(server.baseUrl() + "/contract", QuataVanPlatform.ReqMode.get,
                Map.of("X-Channel", "longmao"), Map.of("type", "2"), body -> got.add("page:" + body), msg -> got.add("fail:" + msg));
        idleUntil("redirect answer", () -> got.size() == 2);
        assertTrue(got.get(1), got.get(1).startsWith("page:<!DOCTYPE html>") && got.get(1).contains("<h3>隐私政策</h3>"));

        // A non-HTTP address ends in the failure listener, with a message starting 地址不正确.
        QuataVanPlatform.onReqRedirect("ftp://127.0.0.1/x", QuataVanPlatform.ReqMode.postForm, null, null,
                body -> got.add("page:" + body), msg -> got.add("fail:" + msg));
        idleUntil("redirect refusal", () -> got.size() == 3);
        assertTrue(got.get(2), got.get(2).startsWith("fail:地址不正确"));

        // An invalid ID number with failure status is answered false.
        QuataVanPlatform.onSendIdentify("lm_open_3", "王五", "12345", "",
                QuataVanPlatform.PiStatus.failure, ok -> got.add("identify:" + ok));
        idleUntil("identify refusal", () -> got.size() == 4);
        assertEquals("identify:false", got.get(3));

        // With the server stopped the request cannot connect; the listener must still get false,
        // or idleUntil would time out.
        server.stop();
        QuataVanPlatform.onSendIdentify("lm_open_2", "李四", "110101199003078515", "",
                QuataVanPlatform.PiStatus.failure, ok -> got.add("identify:" + ok));
        idleUntil("identify failure", () -> got.size() == 5);
        assertEquals("identify:false", got.get(4));
    }
}
