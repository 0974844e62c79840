/*
 * Builds the agreement launcher activity under Robolectric and waits for it to finish by itself.
 * It then checks that the shared store records the protocol as agreed, and that the next started
 * activity is the example game activity.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quatavan.android.SdkTestBase;
import com.quatavan.android.utils.YWShared;
import com.quatavan.example.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** YWUIAgreement as the launcher: the channel's protocol, then the activity named in its meta-data, then it finishes. */
public class AgreementActivityTest extends SdkTestBase {
    @Test
    public void agreeingStartsTheMainActivityAndFinishes() {
        YWUIAgreement agreement = Robolectric.buildActivity(YWUIAgreement.class).setup().get();
        // setup() only carries the lifecycle through resume, and the finish comes later on the
        // main looper, so the test idles until isFinishing turns true instead of checking at once.
        idleUntil("agreement finished", agreement::isFinishing);
        assertTrue(YWShared.getInstance().isProtocolAgreed());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
    }
}
