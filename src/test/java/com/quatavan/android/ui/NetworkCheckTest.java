/*
 * Starts init with the shadow network reported as disconnected, so the SDK shows its error
 * ConfirmDialog. The network is then restored and the check dialog is opened from the error's
 * negative button. The check must list enough timed lines, exactly three service tests and no
 * UNKNOWN. Its positive button brings the error back with no SDK call made, and the error's
 * positive button retries init until init.onSuccess is the only call.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.quatavan.android.R;
import com.quatavan.android.SdkTestBase;
import com.quicksdk.apiadapter.youwanhuyu.SdkAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

/** No network: the error's detect button opens NetworkCheckDialog; closing it brings the error back; retry resends. */
public class NetworkCheckTest extends SdkTestBase {
    /** The check also probes m.baidu.com: this JVM resolves it to loopback, so no request leaves the machine. */
    @BeforeClass
    public static void keepLookupsOnLoopback() throws Exception {
        File hosts = File.createTempFile("hosts", ".txt");
        Files.writeString(hosts.toPath(), "127.0.0.1 m.baidu.com\n");
        // jdk.net.hosts.file makes the JDK resolve names from this file; it is set in
        // @BeforeClass, before the test's lookups.
        System.setProperty("jdk.net.hosts.file", hosts.getPath());
    }

    @Test
    public void detectShowsTheLinesThenRetryResends() throws Exception {
        // Confirms that the hosts file took effect before any probe runs.
        assertEquals("127.0.0.1", InetAddress.getByName("m.baidu.com").getHostAddress());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The connected network is kept so that it can be put back once the error dialog is up.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        SdkAdapter.getInstance().init(activity);
        ConfirmDialog error = dialog(ConfirmDialog.class);
        shadowOf(cm).setActiveNetworkInfo(online);
        click(error.findViewById(R.id.ywNegative));
        NetworkCheckDialog check = dialog(NetworkCheckDialog.class);
        TextView lines = check.findViewById(R.id.ywMessage);
        // Splitting on "ms" with limit -1 gives one piece more than there are occurrences, so more
        // than 5 pieces means at least five timings are shown.
        idleUntil("five addresses checked", () -> lines.getText().toString().split("ms", -1).length > 5);
        String text = lines.getText().toString();
        // Pieces minus one gives the occurrence count, so exactly three 服务测试 lines are required.
        assertEquals(3, text.split("服务测试", -1).length - 1);
        assertTrue(text, !text.contains("UNKNOWN"));

        click(check.findViewById(R.id.ywPositive));
        // The error must be both the latest dialog and showing again.
        idleUntil("error back", () -> ShadowDialog.getLatestDialog() == error && error.isShowing());
        assertTrue(!check.isShowing());
        assertTrue(calls.toString(), calls.isEmpty());

        click(error.findViewById(R.id.ywPositive));
        idleUntilCall("init.");
        assertEquals("[init.onSuccess]", calls.toString());
    }
}
