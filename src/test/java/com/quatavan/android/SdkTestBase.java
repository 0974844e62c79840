package com.quatavan.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.quatavan.android.ui.LoginDialog;

import com.quatavan.server.SdkServer;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.youwanhuyu.SdkAdapter;
import com.quicksdk.apiadapter.youwanhuyu.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The QuickSDK host's part for the tests: the server stand-in on the shipped config's port, the six notifiers
 * recording each call in {@link #calls}, and a game activity. The application is the manifest's YWApplication.
 * Each test class runs in a fresh JVM (surefire reuseForks=false), so it holds one test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Copy-on-write, so the test can read the list while a notifier on another thread appends to
     * it.
     */
    protected final List<String> calls = new CopyOnWriteArrayList<>();
    protected SdkServer server;
    protected Activity activity;

    @Before
    public void startHost() throws Exception {
        server = SdkServer.start(SdkServer.DEFAULT_PORT);
        // Set before any init so that no callback goes unrecorded. Each entry reads
        // "<notifier>.<method>[:args]", which idleUntilCall matches by prefix.
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    public void onSuccess() { calls.add("init.onSuccess"); }
                    public void onFailed(String m, String t) { calls.add("init.onFailed:" + m); }
                })
                .setLoginNotifier(new LoginNotifier() {
                    public void onSuccess(UserInfo u) { calls.add("login.onSuccess:" + u.getUID() + ":" + u.getToken()); }
                    public void onCancel() { calls.add("login.onCancel"); }
                    public void onFailed(String m, String t) { calls.add("login.onFailed:" + m); }
                })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    public void onSuccess(UserInfo u) { calls.add("switch.onSuccess:" + u.getUID()); }
                    public void onCancel() { calls.add("switch.onCancel"); }
                    public void onFailed(String m, String t) { calls.add("switch.onFailed:" + m); }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    public void onSuccess() { calls.add("logout.onSuccess"); }
                    public void onFailed(String m, String t) { calls.add("logout.onFailed:" + m); }
                })
                .setPayNotifier(new PayNotifier() {
                    public void onSuccess(String s, String c, String e) { calls.add("pay.onSuccess:" + s + ":" + c); }
                    public void onCancel(String c) { calls.add("pay.onCancel:" + c); }
                    public void onFailed(String c, String m, String t) { calls.add("pay.onFailed:" + c + ":" + m); }
                })
                .setExitNotifier(new ExitNotifier() {
                    public void onSuccess() { calls.add("exit.onSuccess"); }
                    public void onFailed(String m, String t) { calls.add("exit.onFailed:" + m); }
                });
        // setup() creates, starts and resumes the activity. AppStartTest expects it to be the
        // tracked current activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Runs the main looper (and its delayed tasks, in steps of 100 ms) until the condition holds, up to 30 s. */
    protected void idleUntil(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time rather than looper time, because server answers arrive
        // on real threads.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what + "; calls: " + calls);
            // Advancing the looper fires delayed posts. The short sleep gives the HTTP threads
            // time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the event that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleUntilCall(String prefix) {
        // A prefix such as "login." matches onSuccess, onCancel and onFailed alike.
        idleUntil(prefix, () -> calls.stream().anyMatch(c -> c.startsWith(prefix)));
    }

    /** Waits for the latest shown dialog to be of this type. */
    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T dialog(Class<T> type) {
        idleUntil(type.getSimpleName(), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog must also be showing, so a hidden latest dialog does not count.
            return type.isInstance(d) && d.isShowing();
        });
        return (T) ShadowDialog.getLatestDialog();
    }

    /** Init with the server's loginMode "1": the SDK's own platform. */
    protected void initOwnPlatform() {
        // Set before init, because init reads the login mode from the server.
        server.loginMode = "1";
        SdkAdapter.getInstance().init(activity);
        idleUntilCall("init.");
    }

    /** Init on the SDK's own platform, then UserAdapter.login: the login form. */
    protected LoginDialog openLoginForm() {
        initOwnPlatform();
        UserAdapter.getInstance().login(activity);
        return dialog(LoginDialog.class);
    }

    /** A login with that account through LoginDialog; the first trumpet enters by itself. Ends at
     *  LoginNotifier.onSuccess. */
    protected void loginOwnAccount(String account, String password) {
        server.addAccount(account, password);
        LoginDialog login = openLoginForm();
        type(login, R.id.ywAccount, account);
        type(login, R.id.ywPassword, password);
        ((CheckBox) login.findViewById(R.id.ywProtocol)).setChecked(true);
        click(login.findViewById(R.id.ywSubmit));
        idleUntilCall("login.");
    }

    protected static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /** The text of the latest toast (ToastHelper shows its text in a TextView of its own), or null. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Throws ClassCastException if the toast's view is not a TextView.
        return toast == null ? null : String.valueOf(((TextView) toast.getView()).getText());
    }

    /** Clicks a view as a person would: past the 500 ms throttle of YWUtils.setThrottledClick. */
    protected void click(View view) {
        // 600 ms is past the 500 ms throttle, so back-to-back clicks in a test are not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        // Runs what the click posted before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
