/*
 * Opening the user centre from the ball, after login and role upload, must hide the ball. It must
 * also build one radio button for the built-in user centre plus one per server float item, each
 * with its icon loaded as a bitmap. The web view loads the selected button's page with the
 * uploaded role's server and role ids appended, first for the user centre and then for the clicked
 * float item.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.RadioButton;

import com.quatavan.android.R;
import com.quatavan.server.SdkServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class UserCentreTest extends BallTestBase {
    @Test
    public void aTapOpensTheUserCentreWithOneButtonPerFloatItemLoadingItsPageForTheRole() {
        server.floatItems.add(new SdkServer.FloatItem("礼包", "/icon/gift_a.png", "/icon/gift_b.png", "/page/gift?x=1"));
        loginOwnAccount("player01", "secret01");
        uploadRole();

        ControlDialog centre = tapBall();
        assertFalse(ballShown());
        List<RadioButton> buttons = new ArrayList<>();
        collect(centre.getWindow().getDecorView(), RadioButton.class, buttons);
        // There are two buttons: the fixed user-centre one first, then the single float item added
        // to the server.
        assertEquals(2, buttons.size());
        assertEquals("用户中心", buttons.get(0).getText().toString());
        assertEquals("礼包", buttons.get(1).getText().toString());
        // Index 1 of the compound drawables is the top one. The test idles until every top icon
        // has become a bitmap.
        idleUntil("icons loaded", () -> buttons.stream().allMatch(
                b -> b.getCompoundDrawables()[1].getCurrent() instanceof BitmapDrawable));
        android.webkit.WebView web = centre.findViewById(R.id.ywWebView);
        // The role parameters are joined with & because both page paths already carry a query.
        assertEquals(server.baseUrl() + "/page/user?tab=1&cpServerId=S1&cpRoleId=R1", shadowOf(web).getLastLoadedUrl());

        click(buttons.get(1));
        assertEquals(server.baseUrl() + "/page/gift?x=1&cpServerId=S1&cpRoleId=R1", shadowOf(web).getLastLoadedUrl());
    }
}
