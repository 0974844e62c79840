package com.quatavan.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatavan.android.SdkTestBase;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.core.SdkData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/** The mother package (no brChannel: QuataVanPlatform): its channel code is the APK's zip comment when the ad SDKs
 *  and Walle find none, else the mother package's own code. */
public class MotherChannelTest extends SdkTestBase {
    @Test
    public void channelCodeComesFromTheApkComment() throws Exception {
        // Built with the APK still untouched, so there is no comment and the mother package's own
        // code is the channel code.
        new QuataVanPlatform();
        assertEquals("yxchannelmain", SdkData.getChannelCode());

        // The channel tool writes the code into the installed APK's zip comment (here Robolectric's resource APK).
        Path apk = Paths.get(RuntimeEnvironment.getApplication().getPackageCodePath());
        // These untouched bytes are written back in the finally block, so later tests see the APK
        // without a comment.
        byte[] original = Files.readAllBytes(apk);
        QuataVanPlatform platform;
        try {
            byte[] comment = " qvchannel_2077 ".getBytes(StandardCharsets.UTF_8);
            // A clone, so that original stays the copy to restore.
            ByteBuffer eocd = ByteBuffer.wrap(original.clone()).order(ByteOrder.LITTLE_ENDIAN);
            eocd.putShort(original.length - 2, (short) comment.length);  // no comment yet: length is the last field
            Files.write(apk, eocd.array());
            Files.write(apk, comment, StandardOpenOption.APPEND);
            // The channel is read while the APK carries the comment. The asserts below run after
            // the file is restored and still see it.
            platform = new QuataVanPlatform();
        } finally {
            Files.write(apk, original);
        }
        // Only the channel code moves to the comment. The platform stays the mother package's
        // code.
        assertEquals("yxchannelmain", SdkData.getSdkPlatform());
        // The spaces written around the code are not part of the value read back.
        assertEquals("qvchannel_2077", SdkData.getChannelCode());
        platform.onUpRole(QuataVanState.ofSuccess(""), new QuataVanRole());
        assertTrue(ShadowLog.getLogsForTag("QuataVan").stream().anyMatch(l -> l.msg.contains("[role] channel=qvchannel_2077")));
    }
}
