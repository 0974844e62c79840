package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.quatavan.android.SdkTestBase;
import com.quatavan.android.utils.YWShared;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** YWUIAgreement as the launcher: the channel's protocol, then the activity named in its meta-data, then it finishes. */
public class AgreementActivityTest extends SdkTestBase {
    @Test
    public void agreeingStartsTheMainActivityAndFinishes() throws Exception {
        // The manifest names the example's game activity, which this build does not hold: name a plain one instead.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo info = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), YWUIAgreement.class),
                PackageManager.GET_META_DATA);
        info.metaData.putString("quatavan.main.activity", Activity.class.getName());
        shadowOf(pm).addOrUpdateActivity(info);

        YWUIAgreement agreement = Robolectric.buildActivity(YWUIAgreement.class).setup().get();
        idleUntil("agreement finished", agreement::isFinishing);
        assertTrue(YWShared.getInstance().isProtocolAgreed());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
    }
}
