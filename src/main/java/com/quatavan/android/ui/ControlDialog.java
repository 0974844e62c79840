/*
 * A console dialog that pairs a web view with a strip of tab buttons built from the login result's
 * float items. Picking a tab loads its URL with the current role's server id and role id appended.
 * The landscape flag (true when the screen is taller than wide) sets the strip's orientation,
 * size, padding and side, and the window is placed to match. The floating widget's side also
 * decides where the strip and the window go. The web view is resumed and paused with the dialog's
 * start and stop and released on dismiss.
 */
package com.quatavan.android.ui;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.YWLoginResult;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;
import com.quatavan.android.widget.YWWebView;

import java.util.List;

/**
 * 控制台
 */
public class ControlDialog extends WebDialog implements RadioGroup.OnCheckedChangeListener
{
    private YWWebView webView;
    private RadioGroup radioGroup;

    /**
     * Computed once when the field is initialised, before the constructor body calls
     * setContentView, so the layout is fixed to the screen shape at creation time.
     */
    private boolean landscape = YWUtils.getScreenHeight() > YWUtils.getScreenWidth();

    public ControlDialog()
    {
        setContentView(R.layout.quatavan_control);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);

        webView = findViewById(R.id.ywWebView);
        radioGroup = new RadioGroup(getContext());

        // 设置JS协议
        webView.addJavascriptInterface(this, "appAndroidJS");

        // 设置子按钮布局
        int hw = FrameLayout.LayoutParams.MATCH_PARENT;
        int sh = YWUtils.dpToPx(56);
        // When landscape is true the strip is full width and 56dp high (a bottom bar); otherwise
        // it is 56dp wide and full height (a side column).
        radioGroup.setLayoutParams(new FrameLayout.LayoutParams(landscape ? hw : sh, landscape ? sh : hw));

        // 设置主布局的方向
        ((LinearLayout) super.getContentView()).setOrientation(landscape ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        // 设置子按钮的方向
        radioGroup.setOrientation(landscape ? RadioGroup.HORIZONTAL : RadioGroup.VERTICAL);

        // 根据悬浮窗位置动态移动RadioGroup
        boolean onLeft = YWUIFloating.getInstance().isOnLeft();
        int pd = YWUtils.dpToPx(16);

        // Only a side column with the floating widget on the left is inserted at index 0, ahead of
        // the web view; every other case appends the strip after it.
        if (!landscape && onLeft)
        {
            radioGroup.setPadding(pd, 0, 0, 0);
            ((LinearLayout) super.getContentView()).addView(radioGroup, 0);
        }
        else
        {
            if (landscape)
            {
                radioGroup.setPadding(0, 0, 0, pd);
            }
            else
            {
                radioGroup.setPadding(0, 0, pd, 0);
            }
            ((LinearLayout) super.getContentView()).addView(radioGroup);
        }

        radioGroup.setBackgroundColor(Color.WHITE);
        radioGroup.setOnCheckedChangeListener(this);

        // 设置子按钮的对齐方式
        radioGroup.setGravity(landscape ? Gravity.BOTTOM : onLeft ? Gravity.LEFT : Gravity.RIGHT);
    }

    @Override
    protected void applyFullScreenParams(WindowManager.LayoutParams params)
    {
        super.applyFullScreenParams(params);
        int sw = YWUtils.getScreenWidth(), sh = YWUtils.getScreenHeight();

        // The window width starts as the shorter screen side; on a 1080x2340 screen it is 1080,
        // and the height becomes 1080 * 1.35 = 1458.
        params.width = Math.min(sw, sh);

        if (sh > sw)
        {
            // 竖屏时显示在下方
            params.windowAnimations = R.style.quatavan_bottom_in_out;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
            params.height = (int) (params.width * 1.35F);
        }
        else
        {
            // 横屏时显示在左侧或右侧
            params.width += YWUtils.dpToPx(40);

            // The side the window slides in from and is anchored to follows the floating widget's
            // current side.
            if (YWUIFloating.getInstance().isOnLeft())
            {
                params.windowAnimations = R.style.quatavan_left_in_out;
                params.gravity = Gravity.LEFT;
            }
            else
            {
                params.windowAnimations = R.style.quatavan_right_in_out;
                params.gravity = Gravity.RIGHT;
            }
        }
    }

    @Override
    public void showSafely()
    {
        super.showSafely();
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        super.onShow(dialog);
        // Buttons are created each time the dialog appears. Checking the first button fires
        // onCheckedChanged, which loads that tab's URL, so the web view stays empty when there are
        // no items.
        List<YWLoginResult.FloatItem> items = SdkData.getLoginResult().getFloatItems();

        if (YWUtils.isNotEmpty(items))
        {
            for (YWLoginResult.FloatItem item : items)
            {
                radioGroup.addView(createRadioButton(item));
            }
            ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        }
    }

