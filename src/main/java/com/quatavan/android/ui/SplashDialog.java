/*
 * Shows a full-screen splash image, closes it after two seconds and then runs a stored callback.
 * showWithCallback is the entry point. If the shared splash flag is already set, it runs the
 * callback at once. Otherwise it builds a new dialog and cancels any earlier one. When no drawable
 * matches the current orientation, the dialog closes straight away through run(), which still runs
 * the callback.
 */
package com.quatavan.android.ui;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

public class SplashDialog extends WebDialog implements Runnable {
    private static final long SHOW_DELAY = 2000;
    private static SplashDialog currentSplash;
    /**
     * This field is static so the callback outlives the dialog that stored it. Whichever splash
     * reaches run() invokes it.
     */
    private static Runnable onClosed;

    public static void showWithCallback(Runnable callback) {
        if (SdkData.isSplashShown()) {
            if (YWUtils.isNotEmpty(callback)) callback.run();
        } else {
            if (YWUtils.isNotEmpty(callback)) onClosed = callback;
            SplashDialog splashDialog = new SplashDialog();
            splashDialog.showSafely();
            // The new splash is shown before the previous one is cancelled. Cancelling removes the
            // old splash's pending close, so only the new splash's timer runs the callback.
            if (YWUtils.isNotEmpty(currentSplash)) currentSplash.cancel();
            currentSplash = splashDialog;
        }
    }

    private boolean hasImage;

    private SplashDialog() {
        // getIdentifier returns 0 when no drawable of that name exists. That leaves hasImage false
        // and sets no content view, so showSafely closes the dialog at once.
        int imageId = YWUtils.isPortrait() ? findDrawableId("quatavan_splash_port")
                : findDrawableId("quatavan_splash_land");
        if (imageId != 0) {
            hasImage = true;
            setContentView(createImageView(imageId));
        }
    }

    private int findDrawableId(String name) {
        Resources resources = getContext().getResources();
        return resources.getIdentifier(name, "drawable", getContext().getPackageName());
    }

    private View createImageView(int imageId) {
        ImageView imageView = new ImageView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(imageId);
        return imageView;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The given layout params are ignored, so the content always fills the dialog in both
        // dimensions.
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showSafely() {
        // The flag is set before either branch, so even a splash with no image counts as shown for
        // later showWithCallback calls.
        SdkData.getInstance().setSplashShown(true);
        if (YWUtils.isNotEmpty(getContentView()) && hasImage) {
            YWLogger.d("[onSplash] showing...");
            super.showSafely();
        } else {
            run();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The close is scheduled SHOW_DELAY (2000 ms) after the window appears, not after
        // construction.
        getContentView().postDelayed(this, SHOW_DELAY);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Removing the posted runnable stops a cancelled splash from later running run() and the
        // callback.
        getContentView().removeCallbacks(this);
        super.onCancel(dialog);
    }

    @Override
    public void run() {
        YWLogger.d("[onSplash] closed.");
        // The platform's showSplash is called first, then the dialog is dismissed and the static
        // callback runs.
        SdkCore.getPlatform().showSplash();
        dismiss();
        if (YWUtils.isNotEmpty(onClosed)) onClosed.run();
    }

    /**
     * 判断 splash 是否正在展示
     *
     * @return 是否正在展示
     */
    static boolean isSplashShowing() {
        return YWUtils.isNotEmpty(currentSplash) && currentSplash.isShowing();
    }
}
