/*
 * A draggable floating button, kept as one process-wide instance and added as its own application
 * window to the current activity. showFloating removes any attached window and keeps its position
 * in savedParams. When asked to show, it adds a fresh window at the saved or default spot, moves
 * it to the stored height ratio and posts a snap. A touch drags the window once the finger moves
 * more than 10 pixels. On release, a dragged button snaps to the nearer side and tucks half its
 * child away, while a press with no drag opens a ControlDialog. The clickable flag ties these
 * steps together: moveTo sets it and snapToEdge clears it.
 */
package com.quatavan.android.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatavan.android.core.ActivityTracker;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;
import com.quatavan.android.widget.YWFloating;

/**
 * 始终位于屏幕最上层，"若即若离"的悬浮球
 * <p><b>
 * 折叠模式 跟随窗口 横屏竖屏
 * </b></p>
 */
public class YWUIFloating extends FrameLayout implements View.OnTouchListener {

    /**
     * Created when the class is first loaded, with SdkCore.getApplication() as its context, so
     * that must be ready before getInstance is first called.
     */
    private static YWUIFloating sInstance = new YWUIFloating();

    public static YWUIFloating getInstance() {
        return sInstance;
    }

    private static final int ROTATION_ANGLE = 45;
    private WindowManager windowManager;
    /**
     * Window params of the last removed window, or of a failed layout update; the next show reuses
     * their x and y and then clears this field.
     */
    private WindowManager.LayoutParams savedParams;
    private YWFloating floatingView;
    /**
     * clickable is true after a drag and false after a snap. onLeft records the side the button
     * docks on. attached is true only during showFloating, and onTouch ignores events while it is
     * set.
     */
    private boolean clickable, onLeft, attached;
    private int size, margin = 4, screenWidth, screenHeight;
    private float downRawX, downRawY, touchOffsetX, touchOffsetY,
            yRatio = 1.0f / 3;
    private ValueAnimator animator;
    /**
     * One shared instance, so removeCallbacks in showFloating can cancel the exact runnable that
     * post queued.
     */
    private final Runnable snapRunnable = new YWUtils.Worker() {
        @Override
        protected void onRunning() {
            snapToEdge();
        }
    };
    /**
     * Kept so showFloating can tell whether the control dialog is still on screen.
     */
    private ControlDialog dialog;

    private YWUIFloating() {
        this(SdkCore.getApplication());
    }

    public YWUIFloating(@NonNull Context context) {
        this(context, null);
    }