    private RadioButton createRadioButton(final YWLoginResult.FloatItem item)
    {
        final Resources resources = getContext().getResources();
        // This anonymous subclass shifts the canvas in onDraw so the icon and label are drawn
        // vertically centred.
        final RadioButton button = new RadioButton(getContext())
        {
            @Override
            protected void onDraw(Canvas canvas)
            {
                adjustDrawableOffset(this, canvas);
                super.onDraw(canvas);
            }
        };

        // 设置按钮的内边距
        applyButtonPadding(button);

        // 设置默认图标（透明）
        setStateDrawables(button,
                resources.getDrawable(R.drawable.quatavan_transparent),
                resources.getDrawable(R.drawable.quatavan_transparent));

        // Icon A is fetched first and icon B only inside A's success handler, so the placeholders
        // are replaced only when both downloads succeed. Both listeners return true from
        // interceptErrorDialog and leave onFailure empty, so a failed download just keeps the
        // transparent icons.
        YWUtils.httpGet(item.getIconA(), null, new YWHttpListener()
        {
            @Override
            protected void onSuccess(Response response) throws Throwable
            {
                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                final Drawable drawableA = new BitmapDrawable(resources, bitmap);

                YWUtils.httpGet(item.getIconB(), null, new YWHttpListener()
                {
                    @Override
                    protected void onSuccess(Response response) throws Throwable
                    {
                        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        final Drawable drawableB = new BitmapDrawable(resources, bitmap);

                        // A becomes the unchecked image and B the checked one.
                        setStateDrawables(button, drawableA, drawableB);
                    }

                    @Override
                    public boolean interceptErrorDialog(YWValueListener<ConfirmDialog> listener)
                    {
                        return true;
                    }

                    @Override
                    protected void onFailure(Throwable e, String message)
                    {
                    }
                });
            }

            @Override
            public boolean interceptErrorDialog(YWValueListener<ConfirmDialog> listener)
            {
                return true;
            }

            @Override
            protected void onFailure(Throwable e, String message)
            {
            }
        });

        // A size of 0 along the strip's axis with weight 1 shares the strip equally among the
        // buttons; the other dimension is 36dp.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(landscape ? 0 : YWUtils.dpToPx(36),
                landscape ? YWUtils.dpToPx(36) : 0);

        // 设置等权重排列
        params.weight = 1;

        // 颜色
        ColorStateList colors = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked},
                },
                new int[]{
                        resources.getColor(R.color.quatavan_theme),
                        Color.GRAY
                }
        );

        // The label size is 10sp in pixels times the system font scale, so a scale of 1.3 gives
        // 13sp worth of pixels.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, SdkData.getSysFontScale() * YWUtils.spToPx(10));
        button.setCompoundDrawablePadding(0); // 文字和图标间距
        button.setIncludeFontPadding(false);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(colors);
        button.setLayoutParams(params);
        // Passing null removes the default radio circle, leaving only the top icon and the text.
        button.setButtonDrawable(null);
        button.setText(item.getName());
        // The tag carries the tab's URL, which onCheckedChanged reads back.
        button.setTag(item.getUrl());

        return button;
    }

    /**
     * 设置按钮的内边距
     */
    private void applyButtonPadding(RadioButton button)
    {
        int t = 0;
        int l = 0;
        int r = 0;
        int b = 0;

        // In landscape the button gets 8dp at the top; in a side column it gets 8dp on the side
        // facing the web view, which is the right when the widget is on the left.
        if (landscape)
        {
            t = YWUtils.dpToPx(8);
        }
        else
        {
            if (YWUIFloating.getInstance().isOnLeft())
            {
                r = YWUtils.dpToPx(8);
            }
            else
            {
                l = YWUtils.dpToPx(8);
            }
        }

        button.setPadding(l, t, r, b);
    }

    /**
     * 调整按钮图标的位置
     */
    private void adjustDrawableOffset(RadioButton button, Canvas canvas)
    {
        // Index 1 of getCompoundDrawables is the top drawable, where setStateDrawables places the
        // icon.
        Drawable drawable = button.getCompoundDrawables()[1];

        if (YWUtils.isNotEmpty(drawable))
        {
            Paint paint = button.getPaint();
            Paint.FontMetrics fm = paint.getFontMetrics();
            float txtH = fm.bottom - fm.top;
            float drawableH = drawable.getBounds().height();
            // ty is half the gap between the content height and the button height. For example,
            // with text 14px, icon 24px, padding 0 and a button 60px high, the content is 38px,
            // the top padding is 22px and ty = (38 - 60) / 2 = -11. The content is pushed to the
            // bottom and then shifted up by 11px, which centres it.
            float tx = 0, ty = (txtH + drawableH + button.getCompoundDrawablePadding() - button.getHeight()) / 2F;

            // 按文字和图片的总高度设置顶部内边距
            button.setPadding(0, (int) (button.getHeight() - (txtH + drawableH + button.getCompoundDrawablePadding())), 0, 0);

            // 移动画布高度使文字和图片垂直居中
            canvas.translate(tx, ty);
        }
    }

    /**
     * 设置按钮的状态图标
     */
    private void setStateDrawables(RadioButton button, Drawable unselected, Drawable selected)
    {
        int lh = YWUtils.dpToPx(24);
        StateListDrawable drawable = new StateListDrawable();
        // The bounds must be set by hand because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws each drawable with its existing bounds.
        drawable.setBounds(0, 0, lh, lh);
        drawable.addState(new int[]{-android.R.attr.state_checked}, unselected);
        drawable.addState(new int[]{android.R.attr.state_checked}, selected);
        button.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // The URL comes from the checked button's tag; String.valueOf turns a null tag into
        // "null".
        String url = String.valueOf(group.findViewById(checkedId).getTag());
        // Without a current role, both ids are sent as empty strings.
        String cpServerId = YWUtils.isNotEmpty(SdkData.getRole()) ? SdkData.getRole().getServerId() : "";
        String cpRoleId = YWUtils.isNotEmpty(SdkData.getRole()) ? SdkData.getRole().getRoleId() : "";

        // The ids are joined with "&", so a tag ending in "?x=1" becomes
        // "?x=1&cpServerId=S&cpRoleId=R".
        webView.loadUrl(String.format("%s&cpServerId=%s&cpRoleId=%s", url, cpServerId, cpRoleId));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The web view's onResume and onPause follow the dialog's start and stop, so its page runs
        // only while the dialog is visible.
        webView.onResume();
        YWLogger.d("");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        webView.onPause();
        YWLogger.d("");
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // The web view is released on dismiss, so this dialog instance is not meant to be shown
        // again afterwards.
        webView.release();
        YWLogger.d("");
    }
}
