/*
 * Drives SDK initialisation behind a loading dialog with no message. show clears any stored login
 * result, and showSafely then requests the OAID. When the OAID arrives, the init endpoint is
 * called. On success the init data is parsed into SdkData, the platform may be replaced, and the
 * platform's onInit gets a success state. On failure an error dialog offers a retry that restarts
 * initialisation.
 */
package com.quatavan.android.ui;

import android.text.TextUtils;

import okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.event.YWOAIDListener;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.platform.QuataVanPlatform;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

/**
 * 初始化弹窗
 */
public class InitDialog extends LoadingDialog implements YWOAIDListener
{
    public InitDialog()
    {
        // A null message leaves the loading text empty.
        super(null);
    }

    @Override
    public void showSafely()
    {
        super.showSafely();

        // 获取OAID
        QuataVanApi.getInstance().getOAID(this);
    }

    @Override
    public void show()
    {
        // 清除登录数据
        SdkData.getInstance().clearLoginResult();

        super.show();
    }

    @Override
    public void onFinished(String oaid)
    {
        // The OAID is only logged; this request sends no parameters.
        YWLogger.d("OAID: %s", oaid);

        // 请求初始化接口
        YWUtils.httpPost(SdkData.getUserPhoneUrl("/init"), null, new YWHttpListener(this)
        {
            @Override
            protected void onFailure(Throwable e, String message)
            {
                super.onFailure(e, message);
                showInitError(e, message);
            }

            @Override
            protected void onSuccess(Response response) throws Throwable
            {
                ApiResponse apiResponse = checkSuccess(response);

                // The init result is stored before handleInitResult runs, because that method
                // reads it back through SdkData.getInitResult.
                SdkData.getInstance().parseInitResult(apiResponse.getData());

                handleInitResult(apiResponse);
            }
        });
    }

    /**
     * 处理初始化结果
     */
    private void handleInitResult(ApiResponse response)
    {
        // 刷新平台当前的渠道
        if (!TextUtils.equals("yxchannelmain", SdkData.getSdkPlatform()))
        {
            if (SdkData.getInitResult().isLoginModeDefault())
            {
                YWLogger.d("The current channel is invalid(%s)", SdkData.getSdkPlatform());
                SdkCore.setPlatform(new QuataVanPlatform(SdkData.getSdkPlatform(), SdkData.getPaymentCode()));
            }
        }

        // 触发成功回调
        SdkCore.getPlatform().onInit(QuataVanState.ofSuccess(response.getMsg()));
    }

    /**
     * 显示初始化错误对话框
     */
    private void showInitError(Throwable e, String message)
    {
        // Retry goes back through QuataVanApi.onInit rather than just re-sending the request.
        ConfirmDialog.error(message).setPositiveButton(R.string.quatavan_retry_text, new YWValueListener<ConfirmDialog>()
        {
            @Override
            public void onValue(ConfirmDialog dialog)
            {
                QuataVanApi.getInstance().onInit();
            }
        }).showSafely();
    }
}
