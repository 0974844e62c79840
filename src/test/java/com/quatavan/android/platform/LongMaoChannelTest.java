/*
 * Walks the LongMao channel through the host's adapters, from init with the protocol through to
 * logout. The login must report the trumpet's uid and token and store the prefixed account. The
 * role report and the order fields must reach the server. The first payment must fail and the
 * second succeed, and the logout must clear the login state.
 */
package com.quatavan.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kyzh.sdk2.init.KyzhLib;
import com.quatavan.android.SdkTestBase;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.ui.WebPageDialog;
import com.quatavan.android.utils.UserRecordStore;
import com.quatavan.android.utils.YWShared;
import com.quicksdk.apiadapter.youwanhuyu.PayAdapter;
import com.quicksdk.apiadapter.youwanhuyu.SdkAdapter;
import com.quicksdk.apiadapter.youwanhuyu.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.utility.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The shipped LongMao channel through the host's adapters: protocol + init, login, role, payment, logout. */
public class LongMaoChannelTest extends SdkTestBase {
    @Test
    public void longMaoPathFromProtocolToLogout() {
        // With this config value, init must end with the protocol recorded as agreed.
        AppConfig.getInstance().addConfigValue("have_Protocol", "1");
        SdkAdapter.getInstance().init(activity);
        idleUntilCall("init.");
        assertEquals("[init.onSuccess]", calls.toString());
        assertTrue(YWShared.getInstance().isProtocolAgreed());
        assertTrue(SdkCore.getPlatform() instanceof LongMaoChannel);

        KyzhLib.signIn("lm7001", "kyzhToken");
        UserAdapter.getInstance().login(activity);
        idleUntilCall("login.");
        // The login reports the trumpet's uid and token, not the channel's token passed to signIn.
        String uid = SdkData.getLoginResult().getUserData().getTrumpetData().getUid();
        assertEquals("login.onSuccess:" + uid + ":" + SdkData.getLoginResult().getUserData().getTrumpetData().getToken(),
                calls.get(1));
        assertEquals("longmao_lm7001", SdkData.getLoginResult().getUserData().getAccount());
        assertEquals("longmao_lm7001", UserRecordStore.getLastRecord().account);

        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一服");
        role.setGameRoleID("r1");
        role.setGameRoleName("龙猫");
        role.setGameRoleLevel("3");
        role.setGameRoleGender("男");
        UserAdapter.getInstance().setGameRoleInfo(activity, role, true);
        // The role report goes out asynchronously, so the test waits for it to reach the server.
        idleUntil("role report", () -> !server.roleReports().isEmpty());
        assertEquals("r1", server.roleReports().get(0).get("roleId"));

        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-1");
        order.setGoodsID("g1");
        order.setGoodsName("元宝");
        order.setCount(60);
        order.setAmount(6);
        PayAdapter.getInstance().pay(activity, "", "", order, role);
        idleUntilCall("pay.");
        // Without a paid result from the channel SDK the payment fails, with an empty message.
        assertEquals("pay.onFailed:cp-1:", calls.get(2));
        assertEquals("2", server.order(server.lastOrderNum()).get("payModel"));
        // Amount 6 is sent as 600 fen; count 60 plays no part in the money.
        assertEquals("600", server.order(server.lastOrderNum()).get("orderMoneyFen"));

        KyzhLib.setPaid(true);
        order.setCpOrderID("cp-2");
        PayAdapter.getInstance().pay(activity, "", "", order, role);
        // Waits on the count because the first payment already satisfies the "pay." prefix.
        idleUntil("second payment", () -> calls.size() > 3);
        // The success carries an empty first value, then the CP order id.
        assertEquals("pay.onSuccess::cp-2", calls.get(3));
        // Neither payment may have opened a web page dialog.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof WebPageDialog));

        UserAdapter.getInstance().logout(activity);
        idleUntilCall("logout.");
        assertEquals("logout.onSuccess", calls.get(4));
        assertTrue(!SdkData.isLoggedIn());
    }
}
