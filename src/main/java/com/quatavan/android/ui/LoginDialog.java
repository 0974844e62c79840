/*
 * Shows the account login screen and sends a login from typed, remembered or registered
 * credentials. centerWindow inflates the layout, prefills the last stored account and wires every
 * control back to onClick. Registration, quick login, password recovery and agreement pages each
 * hide this dialog, open a child dialog and show this one again when the child is dismissed or
 * cancelled. Successful registrations go to finishLogin with a "_register" flag. Credential logins
 * go to requestAccountLogin. The protocol checkbox must be checked before submitting or
 * registering, and the dropdown of stored accounts is a ListView built on first use and added to
 * or removed from the dialog's container.
 */
package com.quatavan.android.ui;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brplug.brgame.BRNative;
import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.utils.UserRecordStore;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends AccountLoginDialog implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The two factories differ only in which base-class constructor receives the argument; all
     * view lookup and wiring happens later, in centerWindow.
     */
    public static LoginDialog requestPlatformLogin(String account) {
        return new LoginDialog(account);
    }

    public static LoginDialog ofAutoLogin(boolean autoLogin) {
        return new LoginDialog(autoLogin);
    }

    private LoginDialog(boolean autoLogin) {
        super(autoLogin);
    }

    private LoginDialog(String account) {
        super(account);
    }

    private CheckBox protocolCheckBox;
    private EditText accountInput, passwordInput;
    private ImageView recordButton, logoView;
    private TextView regAccountLink, regPhoneLink, quickLoginView, adultLink, unusedTextView;
    private AccountListAdapter accountAdapter;
    private ListView accountListView;

    @Override
    void centerWindow() {
        super.centerWindow();
        setContentView(R.layout.quatavan_login);
        logoView = findViewById(R.id.ywLogo);
        TextView ywLibrary = findViewById(R.id.ywLibrary);
        accountInput = findViewById(R.id.ywAccount);
        passwordInput = findViewById(R.id.ywPassword);
        recordButton = findViewById(R.id.ywRecord);
        View ywForgot = findViewById(R.id.ywForgot);
        View ywSubmit = findViewById(R.id.ywSubmit);
        regPhoneLink = findViewById(R.id.ywRegPhone);
        regAccountLink = findViewById(R.id.ywRegAccount);
        quickLoginView = findViewById(R.id.ywRegQuick);
        adultLink = findViewById(R.id.ywProAdult);
        protocolCheckBox = findViewById(R.id.ywProtocol);

        accountInput.setOnFocusChangeListener(this);
        // Any edit to the account field empties the password, so a remembered password is never
        // sent with a different account; code that fills both fields must therefore set the
        // account before the password.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                passwordInput.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Only the logo gets a plain listener; the other clickable views are routed through
        // YWUtils.setThrottledClick with this dialog as the handler.
        logoView.setOnClickListener(this);
        YWUtils.setThrottledClick(recordButton, this);
        YWUtils.setThrottledClick(ywForgot, this);
        YWUtils.setThrottledClick(ywSubmit, this);
        YWUtils.setThrottledClick(regPhoneLink, this);
        YWUtils.setThrottledClick(regAccountLink, this);
        YWUtils.setThrottledClick(quickLoginView, this);

        ywLibrary.setText(SdkData.getInitResult().getSdkTitle());
        protocolCheckBox.setOnCheckedChangeListener(this);

        // With no stored record both fields become empty; otherwise the password passes through
        // BRNative.d before display, and it is set after the account because the watcher above
        // clears it.
        UserRecordStore.UserRecord lastRecord = UserRecordStore.getLastRecord();
        accountInput.setText(YWUtils.isEmpty(lastRecord) ? "" : lastRecord.account);
        passwordInput.setText(YWUtils.isEmpty(lastRecord) ? "" : BRNative.d(lastRecord.password));

        styleLinks();
        setupQuickLogin();
    }

    /**
     * Looks up the app whose package name comes from getAuthBox and shows its label and icon on
     * the quick-login view. The package name is stored as the view's tag only when the whole
     * lookup succeeds; any failure, such as an uninstalled package, is logged and leaves the tag
     * null, which makes onClick fall back to the account register dialog.
     */
    private void setupQuickLogin() {
        try {
            quickLoginView.setTag(null);
            String packageName = SdkData.getInitResult().getAuthBox();
            PackageManager pkgManager = getContext().getPackageManager();
            ApplicationInfo pkgInfo = pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            quickLoginView.setText(pkgManager.getApplicationLabel(pkgInfo).toString());

            int size = YWUtils.dpToPx(16.0F);
            Drawable[] drawables = quickLoginView.getCompoundDrawables();
            // Slot 1 of the compound drawables is the top one; setCompoundDrawables draws with
            // each drawable's own bounds, so the icon is sized to 16dp first.
            drawables[1] = pkgManager.getApplicationIcon(pkgInfo);
            drawables[1].setBounds(0, 0, size, size);
            quickLoginView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

            quickLoginView.setTag(packageName);
        } catch (Throwable tr) {
            YWLogger.w(tr, "Query failed");
        }
    }

    @Override
    public void showSafely() {
        // Both show paths clear the stored login result, including each time a child dialog
        // returns here by calling show.
        SdkData.getInstance().clearLoginResult();
        super.showSafely();
    }

    @Override
    public void show(){
        SdkData.getInstance().clearLoginResult();
        super.show();
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first and the keyboard is hidden for every click before the view
        // id picks the action.
        super.onClick(view);
        YWUtils.hideKeyboard(view);

        if (view.getId() == R.id.ywLogo) {
            // the logo has no action here
        } else if (view.getId() == R.id.ywRecord) {
            // Clearing focus means a later tap on the account field regains focus, and
            // onFocusChange then closes the list; the record button's selected state is the list's
            // open flag, so passing its inverse toggles it.
            accountInput.clearFocus();
            toggleAccountList(!view.isSelected());
        } else if (view.getId() == R.id.ywForgot) {
            openFindPassword();
        } else if (view.getId() == R.id.ywSubmit) {
            submitLogin();
        } else if (view.getId() == R.id.ywRegPhone) {
            openPhoneRegister();
        } else if (view.getId() == R.id.ywRegAccount) {
            if (!protocolCheckBox.isChecked()) {
                YWUtils.shortToast(getString(R.string.quatavan_protocol_notify));
            } else {
                openRegisterAccount();
            }
        } else if (view.getId() == R.id.ywRegQuick) {
            // A non-empty tag means setupQuickLogin found the partner app, so authorization goes
            // through it; otherwise the register dialog is opened and told to run its own quick
            // registration.
            if (!protocolCheckBox.isChecked()) {
                YWUtils.shortToast(getString(R.string.quatavan_protocol_notify));
            } else if (!YWUtils.isEmpty(view.getTag())) {
                quickRegister(String.valueOf(view.getTag()));
            } else {
                openRegisterAccount().quickRegister();
            }
        } else if (view.getId() == R.id.ywProAdult) {
            // The tag holds the text between the brackets, set by the span in styleLinks just
            // before it calls onClick.
            openAgreement(String.valueOf(view.getTag()));
        } else if (view.getId() == R.id.ywProtocol) {
            openAgreement(String.valueOf(view.getTag()));
        }
    }

    /**
     * Hides this dialog while the authorization dialog targets the given package; credentials it
     * reports are sent through this dialog's requestAccountLogin, and this dialog is shown again
     * when it is dismissed.
     */
    private void quickRegister(String packageName) {
        hide();
        new AutoAuthDialog(getString(R.string.quatavan_login_hint)) {
            @Override
            void loginWithCredentials(String account, String password) {
                super.loginWithCredentials(account, password);
                LoginDialog.this.requestAccountLogin(account, password);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                LoginDialog.this.show();
            }
        }.setTargetPackage(packageName).showSafely();
    }

    /**
     * This path checks the protocol box itself, because onClick's phone-register branch does not.
     */
    private void openPhoneRegister() {
        if (!protocolCheckBox.isChecked()) {
            YWUtils.shortToast(getString(R.string.quatavan_protocol_notify));
            return;
        }

        hide();
        new PhoneRegisterDialog() {
            @Override
            void onAuthSuccess(JSONObject userInfo, String account, String password) throws JSONException {
                super.onAuthSuccess(userInfo, account, password);
                userInfo.put("_register", true);
                LoginDialog.this.finishLogin(userInfo, account, password);
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                super.onCancel(dialog);
                LoginDialog.this.show();
            }

        }.showSafely();

    }

    /**
     * Returns the dialog already showing so the quick-login fallback can call quickRegister on it.
     */
    private RegisterAccountDialog openRegisterAccount() {
        hide();
        RegisterAccountDialog registerDialog = new RegisterAccountDialog() {
            @Override
            void onAuthSuccess(JSONObject userInfo, String account, String password) throws JSONException {
                super.onAuthSuccess(userInfo, account, password);
                userInfo.put("_register", true);
                LoginDialog.this.finishLogin(userInfo, account, password);
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                super.onCancel(dialog);
                LoginDialog.this.show();
            }
        };
        registerDialog.showSafely();
        return registerDialog;
    }

    private void openAgreement(String title) {
        hide();
        new WebPageDialog(title) {
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                LoginDialog.this.show();
            }
        }.setUrl(SdkData.getInitResult().getFcmUrl()).showSafely();
    }


    /**
     * Checks run in a fixed order (protocol, account, password); the first one that fails shows
     * its toast and nothing is sent.
     */
    private void submitLogin() {
        String account = String.valueOf(accountInput.getText());
        String password = String.valueOf(passwordInput.getText());
        if (!protocolCheckBox.isChecked()) {
            YWUtils.shortToast(getString(R.string.quatavan_protocol_notify));
            return;
        }

        if (YWUtils.isEmpty(account)) {
            YWUtils.shortToast(getString(R.string.quatavan_account_hint));
            return;
        }

        if (YWUtils.isEmpty(password)) {
            YWUtils.shortToast(getString(R.string.quatavan_password_hint));
            return;
        }

        requestAccountLogin(account, password);
    }

    private void openFindPassword() {
        hide();
        new WebPageDialog(getString(R.string.quatavan_find_password)) {
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                LoginDialog.this.show();
            }
        }.setUrl(SdkData.getInitResult().getPwdUrl()).showSafely();
    }

    /**
     * Sizes and tints the link icons, then turns bracketed titles in two strings into clickable
     * links. The login protocol text gets one span that reopens onClick through adultLink. Each
     * pair of brackets in the register agreement becomes a LinkSpan with its own URL.
     */
    private void styleLinks() {
        int iconSize = YWUtils.dpToPx(16.0F);
        int linkColor = getContext().getResources().getColor(R.color.quatavan_theme);

        TextView[] linkArray = {regPhoneLink, regAccountLink, quickLoginView};
        // Empty drawable slots are skipped, and all four slots are set back because
        // setCompoundDrawables uses the bounds set here.
        for (int index = 0; index < linkArray.length; index++) {
            Drawable[] linkIcons = linkArray[index].getCompoundDrawables();
            for (Drawable linkIcon : linkIcons) {
                if (YWUtils.isNotEmpty(linkIcon)) {
                    linkIcon.setBounds(0, 0, iconSize, iconSize);
                    linkIcon.setTint(linkColor);
                }
            }
            linkArray[index].setCompoundDrawables(linkIcons[0], linkIcons[1], linkIcons[2], linkIcons[3]);
        }

        final String protocol = getString(R.string.quatavan_login_protocol);
        if (protocol.contains("《") && protocol.contains("》")) {
            // The span covers the brackets themselves: for "read 《Terms》 now", start is 5 and end
            // is 12, and the title passed on is substring(6, 11), "Terms".
            final int start = protocol.indexOf("《");
            final int end = protocol.indexOf("》") + 1;
            SpannableString span = new SpannableString(protocol);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Cancels input events already queued on the widget, such as a pending click,
                    // before the link is handled.
                    widget.cancelPendingInputEvents();
                    widget.setTag(protocol.substring(start + 1, end - 1));
                    LoginDialog.this.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setAntiAlias(true);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            adultLink.setMovementMethod(LinkMovementMethod.getInstance());
            adultLink.setHighlightColor(Color.TRANSPARENT);
            adultLink.setText(span);
        }

        iconSize = YWUtils.dpToPx(12.0F);
        String agreement = getString(R.string.quatavan_reg_protocol);
        if (agreement.contains("《") && agreement.contains("》")) {
            SpannableString span = new SpannableString(agreement);
            int start = agreement.indexOf("《");
            // Each bracket pair is linked in order: for "A《P》B《Q》" the first pass covers 1 to 4
            // with title "P" and the getXyUrl address, the second covers 5 to 8 with "Q" and
            // getYsUrl, and the next indexOf returns -1, ending the loop. Pairs beyond the second
            // get an empty URL.
            int end = agreement.indexOf("》", start) + 1;

            Iterator<String> iterator = Arrays.asList(SdkData.getInitResult().getXyUrl(), SdkData.getInitResult().getYsUrl()).iterator();
            while (start >= 0 && end > start) {
                span.setSpan(new LinkSpan(agreement.substring(start + 1, end - 1), iterator.hasNext() ? iterator.next() : ""), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = agreement.indexOf("《", start + 1);
                end = agreement.indexOf("》", start) + 1;
            }
            protocolCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
            protocolCheckBox.setHighlightColor(Color.TRANSPARENT);
            protocolCheckBox.setText(span);

            // The checkbox icons are shrunk to 12dp; iconSize was reassigned above for this step.
            Drawable[] checkIcons = protocolCheckBox.getCompoundDrawablesRelative();
            for (Drawable checkIcon : checkIcons) {
                if (YWUtils.isNotEmpty(checkIcon)) {
                    checkIcon.setBounds(0, 0, iconSize, iconSize);
                }
            }
            protocolCheckBox.setCompoundDrawables(checkIcons[0], checkIcons[1], checkIcons[2], checkIcons[3]);
        }
    }

    /**
     * Opens or closes the stored-account dropdown; the record button's selected state records
     * which. Without the record button nothing happens.
     */
    private void toggleAccountList(boolean visible) {
        if (YWUtils.isEmpty(recordButton)) {
            return;
        }

        recordButton.setSelected(visible);
        if (recordButton.isSelected()) {
            // The ListView is built once, on the first open, and then only re-added, so its
            // position comes from the layout as measured at that moment.
            if (YWUtils.isEmpty(accountListView)) {
                View rootView = getContainer().getChildAt(0);
                View inputView = (View) accountInput.getParent();
                // Places the list below the input row and stops 4dp above the bottom of the
                // checkbox; at density 3 with the row's bottom 200, height 50, root top padding 20
                // and checkbox bottom 600, top is 273 and the height is 588 - 273 = 315 pixels.
                int top = inputView.getBottom() + inputView.getHeight() + rootView.getPaddingTop() + YWUtils.dpToPx(1.0F);
                int bottom = protocolCheckBox.getBottom() - YWUtils.dpToPx(4.0F);

                accountListView = new ListView(getContext());
                accountListView.setBackgroundColor(Color.WHITE);
                accountListView.setDivider(new ColorDrawable(Color.parseColor("#DDDDDD")));
                accountListView.setDividerHeight(YWUtils.dpToPx(0.5F));
                accountListView.setAdapter(accountAdapter = new AccountListAdapter());

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(inputView.getWidth(), bottom - top);
                params.leftMargin = inputView.getLeft() + rootView.getPaddingLeft();
                params.topMargin = top;
                accountListView.setLayoutParams(params);
            }
            // A view can have only one parent, so any previous attachment is removed before
            // addView.
            if (YWUtils.isNotEmpty(accountListView.getParent())) {
                ((ViewGroup) accountListView.getParent()).removeView(accountListView);
            }
            getContainer().addView(accountListView);
            // Records are reloaded from UserRecordStore on every open, so removals and new logins
            // appear.
            accountAdapter.setItems(UserRecordStore.getAllRecords());
        } else if (YWUtils.isNotEmpty(accountListView) && YWUtils.isNotEmpty(accountListView.getParent())) {
            ((ViewGroup) accountListView.getParent()).removeView(accountListView);
        }
    }

    private void fillAccount(UserRecordStore.UserRecord record) {
        // Account before password: setting the account fires the watcher that clears the password.
        accountInput.setText(record.account);
        passwordInput.setText(BRNative.d(record.password));
        toggleAccountList(false);
    }

    /**
     * The store is updated first and the adapter reloaded from it; the list stays open.
     */
    private void removeAccount(UserRecordStore.UserRecord record) {
        UserRecordStore.remove(record);
        accountAdapter.setItems(UserRecordStore.getAllRecords());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            toggleAccountList(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        toggleAccountList(false);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dropdown and is then still passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            toggleAccountList(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (compoundButton.getId() != R.id.ywProtocol) {

        }
    }

    private void openWebPage(String title, String url) {
        hide();
        new WebPageDialog(title) {
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                LoginDialog.this.show();
            }
        }.setUrl(url).showSafely();
    }

    /**
     * Inner class rather than static because a click opens the enclosing dialog's web page through
     * openWebPage; no underline is drawn, and the color comes from the separate
     * ForegroundColorSpan.
     */
    public class LinkSpan extends ClickableSpan {

        private final String title;
        private final String url;

        LinkSpan(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            widget.cancelPendingInputEvents();
            openWebPage(title, url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setAntiAlias(true);
        }
    }

    /**
     * Holds a private copy of the records passed to setItems, so later changes to the source list
     * do not reach the adapter until setItems runs again.
     */
    private final class AccountListAdapter extends BaseAdapter {

        final List<UserRecordStore.UserRecord> items;

        AccountListAdapter() {
            items = new ArrayList<>();
        }

        public void setItems(List<UserRecordStore.UserRecord> records) {
            items.clear();
            items.addAll(records);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids because records have no id field here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // A row view is inflated only when none is offered for reuse; a new listener is
            // attached on every bind, so a reused row acts on the record now at its position.
            convertView = YWUtils.isEmpty(convertView) ? LayoutInflater.from(parent.getContext()).inflate(R.layout.quatavan_item_account, parent, false) : convertView;
            final UserRecordStore.UserRecord record = (UserRecordStore.UserRecord) getItem(position);
            ((TextView) convertView.findViewById(R.id.ywAccount)).setText(record.account);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.ywAccount) {
                        fillAccount(record);
                    } else if (v.getId() == R.id.ywDelete) {
                        removeAccount(record);
                    }
                }
            };

            View ywAccount = convertView.findViewById(R.id.ywAccount);
            YWUtils.setThrottledClick(ywAccount, listener);
            View ywDelete = convertView.findViewById(R.id.ywDelete);
            YWUtils.setThrottledClick(ywDelete, listener);

            return convertView;
        }
    }
}
