/*
 * With the own platform set and the host config asking for a protocol, init first shows the
 * protocol dialog and holds back init success until the positive button is clicked. The dialog's
 * user-agreement link opens the contract page for app 1001. The agreement is kept, so a second
 * init goes straight to success without a second protocol dialog.
 */
package com.quicksdk.apiadapter.youwanhuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quatavan.android.R;
import com.quatavan.android.SdkTestBase;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.platform.QuataVanPlatform;
import com.quatavan.android.ui.ProtocolDialog;
import com.quatavan.android.utils.YWShared;
import com.quicksdk.utility.AppConfig;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class InitProtocolAgreeTest extends SdkTestBase {
    @Test
    public void protocolAgreedGoesOnToInitAndIsNotAskedAgain() {
        SdkCore.setPlatform(new QuataVanPlatform(SdkData.getSdkPlatform(), SdkData.getPaymentCode()));
        // have_Protocol set to 1 in the host config turns the protocol step on for this init.
        AppConfig.getInstance().addConfigValue("have_Protocol", "1");
        SdkAdapter.getInstance().init(activity);
        ProtocolDialog protocol = dialog(ProtocolDialog.class);
        assertFalse(calls.toString(), calls.contains("init.onSuccess"));
        // the 《用户协议》 link opens the agreement page of this app
        TextView message = protocol.findViewById(R.id.ywMessage);
        Spanned text = (Spanned) message.getText();
        // The span is looked up at the first character of the link text, and its click starts an
        // intent whose data is checked.
        int at = text.toString().indexOf("《用户协议》");
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(message);
        assertEquals(SdkData.getSdkWebUrl("contract?type=1&appId=1001"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Agreeing lets the held-back init continue.
        click(protocol.findViewById(R.id.ywPositive));
        idleUntilCall("init.");
        assertEquals("[init.onSuccess]", calls.toString());
        assertTrue(YWShared.getInstance().isProtocolAgreed());

        // the next start: the kept agreement skips the dialog
        calls.clear();
        SdkAdapter.getInstance().init(activity);
        idleUntilCall("init.");
        // Only init successes may be recorded, and the shown dialogs must still hold just one
        // ProtocolDialog, the first one.
        assertTrue(calls.toString(), calls.stream().allMatch("init.onSuccess"::equals));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProtocolDialog).count());
    }
}
