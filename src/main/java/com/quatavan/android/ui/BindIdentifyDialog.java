/*
 * Collects a real name and ID number, checks that both are filled in, and posts them to the user
 * API's identify endpoint. While the request runs the dialog is only hidden. A failure shows it
 * again with the typed values still in place. A success stores the parsed real-name result in
 * SdkData, toasts the server message and dismisses the dialog.
 */
package com.quatavan.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWUtils;

import org.json.JSONException;

/**
 * 实名认证界面
 */
public class BindIdentifyDialog extends WebDialog
{
    private EditText nameInput;
    private EditText idInput;
    private TextView submitButton;

    public BindIdentifyDialog()
    {
        setContentView(R.layout.quatavan_identify);

        // Back can close the dialog only when the login result does not mark real-name
        // verification as required; otherwise the user has to submit the form.
        setCancelable(!SdkData.getLoginResult().isRealNameRequired());
        setCanceledOnTouchOutside(false);

        setTitleText(getString(R.string.quatavan_bind_identify));
    }

    /**
     * The field lookups live here so they run right after the layout is inflated; the constructor
     * calls this first, so the fields are set before any click can arrive.
     */
    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);

        nameInput = findViewById(R.id.ywFullName);
        idInput = findViewById(R.id.ywIDCode);
        submitButton = findViewById(R.id.ywSubmit);

        // Taps on submit are throttled and routed to this dialog's onClick, which checks the view
        // id.
        YWUtils.setThrottledClick(submitButton, this);
    }

    /**
     * The window wraps its height to the form, takes its width from getContentWidth, and slides in
     * from the bottom.
     */
    @Override
    protected void applyFullScreenParams(WindowManager.LayoutParams params)
    {
        super.applyFullScreenParams(params);
        params.windowAnimations = R.style.quatavan_bottom_in_out;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = getContentWidth();
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);

        if (view.getId() == R.id.ywSubmit)
        {
            // The name is checked before the ID, so when both are empty only the name prompt is
            // shown.
            if (YWUtils.isEmpty(nameInput.getText()))
            {
                YWUtils.shortToast(getString(R.string.quatavan_identify_name));
                return;
            }

            if (YWUtils.isEmpty(idInput.getText()))
            {
                YWUtils.shortToast(getString(R.string.quatavan_identify_code));
                return;
            }

            // 提交信息确认
            submitIdentify();
        }
    }

    private void submitIdentify()
    {
        // hide keeps the dialog object and its inputs alive, unlike dismiss, so the failure path
        // below can show the same form again.
        hide();

        // 请求地址
        String url = SdkData.getUserApiUrl("/info/identify_set");

        // 请求参数
        YWHashMap params = new YWHashMap("identify", idInput.getText().toString()).put("realName", nameInput.getText().toString());

        // 发送请求
        String title = getString(R.string.quatavan_bind_identify);
        YWUtils.httpPost(url, params, new YWHttpListener(title)
        {
            @Override
            protected void onFailure(Throwable e, String message)
            {
                // After the listener's own failure handling, the hidden form reappears so the user
                // can correct the input and retry.
                super.onFailure(e, message);
                BindIdentifyDialog.this.show();
            }

            @Override
            protected void onSuccess(Response response) throws Throwable
            {
                // checkSuccess turns the raw HTTP response into an ApiResponse before it reaches
                // onIdentifyResult.
                BindIdentifyDialog.this.onIdentifyResult(checkSuccess(response));
            }
        });
    }

    /**
     * 实名信息成功
     */
    protected void onIdentifyResult(ApiResponse response) throws JSONException
    {
        // The result data is parsed into SdkData before the dialog closes, so later real-name
        // checks see the new state.
        SdkData.getInstance().parseRealNameResult(response.getData());
        YWUtils.shortToast(response.getMsg());
        dismiss();
    }
}
