/*
 * With trumpets closed on the server, an own-account login must skip the trumpet dialog and report
 * the trumpet data the login itself returned. Two server notices then show in a notice dialog
 * whose pager holds one web view per notice, each loading its page from the server's base URL. A
 * leftward swipe must move the pager from the first page to the second.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.TrumpetInfo;
import com.quatavan.android.widget.pager.ViewPager;
import com.quatavan.server.SdkServer;

import org.junit.Test;

public class TrumpetsClosedNoticesTest extends OwnLoginBase {
    @Test
    public void closedTrumpetsUseTheLoginsOwnAndNoticesArePagedOneWebPageEach() {
        server.closeTrumpet = true;
        server.notices.add(new SdkServer.Notice("1", "公告一", "/page/notice1"));
        server.notices.add(new SdkServer.Notice("2", "公告二", "/page/notice2"));
        loginOwnAccount("note01", "pass01");
        assertFalse(shown(TrumpetDialog.class));
        TrumpetInfo own = SdkData.getLoginResult().getUserData().getTrumpetData();
        assertEquals("500001", own.getUid()); // the trumpet the server gave the new account
        assertTrue(calls.toString(), calls.contains("login.onSuccess:" + own.getUid() + ":" + own.getToken()));

        NoticeDialog n = dialog(NoticeDialog.class);
        ViewPager pager = n.findViewById(R.id.ywViewPage);
        // The test waits for the child count and the width because the swipe below is scaled to
        // the laid-out width.
        idleUntil("two laid out pages", () -> pager.getChildCount() == 2 && pager.getWidth() > 0);
        assertEquals(server.baseUrl() + "/page/notice1", shadowOf((WebView) pager.getChildAt(0)).getLastLoadedUrl());
        assertEquals(server.baseUrl() + "/page/notice2", shadowOf((WebView) pager.getChildAt(1)).getLastLoadedUrl());
        assertEquals(0, pager.getCurrentItem());

        // Swipes from 90% of the width to 15%: five moves of 15% each (0.75, 0.6, 0.45, 0.3, 0.15)
        // sent ten ms apart, then the up at 60 ms ends at 0.15, which must settle on page 1.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, w = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.15f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.15f, y, 0));
        assertEquals(1, pager.getCurrentItem());
    }
}
