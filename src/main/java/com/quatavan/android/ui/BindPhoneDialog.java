/*
 * Phone-binding form: one button asks the server for a code for the entered phone, and the other
 * submits the phone and code. The dialog is hidden while each request runs and shown again on
 * failure; a successful submit dismisses it. After a code is sent, the request button stays
 * disabled and counts down once per second to a deadline read from YWShared.
 */
package com.quatavan.android.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWShared;
import com.quatavan.android.utils.YWUtils;

public class BindPhoneDialog extends WebDialog {

    private EditText phoneInput;
    private EditText safetyCodeInput;
    private TextView requestCodeButton;
    private TextView submitButton;

    /**
     * Outside taps do not close the form.
     */
    public BindPhoneDialog() {
        setContentView(R.layout.quatavan_bind_phone);
        setTitleText(getString(R.string.quatavan_bind_phone));
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        phoneInput = findViewById(R.id.ywAccount);
        safetyCodeInput = findViewById(R.id.ywSafety);
        requestCodeButton = findViewById(R.id.ywRequest);
        submitButton = findViewById(R.id.ywSubmit);

        YWUtils.setThrottledClick(requestCodeButton, this);
        YWUtils.setThrottledClick(submitButton, this);
    }

    /**
     * Same bottom-sheet window as the account forms: bottom slide, wrapped height and the shared
     * content width.
     */
    @Override
    protected void applyFullScreenParams(WindowManager.LayoutParams params) {
        super.applyFullScreenParams(params);
        params.windowAnimations = R.style.quatavan_bottom_in_out;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = getContentWidth();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each button checks its inputs first and only shows a toast when a field is empty,
        // without sending anything.
        if (v.getId() == R.id.ywRequest) {
            if (YWUtils.isEmpty(phoneInput.getText())) {
                YWUtils.shortToast(getString(R.string.quatavan_input_phone));
            } else {
                requestSafetyCode();
            }
        } else if (v.getId() == R.id.ywSubmit) {
            if (YWUtils.isEmpty(phoneInput.getText())) {
                YWUtils.shortToast(getString(R.string.quatavan_input_phone));
            } else if (YWUtils.isEmpty(safetyCodeInput.getText())) {
                YWUtils.shortToast(getString(R.string.quatavan_safety_code));
            } else {
                submitBinding();
            }
        }
    }

    private void requestSafetyCode() {
        hide();
        // Disabled before sending so the request cannot be repeated; a failure re-enables it.
        requestCodeButton.setEnabled(false);

        String url = SdkData.getUserApiUrl("/info/phone_bind/get_code");
        YWHashMap hashMap = new YWHashMap("phone", phoneInput.getText().toString());
        YWUtils.httpPost(url, hashMap, new YWHttpListener(getString(R.string.quatavan_send_code)) {
            @Override protected void onFailure(Throwable e, String msg) {
                super.onFailure(e, msg);
                requestCodeButton.setEnabled(true);
                show();
            }

            @Override protected void onSuccess(Response r) throws Throwable {
                ApiResponse response = checkSuccess(r);
                // Stores the send time; the resend deadline used by the countdown is then read
                // back from YWShared.
                YWShared.getInstance().saveCodeTime();
                YWUtils.shortToast(response.getMsg());
                updateResendCountdown();
                show();
            }
        });
    }

    private void updateResendCountdown() {
        // The deadline is compared with the current time in seconds. Example: a deadline of 1060
        // with now at 1000 disables the button, shows 60 and checks again one second later. Once
        // now reaches 1060, the button is enabled and relabelled.
        long restTime = YWShared.getInstance().getCodeDeadline();
        long now = System.currentTimeMillis() / 1000L;

        requestCodeButton.setEnabled(now >= restTime);
        if (!requestCodeButton.isEnabled()) {
            requestCodeButton.setText(getString(R.string.quatavan_resend_code, restTime - now));
            // Re-posted on the button every second for as long as it stays disabled.
            requestCodeButton.postDelayed(new YWUtils.Worker() {
                @Override protected void onRunning() {
                    updateResendCountdown();
                }
            }, 1000L);
        } else {
            requestCodeButton.setText(R.string.quatavan_send_code);
        }
    }

    private void submitBinding() {
        hide();
        String url = SdkData.getUserApiUrl("/info/phone_bind/auth_code");
        String phone = phoneInput.getText().toString();
        YWHashMap map = new YWHashMap("phone", phone).put("phoneCode", safetyCodeInput.getText().toString());
        YWUtils.httpPost(url, map, new YWHttpListener(getString(R.string.quatavan_send_code)) {
            @Override protected void onFailure(Throwable e, String msg) {
                super.onFailure(e, msg);
                show();
            }

            @Override protected void onSuccess(Response r) throws Throwable {
                ApiResponse response = checkSuccess(r);
                YWUtils.shortToast(response.getMsg());
                // Dismisses only on success; a failure re-shows the form with its inputs kept.
                dismiss();
            }
        });
    }
}
