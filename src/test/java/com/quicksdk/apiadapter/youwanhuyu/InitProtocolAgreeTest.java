package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatavan.android.R;
import com.quatavan.android.SdkTestBase;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.platform.QuataVanPlatform;
import com.quatavan.android.ui.ProtocolDialog;
import com.quatavan.android.utils.YWShared;
import com.quicksdk.utility.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InitProtocolAgreeTest extends SdkTestBase {
    @Test
    public void protocolAgreedGoesOnToInitAndIsNotAskedAgain() {
        SdkCore.setPlatform(new QuataVanPlatform(SdkData.getSdkPlatform(), SdkData.getPaymentCode()));
        AppConfig.getInstance().addConfigValue("have_Protocol", "1");
        SdkAdapter.getInstance().init(activity);
        ProtocolDialog protocol = dialog(ProtocolDialog.class);
        assertFalse(calls.toString(), calls.contains("init.onSuccess"));
        click(protocol.findViewById(R.id.ywPositive));
        idleUntilCall("init.");
        assertEquals("[init.onSuccess]", calls.toString());
        assertTrue(YWShared.getInstance().isProtocolAgreed());

        // the next start: the kept agreement skips the dialog
        calls.clear();
        SdkAdapter.getInstance().init(activity);
        idleUntilCall("init.");
        assertTrue(calls.toString(), calls.stream().allMatch("init.onSuccess"::equals));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProtocolDialog).count());
    }
}
