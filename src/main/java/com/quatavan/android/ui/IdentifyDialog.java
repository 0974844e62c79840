/*
 * Showing this dialog starts a real-name check for the user id given at construction: it posts the
 * app id and user id to the user API's identify-check endpoint and logs the outcome. Failures log
 * the throwable and message, while success turns the response into an ApiResponse and logs its
 * message.
 */
package com.quatavan.android.ui;

import okhttp3.Response;
import com.quatavan.android.bean.QuataVanIdentify;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import org.json.JSONException;

public class IdentifyDialog extends WebDialog {
    private final String userId;

    public IdentifyDialog(String userId) {
        this.userId = userId;
    }

    @Override
    public void showSafely() {
        checkIdentify(userId);
    }

    /**
     * 实名校验
     */
    private void checkIdentify(final String userId) {
        final String url = SdkData.getUserApiUrl("/game/check/identify");
        final YWHashMap params = new YWHashMap()
                .put("appId", SdkData.getAppId())
                .put("userId", userId)
                .put("sign", "");

        // The post is asynchronous, so checkIdentify returns before either callback runs.
        YWUtils.httpPost(url, params, new YWHttpListener() {
            @Override
            protected void onFailure(Throwable throwable, String error) {
                YWLogger.e(throwable, error);
                onCheckFailed(error);
            }

            @Override
            protected void onSuccess(Response response) throws Throwable {
                // Any exception from checkSuccess or onCheckSuccess escapes through onSuccess,
                // which is declared to throw Throwable.
                onCheckSuccess(checkSuccess(response));
            }
        });
    }

    private void onCheckFailed(String error) {
        YWLogger.d("%s", error);
    }

    private void onCheckSuccess(ApiResponse data) throws JSONException {
        YWLogger.d("%s", data.getMsg());
        QuataVanIdentify identify = new QuataVanIdentify();
    }
}