    public YWUIFloating(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YWUIFloating(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        savedParams = null;
        clickable = true;
        onLeft = true;
        initView(context, attrs);
    }

    /* Core Function */

    /**
     * 初始化悬浮球视图
     */
    private void initView(Context context, AttributeSet attrs) {
        int viewSize = YWUtils.dpToPx(48.0F);
        //noinspection SuspiciousNameCombination
        margin = YWUtils.dpToPx(margin);
        setOnTouchListener(this);

        LayoutParams floatParams = new LayoutParams(viewSize, viewSize);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(floatingView = new YWFloating(context), floatParams);
    }

    /**
     * 显示或隐藏悬浮球
     */
    public synchronized void showFloating(final boolean isShow) {
        try {
            WebDialog dialog = WebDialog.current;
            // A show request is ignored while the control dialog or the current WebDialog is
            // showing; a hide request always goes through.
            if (isShow && ((YWUtils.isNotEmpty(this.dialog) && this.dialog.isShowing())
                    || (YWUtils.isNotEmpty(dialog) && dialog.isShowing()))) {
                YWLogger.d("Control center in reality");
                return;
            }

            screenWidth = YWUtils.getScreenWidth();
            screenHeight = YWUtils.getScreenHeight();
            attached = YWUtils.isNotEmpty(getParent());
            // The window is saved and removed only when no saved params are pending, and any
            // queued snap is dropped first so it cannot touch a removed window.
            if (attached && YWUtils.isEmpty(savedParams)) {
                removeCallbacks(snapRunnable);
                savedParams = (WindowManager.LayoutParams) getLayoutParams();
                windowManager.removeViewImmediate(this);
            }

            if (isShow) {
                //layoutParams
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

                if (YWUtils.isNotEmpty(savedParams)) {
                    layoutParams.x = savedParams.x;
                    layoutParams.y = savedParams.y;
                } else {
                    layoutParams.x = (int) getX();
                    // With no saved position, x keeps the view's current x and y starts at a fifth
                    // of the height in portrait or half in landscape; a 2000 px portrait screen
                    // gives 400.
                    layoutParams.y = screenHeight / (YWUtils.isPortrait() ? 5 : 2);
                }
                // The window manager comes from the current activity on each show, so the window
                // belongs to whichever activity is in front at that moment.
                windowManager = (WindowManager) ActivityTracker.getCurrentActivity()
                        .getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(this, layoutParams);

                // With yRatio at 1/3 on a 2000 px screen, 666.67 differs from 400, so setY moves
                // the window to 666, clamped to the screen.
                if (screenHeight * yRatio != layoutParams.y)
                    setY(screenHeight * yRatio);

                // Posted rather than run at once, so the snap happens after layout has set size.
                post(snapRunnable);
                savedParams = null;
            }
            attached = false;
        } catch (Throwable ex) {
            YWLogger.e(ex, "Hover ball operation failed");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // size drives the edge maths: the docked x is screenWidth - size, and hideToEdge tucks
        // away half of it.
        size = Math.min(getWidth(), getHeight());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (YWUtils.isEmpty(getParent())) {
            return false;
        }

        if (attached) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                return onActionDown(event);
            }

            case MotionEvent.ACTION_MOVE: {
                return onActionMove(event);
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                return onActionUp(event);
            }
        }

        return false;
    }

    private boolean onActionMove(MotionEvent event) {
        final float rawX = event.getRawX();
        final float rawY = event.getRawY();
        // Moves under 10 px on both axes count as a tap. Subtracting the down offsets keeps the
        // finger on the same spot of the button: down at raw x 500 with window x 470 gives offset
        // 30, so raw x 600 moves the window to 570.
        if (Math.abs(rawX - downRawX) > 10 || Math.abs(rawY - downRawY) > 10) {
            float x = rawX - touchOffsetX;
            float y = rawY - touchOffsetY;
            moveTo((int) x, (int) y);
        }
        // Before the threshold is passed, this returns whatever clickable held, which is false
        // after a snap.
        return clickable;
    }

