/*
 * Runs a step-by-step network diagnosis inside a confirm dialog and shows a colored HTML log as it
 * goes. Showing the dialog starts runNetworkCheck, which writes the network type and then checks
 * five addresses one after another: each check resolves the host on a pooled thread, records a
 * masked address, times an HTTP GET and hands control back to the main thread to start the next.
 * logText is the shared log that every step appends to. isChecking keeps a retry from starting a
 * second chain, and isFinished stops updates once the dialog is dismissed.
 */
package com.quatavan.android.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkCheckDialog extends ConfirmDialog {

    /**
     * Starts true so the message view is not written before showSafely; dismissal sets it back to
     * true.
     */
    private boolean isFinished = true;
    private boolean isChecking;
    /**
     * Host lookups run on this pool; onDismiss shuts it down, so it serves a single showing of the
     * dialog.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private TextView messageView;
    private String logText;

    public NetworkCheckDialog() {
        super(R.string.quatavan_checknet_title);
        setCanceledOnTouchOutside(false);

        messageView = findViewById(R.id.ywMessage);
        messageView.setGravity(Gravity.START);
        // Text size is given in pixels: 14sp converted, then scaled by the system font scale held
        // in SdkData.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, YWUtils.spToPx(14.0F) * SdkData.getSysFontScale());

        // The negative button retries and the positive button closes; close calls the base dismiss
        // directly because this class's dismiss does nothing.
        setNegativeButton(R.string.quatavan_retry_text, new YWValueListener<ConfirmDialog>() {

            @Override
            public void onValue(ConfirmDialog dialog) {
                handleRetry(dialog);
            }

            public void handleRetry(ConfirmDialog dialog) {
                runNetworkCheck();
            }
        }).setPositiveButton(R.string.quatavan_close_text, new YWValueListener<ConfirmDialog>() {
            @Override
            public void onValue(ConfirmDialog dialog) {
                handleClose(dialog);
            }

            public void handleClose(ConfirmDialog dialog) {
                NetworkCheckDialog.super.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            super.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showSafely() {
        // Updates are allowed only once the base class has shown the dialog.
        super.showSafely();
        isFinished = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        isFinished = true;
        executor.shutdown();
        super.onDismiss(dialog);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        runNetworkCheck();
    }

    /**
     * Each call replaces the whole message with the full log rendered from HTML.
     */
    private void updateMessage(String text) {
        if (!isFinished) {
            messageView.setText(Html.fromHtml(text));
        }
    }

    /**
     * Ignored while a chain is running; isChecking is cleared only in the last callback. Each run
     * starts a fresh log, so a retry does not append to the previous output.
     */
    private void runNetworkCheck() {
        if (isChecking) return;
        isChecking = true;
        logText = formatLabel("网络连接");
        String networkType = YWUtils.getNetworkType();
        logText += formatValue(networkType);
        updateMessage(logText);

        logText += formatLabel("<br/>网络测试");
        // Checks run in sequence: a plain HTTP and an HTTPS public address, then the user phone,
        // user API and pay phone URLs from SdkData. Each callback appends the label for the next
        // check and starts it, and the boolean result is not read.
        pingHost("http://m.baidu.com/", new YWValueListener<Boolean>() {

            @Override
            public void onValue(Boolean result) {
                onResult(result);
            }

            public void onResult(Boolean result) {
                logText += formatLabel("<br/>网络测试");
                pingHost("https://m.baidu.com/", new YWValueListener<Boolean>() {

                    @Override
                    public void onValue(Boolean result) {
                        onResult(result);
                    }

                    public void onResult(Boolean result) {
                        logText += formatLabel("<br/>服务测试");
                        pingHost(SdkData.getUserPhoneUrl(""), new YWValueListener<Boolean>() {

                            @Override
                            public void onValue(Boolean result) {
                                onResult(result);
                            }

                            public void onResult(Boolean result) {
                                logText += formatLabel("<br/>服务测试");
                                pingHost(SdkData.getUserApiUrl(""), new YWValueListener<Boolean>() {

                                    @Override
                                    public void onValue(Boolean result) {
                                        onResult(result);
                                    }

                                    public void onResult(Boolean result) {
                                        logText += formatLabel("<br/>服务测试");
                                        pingHost(SdkData.getPayPhoneUrl(""), new YWValueListener<Boolean>() {

                                            @Override
                                            public void onValue(Boolean result) {
                                                onResult(result);
                                            }

                                            public void onResult(Boolean result) {
                                                isChecking = false;
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Resolves the URL's host on the pool. A failed lookup logs "UNKNOWN... -1" and still calls
     * the listener, so the chain goes on.
     */
    private void pingHost(String url, final YWValueListener<Boolean> listener) {
        executor.execute(new YWUtils.Worker() {

            @Override
            protected void onRunning() throws Throwable {
                // resolve the host and mask the digits of its address
                final String ip = InetAddress.getByName(Uri.parse(url).getHost()).getHostAddress()
                        .replaceAll("(?<=\\d)\\d(?=\\d)", "*")
                        .replaceAll("(?<=\\d)\\d", "*");
                YWUtils.mainThread(new YWUtils.Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        logText += ip + "... ";
                        updateMessage(logText);
                    }
                });
                // Runs only after the lookup succeeds; the timing covers just the HTTP request.
                httpCheck(url, listener);
            }

            @Override
            protected void onFailure(Throwable tr) {
                super.onFailure(tr);
                YWUtils.mainThread(new YWUtils.Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        logText += "UNKNOWN... -1";
                        updateMessage(logText);
                        listener.onValue(true);
                    }
                });
            }
        });
    }

    /**
     * Times the GET from the moment it is started here. Success and failure both append the
     * elapsed time, a failure with a leading "-", then call the listener on the main thread.
     */
    private void httpCheck(String url, final YWValueListener<Boolean> listener) {
        final long startTime = System.currentTimeMillis();
        YWUtils.httpGet(url, null, new YWHttpListener() {
            @Override
            protected void onFailure(Throwable tr, String content) {
                YWLogger.e(tr, content);
                YWUtils.mainThread(new YWUtils.Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        logText += "-" + formatDuration(System.currentTimeMillis() - startTime);
                        updateMessage(logText);
                        listener.onValue(true);
                    }
                });
            }

            @Override
            protected void onSuccess(Response response) throws Throwable {
                YWUtils.mainThread(new YWUtils.Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        logText += formatDuration(System.currentTimeMillis() - startTime);
                        updateMessage(logText);
                        listener.onValue(true);
                    }
                });
            }
        });
    }

    private String formatLabel(String text) {
        return String.format("<font color='#FF9800'>%s：</font>", text);
    }

    private String formatValue(String text) {
        return String.format("<font color='white'>%s</font>", text);
    }

    /**
     * For example 1500 gives "<font color='#e0aa21'>1500ms</font>".
     */
    private String formatDuration(long duration) {
        return String.format("<font color='%s'>%sms</font>", durationColor(duration), duration);
    }

    /**
     * Up to 1000 ms is green, up to 2000 ms amber, anything longer red.
     */
    private String durationColor(long duration) {
        if (duration <= 1000) {
            return "#00CD00";
        } else if (duration <= 2000) {
            return "#e0aa21";
        } else {
            return "#EE2C2C";
        }
    }

    @Override
    public void dismiss() {
        // ignored; the dialog closes through the close button or the back key
    }
}
