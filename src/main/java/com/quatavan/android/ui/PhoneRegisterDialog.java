/*
 * Runs the phone-number registration form: it requests a verification code for the entered phone
 * number, then registers with phone, code and password. The account, password and protocol fields
 * come from AccountFormDialog; this class adds the code input and the request button. A code
 * request hides the dialog until the server answers. Success saves the code time and starts a
 * per-second countdown that keeps the button disabled until the saved deadline passes.
 * Registration hides the dialog too and passes the server data, phone and password to
 * onAuthSuccess.
 */
package com.quatavan.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWShared;
import com.quatavan.android.utils.YWUtils;

class PhoneRegisterDialog extends AccountFormDialog {
    private ImageView countryImage;
    private EditText safetyInput;
    private TextView requestButton;

    /**
     * The constructor inflates the layout through the overridden setContentView below, so the code
     * input and request button are bound before any click can arrive.
     */
    PhoneRegisterDialog() {
        setContentView(R.layout.quatavan_reg_phone);
        setTitleText(getString(R.string.quatavan_reg_phone));
    }

    @Override
    public void setContentView(int res) {
        // super is called first so the layout exists before findViewById looks up the views that
        // only phone registration uses.
        super.setContentView(res);
        countryImage = findViewById(R.id.ywCountry);
        safetyInput = findViewById(R.id.ywSafety);

        requestButton = findViewById(R.id.ywRequest);
        // Throttled clicks on the request button go to this dialog's onClick.
        YWUtils.setThrottledClick(requestButton, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Checks run in order and stop at the first failure with a toast. The protocol box must be
        // ticked and the phone field non-empty before a code is requested.
        if (v.getId() == R.id.ywRequest) {
            if (!protocolCheck.isChecked()) {
                YWUtils.shortToast(getString(R.string.quatavan_protocol_notify));
            } else if (YWUtils.isEmpty(accountInput.getText())) {
                YWUtils.shortToast(getString(R.string.quatavan_input_phone));
            } else {
                requestCode();
            }
        } else if (v.getId() == R.id.ywRegister) {
            if (!protocolCheck.isChecked()) {
                YWUtils.shortToast(getString(R.string.quatavan_protocol_notify));
            } else if (YWUtils.isEmpty(accountInput.getText())) {
                YWUtils.shortToast(getString(R.string.quatavan_input_phone));
            } else if (YWUtils.isEmpty(safetyInput.getText())) {
                YWUtils.shortToast(getString(R.string.quatavan_safety_code));
            } else if (YWUtils.isEmpty(passwordInput.getText())) {
                YWUtils.shortToast(getString(R.string.quatavan_password_hint));
            } else {
                registerPhone();
            }
        }
    }

    private void requestCode() {
        // The dialog hides and the button is disabled while the request runs, so a second request
        // can't start. Both are restored on failure.
        hide();
        requestButton.setEnabled(false);
        String url = SdkData.getUserPhoneUrl("/reg/get_phone");
        YWHashMap params = new YWHashMap("phone", accountInput.getText().toString());
        final String text = getString(R.string.quatavan_send_code);
        YWUtils.httpPost(url, params, new YWHttpListener(text) {
            @Override
            protected void onFailure(Throwable t, String msg) {
                super.onFailure(t, msg);
                requestButton.setEnabled(true);
                PhoneRegisterDialog.this.show();
            }

            @Override
            protected void onSuccess(Response response) throws Throwable {
                // saveCodeTime must run before startCountdown, because startCountdown reads the
                // deadline from the same shared store. The message of the checked response is what
                // the user sees in the toast.
                ApiResponse apiResponse = checkSuccess(response);
                YWShared.getInstance().saveCodeTime();
                YWUtils.shortToast(apiResponse.getMsg());
                startCountdown();
                PhoneRegisterDialog.this.show();
            }
        });
    }

    private void startCountdown() {
        // The deadline is in epoch seconds and is compared with the current time truncated to
        // whole seconds. The button is enabled only once now reaches the deadline.
        long deadline = YWShared.getInstance().getCodeDeadline();
        long currentSeconds = System.currentTimeMillis() / 1000;
        requestButton.setEnabled(currentSeconds >= deadline);
        if (!requestButton.isEnabled()) {
            // Example: with a deadline of 500 and now at 440, the label shows 60 and a re-check is
            // posted one second later. The loop ends by itself once the deadline passes, and the
            // send label is restored.
            String resend = getString(R.string.quatavan_resend_code, deadline - currentSeconds);
            requestButton.setText(resend);
            requestButton.postDelayed(new YWUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    startCountdown();
                }
            }, 1000);
        } else {
            requestButton.setText(R.string.quatavan_send_code);
        }

    }

    private void registerPhone() {
        hide();
        // Phone and password are captured before the request because the success callback passes
        // them to onAuthSuccess. The code is sent as phoneCode and the password as userTemp.
        final String phone = accountInput.getText().toString();
        final String password = passwordInput.getText().toString();
        String url = SdkData.getUserPhoneUrl("/reg/auth_phone");
        YWHashMap params = new YWHashMap("phone", phone)
                .put("phoneCode", safetyInput.getText().toString())
                .put("userTemp", password);
        final String text = getString(R.string.quatavan_send_code);
        YWUtils.httpPost(url, params, new YWHttpListener(text) {
            @Override
            protected void onFailure(Throwable t, String msg) {
                super.onFailure(t, msg);
                // The dialog was hidden for the request, so a failure shows it again for a retry.
                // On success, what happens next is left to onAuthSuccess.
                PhoneRegisterDialog.this.show();
            }

            @Override
            protected void onSuccess(Response response) throws Throwable {
                ApiResponse apiResponse = checkSuccess(response);
                onAuthSuccess(apiResponse.getData(), phone, password);
            }
        });
    }
}