    private boolean onActionDown(MotionEvent event) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        // Offsets between the finger and the window's top-left corner, used by onActionMove.
        touchOffsetX = downRawX - params.x;
        touchOffsetY = downRawY - params.y;
        setDefaultFloatingState(true);
        // The child sits at left 0 inside this container, so setX(0) clears the half-hide
        // translation that hideToEdge applied.
        floatingView.setX(0);
        return true;
    }

    private boolean onActionUp(MotionEvent event) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        // The side is chosen by comparing the button's centre with the screen's middle: with
        // screen width 1080, size 144 and x 400, the centre 472 is below 540, so the button docks
        // left.
        onLeft = params.x + size / 2f < screenWidth / 2f;
        yRatio = (float) params.y / screenHeight;
        // A drag snaps to an edge. A press with no drag opens the control dialog and returns
        // false, so no snap runs.
        if (clickable) {
            snapToEdge();
        } else {
            dialog = new ControlDialog();
            dialog.showSafely();
            return false;
        }
        return clickable;
    }

    protected void moveTo(float x, float y) {
        final WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        params.x = (int) x;
        params.y = (int) y;
        updateLayout(params);
        // Setting clickable here is what marks the gesture as a drag for onActionUp.
        clickable = true;
    }

    /**
     * 移动到屏幕边缘
     * <p>这里有两种状态</p>
     */
    private void snapToEdge() {
        //未拖动过且已停靠在右侧边缘时，直接收起
        if (!(clickable || isOffRightEdge())) {
            //悬浮球未处于停靠角度时，先恢复停靠状态
            if (floatingView.getRotation() != ROTATION_ANGLE) {
                // This branch runs only when there was no drag and x already equals screenWidth -
                // size, so nothing needs animating. The tilt is restored only when the child's
                // rotation is not ROTATION_ANGLE.
                setDefaultFloatingState(false);
                hideToEdge();
            } else {
                //隐藏到一边
                hideToEdge();
            }
        } else {
            //如果当前动画不为空，取消当前动画效果
            if (YWUtils.isNotEmpty(animator)) {
                // Cancels any running snap so two animators do not both write params.x.
                animator.cancel();
            }

            // Animates x over 200 ms to 0, or to screenWidth - size on the right (1080 - 144 =
            // 936), updating the window on each frame. At the end the child tilts, fades and
            // slides half out of view.
            final WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
            //createAnimator
            animator = ValueAnimator
                    .ofFloat(params.x, onLeft ? 0 : screenWidth - size)
                    .setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.x = (int) ((Float) (animation.getAnimatedValue())).floatValue();
                    updateLayout(params);
                }
            });
            animator.addListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.cancel();
                    setDefaultFloatingState(false);
                    hideToEdge();
                }
            });
            animator.start();
        }
        // Re-applies the stored ratio on every snap, so the height clamp also follows screen size
        // changes.
        setY(screenHeight * yRatio);
        clickable = false;
    }

    /**
     * 将悬浮球一半收进屏幕边缘
     */
    private void hideToEdge() {
        // The child shifts by half its size, outward on its docked side: -72 px on the left or +72
        // px on the right when size is 144.
        final int distancex = onLeft ? -size : size;
        int hide = distancex / 2;
        floatingView.animate()
                .translationX(hide).setListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.cancel();
            }
        }).start();
    }

    private void updateLayout(WindowManager.LayoutParams params) {
        try {
            windowManager.updateViewLayout(this, params);
        } catch (Throwable ex) {
            // If the window cannot be updated, for example after removal, the params are kept so
            // the next showFloating restores this position.
            savedParams = params;
            YWLogger.w(ex);
        }
    }

    @Override
    public void setY(float y) {
        //LayoutParams
        final WindowManager.LayoutParams layoutParams =
                (WindowManager.LayoutParams) this.getLayoutParams();
        // Moves the window, not the view, and clamps y to the range 0 to screenHeight - size: -20
        // becomes 0, and 1950 becomes 1856 when the height is 2000 and size is 144. The view must
        // have been added through windowManager, or the cast above fails.
        if (y < 0) {
            layoutParams.y = (int) Math.max(y, 0);
        } else {
            layoutParams.y = (int) Math.min(y, screenHeight - size);
        }

        //updateLayout
        updateLayout(layoutParams);
    }

    private void setDefaultFloatingState(boolean isDefaultState) {
        //悬浮球默认状态：alpha = 1 且旋转角度为0
        floatingView.setRotation(isDefaultState ? 0.0F : (onLeft ? 1 : -1) * ROTATION_ANGLE);
        floatingView.setAlpha(isDefaultState ? 1.0F : 0.6F);
    }

    @SuppressWarnings("ConstantConditions")
    private boolean isOffRightEdge() {
        final WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        // Only an exact match with screenWidth - size counts as docked on the right; any other x,
        // including 0 on the left, counts as off the right edge.
        return !(params.x == screenWidth - size);
    }

    /* Support and Monitor */

    public boolean isOnLeft() {
        return onLeft;
    }

    /**
     * 显示状态回调
     *
     * @param visible 显示状态
     */
    public void onVisibilityChanged(boolean visible) {
    }

    public void onSizeChanged(int size) {
    }

    /**
     * Empty adapter, so anonymous listeners above override only onAnimationEnd.
     */
    private static class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
