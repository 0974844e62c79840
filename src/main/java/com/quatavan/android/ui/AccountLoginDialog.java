/*
 * Runs the account-login flow in one of three forms. The first is a manual form centered on
 * screen. The second is an automatic login that re-sends the last saved credentials from a small
 * bottom bar. The third, when given a platform name, is a login by open ID that runs without
 * showing this dialog. A successful account login parses the result into SdkData and stores the
 * credentials in UserRecordStore. It then chains the identity check, phone binding and the trumpet
 * dialog before reporting onLogin and showing notices. Cancelling a step in that chain re-shows
 * the form, centered. The fields loginStartTime, autoLogin, delayedLogin and loginCall are shared
 * between the request callbacks and onClick.
 */
package com.quatavan.android.ui;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brplug.brgame.BRNative;
import okhttp3.Call;
import okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.data.TrumpetInfo;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.utils.UserRecordStore;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWShared;
import com.quatavan.android.utils.YWUtils;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AccountLoginDialog extends WebDialog {
    private String platformKey;
    private boolean autoLogin;
    private long loginStartTime;
    private Runnable delayedLogin;
    private Call loginCall;

    /**
     * With auto set and a saved record, shows the automatic layout and starts logging in at once.
     * Otherwise, or when there is no record, the window is only centered for the manual form.
     */
    AccountLoginDialog(boolean auto) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        if (auto) {
            final UserRecordStore.UserRecord record = UserRecordStore.getLastRecord();
            if (YWUtils.isNotEmpty(record)) {
                autoLogin = true;
                setContentView(R.layout.quatavan_automatic);
                // The stored password goes through BRNative.d before being sent; finishLogin
                // stores it back through BRNative.e.
                fillAccount(record.account, BRNative.d(record.password));
                return;
            }
        }
        centerWindow();
    }

    /**
     * Only fills platformKey, as "<sdk platform>_<platform>"; showSafely then sends it as the open
     * ID instead of showing a window.
     */
    AccountLoginDialog(String platform) {
        platformKey = SdkData.getSdkPlatform() + "_" + platform;
    }

    private void fillAccount(String account, String password) {
        applyLayout(Gravity.BOTTOM);
        TextView textView = super.findViewById(R.id.ywAccount);
        textView.setText(account);

        // Tapping the account text logs in at once instead of waiting; the switch button stops the
        // automatic login and opens the form.
        YWUtils.setThrottledClick(findViewById(R.id.ywSwitch), this);
        YWUtils.setThrottledClick(findViewById(R.id.ywAccount), this);
        // Kept so the switch button can cancel the request in flight.
        this.loginCall = requestAccountLogin(account, password);
    }

    private void applyLayout(int gravity) {
        Window window = Objects.requireNonNull(getWindow());

        WindowManager.LayoutParams params = window.getAttributes();
        // Only TOP gets the top animation; CENTER and BOTTOM both slide in from the bottom.
        if (gravity == Gravity.TOP) {
            params.windowAnimations = R.style.quatavan_top_in_out;
        } else {
            params.windowAnimations = R.style.quatavan_bottom_in_out;
        }

        // Automatic mode uses a compact wrap-width bar with 32 dp side padding and 16 dp top and
        // bottom padding. The form uses no padding and the shared content width.
        if (autoLogin) {
            int padding = YWUtils.dpToPx(32.0F);
            window.getDecorView().setPadding(padding, padding / 2, padding, padding / 2);
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            window.getDecorView().setPadding(0, 0, 0, 0);
            params.width = getContentWidth();
        }

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = gravity;

        window.setAttributes(params);
    }

    @Override
    public void show() {
        // Every show, including re-shows after a cancelled step, drops the previous login result.
        SdkData.getInstance().clearLoginResult();
        super.show();
    }

    @Override
    public void showSafely() {
        if (YWUtils.isNotEmpty(platformKey)) {
            requestPlatformLogin(platformKey);
        } else {
            super.showSafely();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ywAccount) {
            // Only set while the 3 s wait from finishLogin is pending; running it now skips the
            // rest of the wait.
            if (YWUtils.isNotEmpty(delayedLogin)) {
                getContentView().removeCallbacks(delayedLogin);
                delayedLogin.run();
            }
        } else if (v.getId() == R.id.ywSwitch) {
            // Stops both a pending delayed finish and the request, then turns the bar into the
            // centered manual form.
            getContentView().removeCallbacks(delayedLogin);
            loginCall.cancel();
            show();
            centerWindow();
        }
    }

    Call requestAccountLogin(final String account, final String password) {
        // The dialog stays hidden while the request runs. Failure shows it again, and success
        // leads on to finishLogin.
        hide();
        loginStartTime = SystemClock.uptimeMillis();

        YWHashMap hashMap = new YWHashMap("userName", account).put("userTemp", password);
        // The automatic login passes no loading text to the listener, unlike the manual one.
        return YWUtils.httpPost(SdkData.getUserPhoneUrl("/login/user"), hashMap, new YWHttpListener(autoLogin ? null : getString(R.string.quatavan_login_hint)) {
            @Override protected void onFailure(Throwable e, String msg) {
                super.onFailure(e, msg);
                // A failed automatic login drops back to the manual form, centered.
                if (autoLogin) {
                    autoLogin = false;
                    centerWindow();
                }
                show(); // Show the dialog again after a failed request
            }

            @Override protected void onSuccess(Response r) throws Throwable {
                ApiResponse response = checkSuccess(r);
                finishLogin(response.getData(), account, password);
            }
        });
    }

    private void requestPlatformLogin(final String openId) {
        // Nothing here shows this dialog; both outcomes are reported through SdkCore or the later
        // login steps.
        loginStartTime = SystemClock.uptimeMillis();

        YWHashMap hashMap = new YWHashMap("openId", openId);
        YWUtils.httpPost(SdkData.getUserPhoneUrl("/login/platform"), hashMap, new YWHttpListener() {
            @Override protected void onFailure(Throwable e, String msg) {
                super.onFailure(e, msg);
                QuataVanState state = QuataVanState.ofError(msg);
                // Reports the failure with no user data.
                SdkCore.getInstance().notifyLoginEnd(state, null);
            }

            @Override protected void onSuccess(Response r) throws Throwable {
                ApiResponse response = checkSuccess(r);
                finishPlatformLogin(response, openId);
            }
        });
    }

    void finishLogin(final JSONObject data, final String account, final String password) throws JSONException {
        long time = SystemClock.uptimeMillis() - loginStartTime;
        // Example: an automatic reply that arrives after 1200 ms is finished 1800 ms later.
        // Clearing autoLogin first lets the re-entry from the posted worker pass straight through.
        // The runnable is kept in delayedLogin so a tap on the account can run it early.
        if (time < 3000L && autoLogin) { // Automatic login waits up to 3s so the user can switch account
            autoLogin = false;
            getContentView().postDelayed(delayedLogin = new YWUtils.Worker() {
                @Override protected void onFailure(Throwable throwable) {
                    super.onFailure(throwable);
                    YWUtils.shortToast(YWUtils.getErrorMessage(throwable));
                }

                @Override protected void onRunning() throws Throwable {
                    // Cleared before re-entering, so a later account tap finds nothing pending.
                    delayedLogin = null;
                    finishLogin(data, account, password);
                }
            }, 3000L - time);
            return;
        }

        // Order matters: the user ID saved next, and every later step, read the parsed login
        // result.
        SdkData.getInstance().parseLoginResult(data);
        UserRecordStore.save(SdkData.getLoginResult().getUserData().getUserId(), account, BRNative.e(password));
        notifyRegisterIfNeeded(data);
        showSecurityCheck();
    }

    private void notifyRegisterIfNeeded(JSONObject data) throws JSONException {
        // has is checked first because getBoolean throws on a missing key.
        if (data.has("_register") && data.getBoolean("_register")) {
            SdkCore.getPlatform().onRegister(SdkData.getLoginResult());
        }
    }

    private void showSecurityCheck() {
        // Hidden, not dismissed, so a cancelled identity or trumpet step can show this form again.
        hide();
        // The identity check comes first. Cancelling it returns to the centered form, and a result
        // moves on to phone binding.
        if (SdkData.getLoginResult().isIdentifyRequired()) {
            new BindIdentifyDialog() {
                @Override public void onCancel(DialogInterface dialog) {
                    super.onCancel(dialog);
                    AccountLoginDialog.this.show();
                    AccountLoginDialog.this.centerWindow();
                }

                @Override protected void onIdentifyResult(ApiResponse response) throws JSONException {
                    super.onIdentifyResult(response);
                    showBindPhoneIfNeeded();
                }
            }.showSafely();
        } else {
            showBindPhoneIfNeeded();
        }
    }

    private void showBindPhoneIfNeeded() {
        // Needs both the server flag and the locally stored prompt setting.
        if (SdkData.getLoginResult().isShowPhone() && YWShared.getInstance().shouldPromptBindPhone()) {
            new BindPhoneDialog() {
                // Any close of the phone dialog, whether after binding or not, goes on to the
                // trumpet step.
                @Override public void dismiss() {
                    super.dismiss();
                    showTrumpetDialog();
                }
            }.showSafely();
        } else {
            showTrumpetDialog();
        }
    }

    private void showTrumpetDialog() {
        new TrumpetDialog() {
            // Saving a trumpet is the only path from this dialog to completing the login.
            @Override void saveTrumpet(TrumpetInfo trumpet) {
                super.saveTrumpet(trumpet);
                completeLogin();
            }

            @Override public void onCancel(DialogInterface dialog) {
                super.onCancel(dialog);
                AccountLoginDialog.this.show();
                AccountLoginDialog.this.centerWindow();
            }
        }.showSafely();
    }

    private void completeLogin() {
        dismiss();
        // The trumpet read from the parsed login result is passed with a success state to the
        // platform callback; notices are shown afterwards.
        TrumpetInfo trumpet = SdkData.getLoginResult().getUserData().getTrumpetData();
        SdkCore.getPlatform().onLogin(QuataVanState.ofSuccess(""), trumpet);
        showNoticeIfAny();
    }

    /**
     * Display bulletin
     */
    private void showNoticeIfAny() {
        if (YWUtils.isNotEmpty(SdkData.getLoginResult().getNotices())) {
            new NoticeDialog().showSafely();
        }
    }

    private void finishPlatformLogin(ApiResponse response, final String openId) throws JSONException {
        // The dialog was never shown on this path; dismiss only ends it.
        dismiss();
        SdkData.getInstance().parseLoginResult(response.getData());

        // Unlike the account flow, cancelling the identity dialog here still finishes the login.
        runAfterSecurityCheck(new YWUtils.Worker() {
            @Override protected void onRunning() throws Throwable {
                final TrumpetInfo trumpet = SdkData.getLoginResult().getUserData().getTrumpetData();
                // The platform callback fires before the credentials are saved.
                SdkCore.getPlatform().onLogin(QuataVanState.ofSuccess(""), trumpet);

                // The password arrives Base64-encoded in the user data. It is decoded, passed
                // through BRNative.e, and then stored with the user ID and account.
                byte[] bytes = SdkData.getLoginResult().getUserData().getEncodedPassword().getBytes(StandardCharsets.UTF_8);
                byte[] password = Base64.decode(bytes, Base64.NO_WRAP);
                String principal = SdkData.getLoginResult().getUserData().getUserId();
                String account = SdkData.getLoginResult().getUserData().getAccount();
                UserRecordStore.save(principal, account, BRNative.e(new String(password)));
            }

            // Any failure in the steps above is logged and reported as a login error with no user
            // data.
            @Override protected void onFailure(Throwable throwable) {
                YWLogger.w(throwable);
                QuataVanState state = QuataVanState.ofError(throwable.getMessage());
                SdkCore.getInstance().notifyLoginEnd(state, null);
            }
        });
    }

    /**
     * Runs the worker directly when no identity check is needed. Otherwise it runs after the
     * identity dialog is either answered or cancelled.
     */
    private void runAfterSecurityCheck(final YWUtils.Worker worker) {
        if (SdkData.getLoginResult().isIdentifyRequired()) {
            new BindIdentifyDialog() {
                @Override public void onCancel(DialogInterface dialog) {
                    super.onCancel(dialog);
                    worker.run();
                }

                @Override protected void onIdentifyResult(ApiResponse response) throws JSONException {
                    super.onIdentifyResult(response);
                    worker.run();
                }
            }.showSafely();
        } else {
            worker.run();
        }
    }

    /**
     * The layout used for the manual form.
     */
    void centerWindow() {
        applyLayout(Gravity.CENTER);
    }
}
