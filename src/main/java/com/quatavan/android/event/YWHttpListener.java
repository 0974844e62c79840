/*
 * Base OkHttp callback that can show a loading dialog from construction and moves both response
 * and failure callbacks onto the main thread. There it dismisses the dialog and routes to
 * onSuccess or the two-argument onFailure. Subclasses override onSuccess and may call checkSuccess
 * to parse the body into an ApiResponse, throwing on a non-success result so it reaches onFailure.
 * checkNetwork returns false and shows a disconnection dialog when no network is connected.
 */
package com.quatavan.android.event;

import android.content.DialogInterface;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.error.YWResponseException;
import com.quatavan.android.ui.ConfirmDialog;
import com.quatavan.android.ui.LoadingDialog;
import com.quatavan.android.ui.NetworkCheckDialog;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import java.io.IOException;

import org.json.JSONException;

public abstract class YWHttpListener implements Callback {
    private LoadingDialog loadingDialog;

    public YWHttpListener() {
        // The String cast selects the String constructor, since a bare null would be ambiguous;
        // null content creates no dialog.
        this((String) null);
    }

    public YWHttpListener(String content) {
        // Only non-empty content creates and shows a dialog; otherwise loadingDialog stays null
        // and every loading helper here does nothing.
        if (YWUtils.isNotEmpty(content)) {
            this.loadingDialog = new LoadingDialog(content);
            this.loadingDialog.showSafely();
        }
    }

    /**
     * The given dialog is stored but not shown here.
     */
    public YWHttpListener(LoadingDialog dialog) {
        this.loadingDialog = dialog;
    }

    protected void onSuccess(Response response) throws Throwable {
    }

    /**
     * Dismisses only a dialog that is currently showing, as cleanup before either callback path
     * continues.
     */
    protected void dismissLoading() {
        if (YWUtils.isNotEmpty(loadingDialog) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        if (YWUtils.isNotEmpty(loadingDialog)) loadingDialog.hide();
    }

    public void showLoading() {
        if (YWUtils.isNotEmpty(loadingDialog)) loadingDialog.show();
    }

    private String getResString(int resId) {
        return SdkCore.getApplication().getString(resId);
    }

    /**
     * Hook for subclasses: returning true suppresses the default disconnection dialog in
     * checkNetwork.
     */
    public boolean interceptErrorDialog(YWValueListener<ConfirmDialog> listener) {
        return false;
    }

    public boolean checkNetwork(final YWValueListener<ConfirmDialog> listener) {
        if (!YWUtils.isNetworkConnected()) {
            hideLoading();
            // When intercepted, the loading dialog is only hidden and no error dialog appears.
            if (interceptErrorDialog(listener)) return false;
            YWLogger.d("..........................................." + loadingDialog);
            if (YWUtils.isNotEmpty(loadingDialog)) loadingDialog.dismiss();
            // Xiaomi devices get a different message; the negative button opens a network check
            // and the positive retry button calls the given listener.
            ConfirmDialog.error(YWUtils.isXiaomi() ? getResString(R.string.quatavan_mi_disconnect) :
                    getResString(R.string.quatavan_disconnect_error))
                    .setNegativeButton(R.string.quatavan_detect_text, new YWValueListener<ConfirmDialog>() {
                        @Override
                        public void onValue(ConfirmDialog d) {
                            openNetworkCheck(d);
                        }

                        public void openNetworkCheck(final ConfirmDialog dialog) {
                            // Hidden rather than dismissed so the same error dialog can be shown
                            // again when the check dialog closes.
                            dialog.hide();
                            // Bring the error dialog back once the network check closes
                            new NetworkCheckDialog() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    super.onDismiss(dialogInterface);
                                    dialog.show();
                                }
                            }.showSafely();
                        }
                    }).setPositiveButton(R.string.quatavan_retry_text, listener).showSafely();
            YWLogger.d("..........................................."
                    + (YWUtils.isNotEmpty(loadingDialog) && loadingDialog.isShowing()));
            // Returns false both when intercepted and when the dialog is shown.
            return false;
        }
        return true;
    }

    @Override
    public final void onResponse(Call call, final Response response) throws IOException {
        // Any Throwable from onSuccess, including one from checkSuccess, reaches the worker's
        // onFailure and then the two-argument onFailure.
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            public void onRunning() throws Throwable {
                dismissLoading();
                onSuccess(response);
            }

            @Override
            protected void onFailure(Throwable t) {
                dismissLoading();
                YWHttpListener.this.onFailure(t, YWUtils.getErrorMessage(t));
            }
        });
    }

    @Override
    public final void onFailure(Call call, final IOException e) {
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                dismissLoading();
                YWHttpListener.this.onFailure(e, YWUtils.getErrorMessage(e));
            }

            @Override
            protected void onFailure(Throwable t) {
                dismissLoading();
                // Reached only if the two-argument onFailure itself throws; handling then falls to
                // the worker's default.
                super.onFailure(t);
            }
        });
    }

    /**
     * Reads the body once, so it should be called at most once per response. For example, a body
     * that parses but is not successful throws YWResponseException carrying the ApiResponse; a
     * read error or JSON error is replaced by a localized message.
     */
    protected ApiResponse checkSuccess(Response response) throws Throwable {
        try {
            ApiResponse result = new ApiResponse(response.body().string());
            if (!result.isSuccess()) {
                throw new YWResponseException(result);
            }
            return result;
        } catch (IOException e) {
            throw new Throwable(getResString(R.string.quatavan_response_error));
        } catch (JSONException e) {
            YWLogger.e(e, "Parsing failed");
            throw new Throwable(getResString(R.string.quatavan_analyze_failed));
        } catch (YWResponseException e) {
            // Rethrown as is so the catch-all below does not wrap it and lose the ApiResponse.
            throw e;
        } catch (Throwable e) {
            throw new Throwable(e.getMessage());
        }
    }

    protected void onFailure(Throwable t, String msg) {
        // A message of exactly "Canceled" skips the toast but is still logged.
        if (!TextUtils.equals(msg, "Canceled")) YWUtils.shortToast(msg);
        YWLogger.e(t, "Response error");
    }
}
