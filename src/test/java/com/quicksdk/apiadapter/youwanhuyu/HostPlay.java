package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.quatavan.android.R;
import com.quatavan.android.SdkTestBase;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.ui.WebPageDialog;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/** The host's role and order for the role-upload and payment tests, and the payment page's script. */
public abstract class HostPlay extends SdkTestBase {
    /**
     * The server name is "S" plus the id; level 12 and VIP 3 are fixed.
     */
    protected static GameRoleInfo role(String serverId, String roleId, String gender) {
        GameRoleInfo r = new GameRoleInfo();
        r.setServerID(serverId);
        r.setServerName("S" + serverId);
        r.setGameRoleID(roleId);
        r.setGameRoleName("勇者" + roleId);
        r.setGameRoleLevel("12");
        r.setVipLevel("3");
        r.setGameRoleGender(gender);
        return r;
    }

    /**
     * The amount is given in yuan.
     */
    protected static OrderInfo order(String cpOrderId, double yuan) {
        OrderInfo o = new OrderInfo();
        o.setCpOrderID(cpOrderId);
        o.setGoodsID("gem60");
        o.setGoodsName("60钻石");
        o.setGoodsDesc("一袋钻石");
        o.setAmount(yuan);
        o.setExtrasParams("ext");
        return o;
    }

    /** PayAdapter.pay as QuickSDK calls it, with its own order id. */
    protected void pay(String sdkOrderId, OrderInfo order, GameRoleInfo role) {
        PayAdapter.getInstance().pay(activity, sdkOrderId, "", order, role);
    }

    /** The payment page, once it shows. */
    protected WebPageDialog payPage() {
        return dialog(WebPageDialog.class);
    }

    protected String pageUrl(WebPageDialog page) {
        return shadowOf((android.webkit.WebView) page.findViewById(R.id.ywWebView)).getLastLoadedUrl();
    }

    /** What the page's script does: appAndroidJS.gamePayFinishJS(orderNum, payType). */
    protected void payFinishJS(WebPageDialog page, String orderNum, int payType) throws Exception {
        Object bridge = shadowOf((android.webkit.WebView) page.findViewById(R.id.ywWebView))
                .getJavascriptInterface(SdkConstants.JS_BRIDGE_NAME);
        assertNotNull(bridge);
        Method m = bridge.getClass().getMethod("gamePayFinishJS", String.class, int.class);
        m.setAccessible(true); // the bridge is an anonymous class, as WebView's reflection allows
        // A failure on the script thread is kept and rethrown on the test thread, which it would
        // otherwise never fail.
        Throwable[] failed = {null};
        Thread js = new Thread(() -> { // a page's script calls in on WebView's own thread, not the main one
            try {
                m.invoke(bridge, orderNum, payType);
            } catch (Throwable t) {
                failed[0] = t;
            }
        }, "JavaBridge");
        js.start();
        // Waits with no time limit.
        js.join();
        if (failed[0] != null) throw new AssertionError(failed[0]);
    }

    protected boolean logged(String text) {
        // Matches on part of any message logged under the adapter's tag.
        return ShadowLog.getLogsForTag(ActivityAdapter.tag).stream().anyMatch(l -> l.msg.contains(text));
    }
}
