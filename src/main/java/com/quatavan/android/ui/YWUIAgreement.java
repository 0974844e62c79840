/*
 * Shows a white full-screen page, with an optional image drawable looked up by name, while the SDK
 * shows its protocol prompt. onCreate registers the activity as the QuataVanApi event listener
 * before calling showProtocol, so the result callback has a receiver. Only onProtocolEnd acts: it
 * unregisters the listener and, on success, starts the activity class named in this activity's
 * manifest meta-data and then finishes. The other listener callbacks do nothing.
 */
package com.quatavan.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.event.YWEventListener;
import com.quatavan.android.utils.YWLogger;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * 透明的自定义协议弹出页面管理
 */
public class YWUIAgreement extends Activity implements YWEventListener {
    /**
     * Resolved by name at runtime through getIdentifier, so the drawable is found in the running
     * app's package rather than through a compiled resource id.
     */
    private static final String AGREE_IMAGE_NAME = "quatavan_agree_image";
    private static final String MAIN_ACTIVITY_META_KEY = "quatavan.main.activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //动态添加一个Image控件，并加载 drawable/quatavan_agree_image 到控件中去
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setBackgroundColor(Color.WHITE);
        setContentView(iv);

        // getIdentifier returns 0 when no such drawable exists; the page then stays plain white
        // and the full-screen setup is skipped.
        int resId = getResources().getIdentifier(AGREE_IMAGE_NAME, "drawable", getPackageName());
        if (resId != 0) {
            iv.setImageResource(resId);
            setFullScreen();
        }

        QuataVanApi.getInstance().setEventListener(this);
        QuataVanApi.getInstance().showProtocol();
    }

    /**
     * 布局全屏设置
     */
    private void setFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        try {
            // The cutout mode is set by reflection; on failure it is logged and the attributes are
            // still written back below.
            Field field = attr.getClass().getDeclaredField("layoutInDisplayCutoutMode");
            field.setAccessible(true);
            field.set(attr, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        } catch (Throwable e) {
            YWLogger.w(e, "全屏适配失败");
        }
        getWindow().setAttributes(attr);
    }

    /**
     * 结束弹出页面[点击同意]
     */
    @Override
    public void onProtocolEnd(QuataVanState state) {
        // The listener is removed whatever the state. On failure the activity stays open but no
        // longer receives protocol events.
        QuataVanApi.getInstance().removeListener(this);
        if (state.isSuccess()) {
            try {
                //读取 meta-data 中配置的主 Activity 并启动
                startMainActivity();
            } catch (Throwable e) {
                YWLogger.w(e, "进入失败");
            }
            // finish runs even when starting the main activity threw, because that exception is
            // caught just above.
            finish();
        }
    }

    /**
     * 读取 meta-data 中配置的主 Activity 并启动
     */
    @SuppressWarnings("ConstantConditions")
    void startMainActivity() throws Throwable {
        // Reads the string under MAIN_ACTIVITY_META_KEY from this activity's own manifest entry.
        // Missing meta-data, a missing key or an unknown class name each throw, and onProtocolEnd
        // catches the error.
        String className = getPackageManager()
                .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
                .metaData.getString(MAIN_ACTIVITY_META_KEY);
        startActivity(new Intent(getApplication(), Class.forName(Objects.requireNonNull(className))));
    }

    @Override
    public void onInitFinished(QuataVanState state) {
        // 无用处理
    }

    @Override
    public void onLoginFinished(QuataVanState state, QuataVanUser user) {
        // 无用处理
    }

    @Override
    public void onPayFinished(QuataVanState state, QuataVanPay pay) {
        // 无用处理
    }

    @Override
    public void onLogoutFinished(QuataVanState state) {
        // 无用处理
    }

    @Override
    public void onExitFinished(QuataVanState state) {
        // 无用处理
    }

    @Override
    public void onUpRoleFinished(QuataVanState state, QuataVanRole role) {
        // 无用处理
    }
}
