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

public class InitProtocolDenyTest extends SdkTestBase {
    @Test
    public void protocolDeniedIsNotKeptAndEndsTheApp() {
        SdkCore.setPlatform(new QuataVanPlatform(SdkData.getSdkPlatform(), SdkData.getPaymentCode()));
        AppConfig.getInstance().addConfigValue("have_Protocol", "1");
        SdkAdapter.getInstance().init(activity);
        ProtocolDialog protocol = dialog(ProtocolDialog.class);
        assertEquals(activity.getString(R.string.quatavan_protocol_deny),
                ((android.widget.TextView) protocol.findViewById(R.id.ywNegative)).getText().toString());
        try (ExitGuard exit = new ExitGuard()) {
            assertTrue(exit.exits(() -> {
                click(protocol.findViewById(R.id.ywNegative));
                idleUntil("exit", () -> exit.status != null);
            }));
            assertEquals(Integer.valueOf(1), exit.status);
        }
        assertFalse(YWShared.getInstance().isProtocolAgreed());
        assertEquals("[exit.onSuccess]", calls.toString());
        assertTrue(activity.isFinishing());
    }
}
