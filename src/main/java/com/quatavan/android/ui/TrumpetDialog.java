/*
 * Lets a logged-in user choose one of their trumpet accounts, listed from the server, or add and
 * rename them. The chosen one is stored on the login result's user data. When the login result
 * says trumpets aren't available, showSafely stores the existing trumpet data and dismisses at
 * once; otherwise it shows the dialog and loads the list. The adapter feeds TrumpetItemHolder
 * rows. The row at position 0 runs a 15-second countdown that, unless a click stops it, presses
 * that row's enter button and so selects it. editingHolder tracks the counting row and
 * currentHolder the row being renamed.
 */
package com.quatavan.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.data.TrumpetInfo;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TrumpetDialog extends WebDialog {
    private TextView accountText;
    private TextView switchText;
    private TextView loadingText;
    private View describeView;
    private TextView subjoinText;
    private View editorView;
    private EditText trumpetInput;
    private TextView submitButton;
    private ListView trumpetList;
    private TrumpetAdapter adapter;
    /**
     * Holder of the first list row, whose countdown selects that trumpet automatically. It is set
     * from getView.
     */
    private TrumpetItemHolder editingHolder;
    /**
     * The row currently in rename mode. Opening another row's editor cancels this one.
     */
    private TrumpetItemHolder currentHolder;

    TrumpetDialog() {
        setContentView(R.layout.quatavan_trumpets);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void setContentView(int res) {
        super.setContentView(res);
        accountText = findViewById(R.id.ywAccount);
        switchText = findViewById(R.id.ywSwitch);
        loadingText = findViewById(R.id.ywLoading);
        describeView = findViewById(R.id.ywDescribe);
        subjoinText = findViewById(R.id.ywSubjoin);
        editorView = findViewById(R.id.ywEditor);
        trumpetInput = findViewById(R.id.ywTrumpet);
        submitButton = findViewById(R.id.ywSubmit);
        trumpetList = findViewById(R.id.ywTrumpets);

        YWUtils.setThrottledClick(switchText, this);
        YWUtils.setThrottledClick(loadingText, this);
        YWUtils.setThrottledClick(subjoinText, this);
        YWUtils.setThrottledClick(submitButton, this);

        accountText.setText(SdkData.getLoginResult().getUserData().getAccount());
        // The account label reads the login result, so login data must exist when the dialog is
        // built.
        trumpetList.setAdapter(adapter = new TrumpetAdapter(getContext()));
    }

    @Override
    protected void applyFullScreenParams(WindowManager.LayoutParams params) {
        super.applyFullScreenParams(params);
        params.windowAnimations = R.style.quatavan_bottom_in_out;
        // Width and height both take the content width, which gives a square window that slides in
        // from the bottom.
        params.height = getContentWidth();
        params.width = getContentWidth();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ywSwitch) {
            cancel();
        } else if (v.getId() == R.id.ywLoading) {
            // The retry label loses its listener while the list loads, so repeated taps can't
            // start parallel requests. A failure restores the listener.
            loadingText.setOnClickListener(null);
            loadingText.setText(R.string.quatavan_loading_text);
            loadTrumpets();
        } else if (v.getId() == R.id.ywSubjoin) {
            toggleEditor();
        } else if (v.getId() == R.id.ywSubmit) {
            if (YWUtils.isEmpty(trumpetInput.getText())) {
                String text = getString(R.string.quatavan_trumpet_hint);
                YWUtils.shortToast(text);
                return;
            }
            // A submit goes ahead only with a name that passes isValidTrumpet, which shows its own
            // toast when the name fails.
            if (canEdit() || !isValidTrumpet(trumpetInput.getText().toString())) return;
            submitTrumpet();
        }
        // Any click that reaches this line cancels the first row's countdown. The early returns
        // above skip it, so an empty or rejected submit leaves the countdown running.
        if (YWUtils.isNotEmpty(editingHolder)) editingHolder.stopCountdown();
    }

    private void toggleEditor() {
        // When the editor is open, this branch closes it, shows the description again and clears
        // the input.
        if (editorView.getVisibility() == View.VISIBLE) {
            editorView.setVisibility(View.GONE);
            describeView.setVisibility(View.VISIBLE);
            trumpetInput.setText("");
        } else if (!canEdit()) {
            describeView.setVisibility(View.GONE);
            editorView.setVisibility(View.VISIBLE);
            trumpetInput.requestFocus();
        }
    }

    private boolean canEdit() {
        return false;
    }

    private boolean isValidTrumpet(String trumpetName) {
        // Allowed characters are ASCII digits and letters plus CJK ideographs from U+4E00 to
        // U+9FA5. For example, abc123 passes, a b fails on the space, and an empty name fails the
        // first test.
        if (TextUtils.isEmpty(trumpetName) || !trumpetName.matches("^[0-9A-Za-z\u4e00-\u9fa5]+$")) {
            String text = getString(R.string.quatavan_trumpet_valid);
            YWUtils.shortToast(text);
            return false;
        }
        return true;
    }

    private void setInputEnabled(boolean enabled) {
        trumpetInput.setEnabled(enabled);
        submitButton.setEnabled(enabled);
        // The submit button's label doubles as the busy indicator while a request runs.
        submitButton.setText(enabled ? R.string.quatavan_trumpet_add : R.string.quatavan_submitting);
    }

    private void submitTrumpet() {
        setInputEnabled(false);
        String api = SdkData.getUserPhoneUrl("/trumpet/add");
        YWHashMap params = new YWHashMap("remark", trumpetInput.getText().toString());
        YWUtils.httpPost(api, params, new YWHttpListener() {
            @Override
            protected void onFailure(Throwable t, String msg) {
                super.onFailure(t, msg);
                setInputEnabled(true);
            }

            @Override
            protected void onSuccess(Response response) throws Throwable {
                ApiResponse apiResponse = checkSuccess(response);
                // Input is re-enabled before parsing, so the form stays usable even if parsing
                // throws and the empty catch swallows the error.
                setInputEnabled(true);

                try {
                    TrumpetInfo trumpetInfo = new TrumpetInfo();
                    JSONObject data = apiResponse.getData();
                    trumpetInfo.trumpetToken = data.optString("trumpetToken");
                    trumpetInfo.openId = data.optString("openId");
                    trumpetInfo.remark = data.optString("remark");
                    trumpetInfo.token = data.optString("token");
                    // addTrumpet puts the new entry at the top, so it becomes position 0 and takes
                    // over the countdown on the next getView.
                    adapter.addTrumpet(trumpetInfo);
                } catch (Exception ignored) {
                }

                // If the editor is still open, toggling it here closes it and clears the input.
                toggleEditor();
            }
        });
    }

    @Override
    public void showSafely() {
        // When trumpets aren't available the dialog never appears: the account's current trumpet
        // data is stored and the dialog is dismissed.
        if (!SdkData.getLoginResult().isTrumpetAvailable()) {
            saveTrumpet(SdkData.getLoginResult().getUserData().getTrumpetData());
        } else {
            super.showSafely();
            loadTrumpets();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop, hide and dismiss each stop the countdown, so a row that isn't on screen can't
        // select a trumpet by itself.
        if (YWUtils.isNotEmpty(editingHolder)) editingHolder.stopCountdown();
    }

    @Override
    public void hide() {
        super.hide();
        if (YWUtils.isNotEmpty(editingHolder)) editingHolder.stopCountdown();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (YWUtils.isNotEmpty(editingHolder)) editingHolder.stopCountdown();
    }

    private void loadTrumpets() {
        String url = SdkData.getUserPhoneUrl("/trumpet/list");
        // The list request sends no parameters.
        YWHashMap params = null;
        YWUtils.httpPost(url, params, new YWHttpListener() {
            @Override
            protected void onFailure(Throwable t, String msg) {
                super.onFailure(t, msg);
                // On failure, the loading label becomes a retry button whose clicks go back to
                // onClick.
                loadingText.setOnClickListener(TrumpetDialog.this);
                loadingText.setText(R.string.quatavan_error_retry);
            }

            @Override
            protected void onSuccess(Response response) throws Throwable {
                ApiResponse apiResponse = checkSuccess(response);
                // An exception from getJSONArray or getJSONObject ends the whole load, while one
                // thrown inside the try only drops that entry.
                JSONArray trumpetList = apiResponse.getData().getJSONArray("trumpetList");
                List<TrumpetInfo> trumpets = new ArrayList<>();
                for (int i = 0; i < trumpetList.length(); i++) {
                    JSONObject trumpetInfo = trumpetList.getJSONObject(i);
                    try {
                        TrumpetInfo trumpet = new TrumpetInfo();
                        trumpet.trumpetToken = trumpetInfo.optString("trumpetToken");
                        trumpet.openId = trumpetInfo.optString("openId");
                        trumpet.remark = trumpetInfo.optString("remark");
                        trumpet.token = trumpetInfo.optString("token");
                        trumpets.add(trumpet);
                    } catch (Exception ignored) {
                    }
                }
                // The built list replaces the adapter's list, and the empty state is refreshed.
                adapter.setTrumpets(trumpets);
            }
        });
    }

    private void updateRemark(final TrumpetItemHolder holder, final TrumpetInfo trumpet, final String remark) {
        // An invalid name restores the row's submit and cancel buttons without contacting the
        // server.
        if (!isValidTrumpet(remark)) {
            holder.showEditState();
            return;
        }
        String api = SdkData.getUserPhoneUrl("/trumpet/set_remark");
        YWHashMap params = new YWHashMap("remark", remark)
                .put("mTrumpetToken", trumpet.getTrumpetToken());
        YWUtils.httpPost(api, params, new YWHttpListener() {
            @Override
            protected void onFailure(Throwable t, String msg) {
                super.onFailure(t, msg);
                holder.showEditState();
            }

            @Override
            protected void onSuccess(Response response) throws Throwable {
                checkSuccess(response);
                // The remark changes in the shared TrumpetInfo only after the server accepts it.
                // Rebinding then returns the row to display mode.
                trumpet.setRemark(remark);
                holder.bind(trumpet);
                holder.showEditState();
            }
        });
    }

    private void checkTrumpet(final TrumpetInfo trumpet) {
        // The dialog hides during the check and reappears only on failure. On success, the server
        // data overwrites the same TrumpetInfo object the adapter holds, and that object is saved.
        hide();
        String api = SdkData.getUserPhoneUrl("/trumpet/check");
        YWHashMap params = new YWHashMap("mTrumpetToken", trumpet.getTrumpetToken());
        YWUtils.httpPost(api, params, new YWHttpListener() {
            @Override
            protected void onFailure(Throwable t, String msg) {
                super.onFailure(t, msg);
                TrumpetDialog.this.show();
            }

            @Override
            protected void onSuccess(Response response) throws Throwable {
                ApiResponse apiResponse = checkSuccess(response);

                try {
                    JSONObject data = apiResponse.getData();
                    trumpet.trumpetToken = data.optString("trumpetToken");
                    trumpet.openId = data.optString("openId");
                    trumpet.remark = data.optString("remark");
                    trumpet.token = data.optString("token");
                    saveTrumpet(trumpet);
                } catch (Exception ignored) {
                }
            }
        });
    }

    void saveTrumpet(TrumpetInfo trumpetInfo) {
        // The chosen trumpet is stored on the login result's user data and the dialog closes.
        SdkData.getLoginResult().getUserData().setTrumpetData(trumpetInfo);
        dismiss();
    }

    private void refreshEmptyState() {
        // With data, the list and description show and the loading label hides. With none, only
        // the label shows, with the empty message.
        boolean hasData = !adapter.trumpets.isEmpty();
        loadingText.setVisibility(hasData ? View.GONE : View.VISIBLE);
        for (View view : new View[]{describeView, trumpetList}) {
            view.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
        int textId = hasData ? R.string.quatavan_request_success : R.string.quatavan_trumpets_empty;
        loadingText.setText(textId);
    }


    private void setEditingHolder(TrumpetItemHolder holder) {
        editingHolder = holder;
        // startCountdown first stops any pending tick on this holder. Because getView calls this
        // for position 0 each time, every rebind of that row restarts the countdown from zero.
        holder.startCountdown();
    }

    /**
     * The rows come from this class's own trumpets list through getCount, getItem and getTrumpet,
     * not from ArrayAdapter's storage. The list passed to setTrumpets is used as is, without a
     * copy.
     */
    private class TrumpetAdapter extends ArrayAdapter {
        final int layoutId = R.layout.quatavan_item_trumpet;
        final LayoutInflater inflater;
        List<TrumpetInfo> trumpets = new ArrayList<>();

        TrumpetAdapter(Context context) {
            super(context, R.layout.quatavan_item_trumpet);
            inflater = LayoutInflater.from(context);
        }

        private void setTrumpets(List<TrumpetInfo> data) {
            trumpets = data;
            notifyDataSetChanged();
            refreshEmptyState();
        }

        private void addTrumpet(TrumpetInfo info) {
            trumpets.add(0, info);
            notifyDataSetChanged();
            refreshEmptyState();
        }

        @Override
        public int getCount() {
            return trumpets.size();
        }

        @Override
        public Object getItem(int position) {
            return getTrumpet(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public TrumpetInfo getTrumpet(int position) {
            return trumpets.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TrumpetItemHolder holder;
            if (YWUtils.isEmpty(convertView)) {
                convertView = inflater.inflate(layoutId, parent, false);
                holder = new TrumpetItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TrumpetItemHolder) convertView.getTag();
            }
            // A recycled holder may have been at position 0 before, so every other position stops
            // its countdown before binding.
            if (position == 0) setEditingHolder(holder);
            else holder.stopCountdown();
            holder.bind(trumpets.get(position));
            return convertView;
        }
    }

    private class TrumpetItemHolder extends YWUtils.Worker implements View.OnClickListener {
        /**
         * Length of the countdown in one-second ticks, and also the progress bar's maximum.
         */
        private static final int MAX_COUNTDOWN = 15;
        private View itemView;
        private TextView nameText;
        private View writeView;
        private View editor;
        private TextView enterText;
        private EditText inputEdit;
        private TextView cancelText;
        private TextView submitText;
        private ProgressBar delayBar;
        private TrumpetInfo trumpet;
        /**
         * Number of countdown ticks run since startCountdown.
         */
        private int elapsed = 0;

        TrumpetItemHolder(View itemView) {
            this.itemView = itemView.findViewById(R.id.ywTptView);
            this.editor = itemView.findViewById(R.id.ywTptEditor);
            nameText = itemView.findViewById(R.id.ywTptName);
            writeView = itemView.findViewById(R.id.ywTptWrite);
            enterText = itemView.findViewById(R.id.ywTptEnter);
            inputEdit = itemView.findViewById(R.id.ywTptInput);
            cancelText = itemView.findViewById(R.id.ywTptCancel);
            submitText = itemView.findViewById(R.id.ywTptSubmit);
            delayBar = itemView.findViewById(R.id.ywTptDelay);
            delayBar.setMax(MAX_COUNTDOWN);
            YWUtils.setThrottledClick(nameText, this);
            YWUtils.setThrottledClick(writeView, this);
            YWUtils.setThrottledClick(enterText, this);
            YWUtils.setThrottledClick(cancelText, this);
            YWUtils.setThrottledClick(submitText, this);
        }

        void bind(TrumpetInfo trumpetInfo) {
            trumpet = trumpetInfo;
            nameText.setText(trumpet.getRemark());
            inputEdit.setText(trumpet.getRemark());
            // Binding always returns the row to its display view and hides the rename editor.
            switchView(itemView, editor);
        }

        void switchView(View showTarget, View hideTarget) {
            showTarget.setVisibility(View.VISIBLE);
            hideTarget.setVisibility(View.GONE);
            // Opening the editor focuses the input and toggles the keyboard; returning to the
            // display view hides the keyboard.
            if (showTarget == editor) {
                inputEdit.requestFocus();
                YWUtils.toggleKeyboard();
            } else {
                YWUtils.hideKeyboard(showTarget);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ywTptName || v.getId() == R.id.ywTptWrite) {
                switchView(editor, itemView);
                // Registering this row cancels rename mode in any other row.
                setCurrentHolder(this);
            } else if (v.getId() == R.id.ywTptEnter) {
                // Enter selects this trumpet through a server check. The countdown reaches this
                // branch through performClick.
                checkTrumpet(trumpet);
            } else if (v.getId() == R.id.ywTptCancel) {
                inputEdit.setText(trumpet.getRemark());
                switchView(itemView, editor);
            } else if (v.getId() == R.id.ywTptSubmit) {
                // While the rename request runs, cancel is hidden and submit is disabled;
                // showEditState restores both.
                cancelText.setVisibility(View.GONE);
                submitText.setText(R.string.quatavan_submitting);
                submitText.setEnabled(false);
                String name = String.valueOf(inputEdit.getText());
                updateRemark(this, trumpet, name);
            }
            // Any tap inside a row stops that row's countdown.
            stopCountdown();
        }

        void showEditState() {
            cancelText.setVisibility(View.VISIBLE);
            submitText.setText(R.string.quatavan_button_submit);
            submitText.setEnabled(true);
        }

        void cancelEdit() {
            switchView(itemView, editor);
            // Returns the row to display mode with its buttons restored. setCurrentHolder uses
            // this when another row starts editing.
            showEditState();
        }

        // 每秒推进进度条，超时后自动点击进入
        @Override
        protected void onRunning() throws Throwable {
            // Trace: the first tick runs at once with elapsed at 0, sets progress to 1 and makes
            // elapsed 1. Ticks repeat each second until the sixteenth, about 15 seconds in. That
            // tick sets progress to 16, which the bar clamps to its maximum of 15, finds elapsed
            // at 16, above MAX_COUNTDOWN, and clicks enter.
            delayBar.setProgress(elapsed + 1);
            if (++elapsed <= MAX_COUNTDOWN) {
                enterText.postDelayed(this, 1000);
            } else {
                enterText.performClick();
            }
        }

        void startCountdown() {
            stopCountdown();
            elapsed = 0;
            delayBar.setVisibility(View.VISIBLE);
            // post runs the first tick immediately, not after a second.
            enterText.post(this);
        }

        void stopCountdown() {
            // Removing callbacks cancels the next scheduled tick. elapsed keeps its value until
            // the next start resets it.
            enterText.removeCallbacks(this);
            delayBar.setVisibility(View.GONE);
        }
    }

    private void setCurrentHolder(TrumpetItemHolder holder) {
        // Selecting the same row again leaves it in edit mode.
        if (YWUtils.isNotEmpty(currentHolder) && currentHolder != holder) {
            currentHolder.cancelEdit();
        }
        currentHolder = holder;
    }
}
