/*
 * Base for bottom-anchored account and password forms: setContentView binds the shared input,
 * toggle, register and protocol views by id, routes their clicks to onClick, and turns each 《…》
 * title in the protocol string into a tappable link. Tapping a link hides the form and opens a
 * WebPageDialog, and closing that page shows the form again. Subclasses must supply a layout
 * containing all five ids and call onAuthSuccess once credentials are accepted.
 */
package com.quatavan.android.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.utils.AuthStateUtils;
import com.quatavan.android.utils.YWUtils;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AccountFormDialog extends WebDialog {

    protected EditText accountInput;
    protected EditText passwordInput;
    protected ImageView passwordToggle;
    protected TextView registerLink;
    protected CheckBox protocolCheck;

    /**
     * Outside taps do not close the form, but the back key still cancels it.
     */
    AccountFormDialog() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        accountInput = findViewById(R.id.ywAccount);
        passwordInput = findViewById(R.id.ywPassword);
        passwordToggle = findViewById(R.id.ywSwitch);
        registerLink = findViewById(R.id.ywRegister);
        protocolCheck = findViewById(R.id.ywProtocol);

        YWUtils.setThrottledClick(passwordToggle, this);
        YWUtils.setThrottledClick(registerLink, this);

        setupProtocolText();
    }

    /**
     * Keeps the base full-screen setup, but slides the window in from the bottom, wraps its height
     * and uses the shared content width.
     */
    @Override
    protected void applyFullScreenParams(WindowManager.LayoutParams params) {
        super.applyFullScreenParams(params);
        params.windowAnimations = R.style.quatavan_bottom_in_out;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = getContentWidth();
    }

    protected void setupProtocolText() {
        String text = getString(R.string.quatavan_reg_protocol);
        // Returns only when neither bracket occurs. With just one kind present, the loop below
        // finds no pair and the plain text is still set on the checkbox.
        if (!(text.contains("《") || text.contains("》"))) {
            return;
        }

        int textColor = getContext().getResources().getColor(R.color.quatavan_theme);
        SpannableString spannable = new SpannableString(text);

        int start = text.indexOf("《");
        // end is exclusive and includes the closing bracket, so for "Read 《Terms》" start is 5, end
        // is 12 and the title taken below is "Terms".
        int end = text.indexOf("》", start) + 1;

        // URLs are handed out in order of appearance: the first bracketed title gets getXyUrl, the
        // second gets getYsUrl, and any later one gets an empty URL.
        Iterator<String> iterator = Arrays.asList(SdkData.getInitResult().getXyUrl(), SdkData.getInitResult().getYsUrl()).iterator();

        while (start >= 0 && end > start) {
            String title = text.substring(start + 1, end - 1);
            spannable.setSpan(new ProtocolSpan(title, iterator.hasNext() ? iterator.next() : ""), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // If no further 《 exists, start becomes -1 and the loop ends. An unmatched 《 gives an
            // end of 0, which is not past start, so that also stops it.
            start = text.indexOf("《", start + 1);
            end = text.indexOf("》", start) + 1;
        }

        // ClickableSpan only receives taps when the view uses LinkMovementMethod. The transparent
        // highlight stops the tapped range from being tinted.
        protocolCheck.setMovementMethod(LinkMovementMethod.getInstance());
        protocolCheck.setHighlightColor(Color.TRANSPARENT);
        protocolCheck.setText(spannable);

        // setCompoundDrawables draws each drawable at its current bounds, so every non-null icon
        // is first sized to a 12 dp square.
        Drawable[] checkIconDrawable = protocolCheck.getCompoundDrawablesRelative();
        int checkIconSize = YWUtils.dpToPx(12.0F);
        for (Drawable drawable : checkIconDrawable)
            if (YWUtils.isNotEmpty(drawable))
                drawable.setBounds(0, 0, checkIconSize, checkIconSize);

        protocolCheck.setCompoundDrawables(checkIconDrawable[0], checkIconDrawable[1], checkIconDrawable[2], checkIconDrawable[3]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        YWUtils.hideKeyboard(v);
        // The toggle's selected state means the password is shown as plain text.
        if (v.getId() == R.id.ywSwitch) {
            v.setSelected(!v.isSelected());
            TransformationMethod method;
            if (v.isSelected()) {
                method = HideReturnsTransformationMethod.getInstance();
            } else {
                method = PasswordTransformationMethod.getInstance();
            }
            // Swapping the transformation can move the cursor, so the old position is reapplied,
            // capped at the text length.
            int index = passwordInput.getSelectionStart();
            passwordInput.setTransformationMethod(method);
            passwordInput.setSelection(Math.min(passwordInput.length(), index));
        } else if (v.getId() == R.id.ywRegister) {

        }
    }

    /**
     * Records the auth state for the current channel code and closes the form; data, account and
     * password are not read here.
     */
    void onAuthSuccess(JSONObject data, String account, String password) throws JSONException {
        AuthStateUtils.update(SdkData.getChannelCode());
        dismiss();
    }

    private void openProtocolPage(String title, String url) {
        // hide, rather than dismiss, keeps the form and its typed input for the re-show when the
        // page closes.
        hide();
        new WebPageDialog(title) {
            @Override public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                AccountFormDialog.this.show();
            }
        }.setUrl(url).showSafely();
    }

    /**
     * Link span for one bracketed title; it holds the title and URL that are handed to
     * openProtocolPage.
     */
    public class ProtocolSpan extends ClickableSpan {
        private final String title;
        private final String url;

        ProtocolSpan(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // Drops the pending click for this tap, so opening the link does not also count as a
            // click on the checkbox.
            widget.cancelPendingInputEvents();
            openProtocolPage(title, url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setAntiAlias(true);
        }
    }
}
