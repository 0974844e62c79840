/*
 * Draws a round floating button: the FrameLayout paints two thin radial-gradient rings near its
 * edge, and a circle-cropped logo and a small app-name label are stacked over them as children.
 * The parent and LogoView both size themselves from the smaller of width and height and rebuild
 * their shaders on each layout pass, so their drawing depends on a completed layout.
 */
package com.quatavan.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatavan.android.R;
import com.quatavan.android.utils.YWUtils;

public class YWFloating extends FrameLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int diameter;

    public YWFloating(Context context) {
        this(context, null);
    }

    public YWFloating(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YWFloating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public YWFloating(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // ViewGroups skip onDraw by default; clearing this flag lets the rings be painted.
        setWillNotDraw(false);

        FrameLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added before the label, so the label draws on top of the logo.
        addView(new LogoView(context), params);

        // 悬浮球上的文字（占位图标只是色块）
        TextView label = new TextView(context);
        label.setText(R.string.app_name);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        diameter = Math.min(getWidth(), getHeight());

        updateGradients();
    }

    /**
     * The highlight is clear until 80% of the radius, peaks at half-opaque white at 92% and is
     * gone by 93%; a 100 px ball gets a bright line about 46 px from the centre.
     */
    private void updateGradients() {
        int radius = diameter / 2;

        int[] highlightColors = {
                0,
                YWUtils.withAlpha(0.5f, Color.WHITE),
                0
        };

        float[] highlightPositions = {
                0.8f,
                0.92f,
                0.93f
        };

        RadialGradient highlightGradient = new RadialGradient(
                radius, radius, radius,
                highlightColors, highlightPositions,
                Shader.TileMode.MIRROR);

        highlightPaint.setShader(highlightGradient);


        // The shadow begins where the highlight ends, peaks at 10% black at 94% and fades out at
        // the edge.
        int[] colors = {
                0,
                YWUtils.withAlpha(0.1f, Color.BLACK),
                0
        };

        float[] positions = {
                0.93f,
                0.94f,
                1.0f
        };

        RadialGradient gradient = new RadialGradient(
                radius, radius, radius,
                colors, positions,
                Shader.TileMode.MIRROR);

        shadowPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int radius = diameter / 2;

        // Highlight before shadow; children draw after onDraw, so the logo and label cover both
        // rings.
        canvas.drawCircle(radius, radius, radius, highlightPaint);

        canvas.drawCircle(radius, radius, radius, shadowPaint);
    }

    static class LogoView extends ImageView {
        private static final float logoScale = 0.9f;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Inset between the view edge and the logo circle, in raw pixels rather than dp.
         */
        private int padding = 4;
        private int size;

        public LogoView(Context context) {
            this(context, null);
        }

        public LogoView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public LogoView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context, attrs);
        }

        private void init(Context context, AttributeSet attrs) {
            setFocusableInTouchMode(false);
            setClickable(false);
            setFocusable(false);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            size = Math.min(getWidth(), getHeight());

            updateShader();
        }

        private void updateShader() {
            // The target is the square inside the padding, e.g. 92 px for a 100 px view.
            int size = this.size - 2 * padding;

            Bitmap bitmap = toBitmap(size, size, getContext().getDrawable(R.drawable.quatavan_logo_));

            Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            // Taking the larger ratio makes the bitmap cover the whole square, cropping the longer
            // side; a 46x92 bitmap in a 92 px square gets scale 2.
            float scale = Math.max(size * 1.0f / bitmap.getWidth(), size * 1.0f / bitmap.getHeight());

            Matrix matrix = new Matrix();
            // Pivoting at (padding, padding) keeps that point fixed while the image scales.
            matrix.setScale(scale, scale, padding, padding);

            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // 0.9 * 255 = 229.5, truncated to 229.
            paint.setAlpha((int)(0.9 * 255));

            // Integer halves: a 101 px view gives centre 50 and, with padding 4, radius 46.
            canvas.drawCircle(size / 2, size / 2, (size / 2) - padding, paint);
        }

        /**
         * A BitmapDrawable yields its own bitmap whatever size was asked for; any other drawable
         * is rendered into a new ARGB bitmap at its intrinsic size where that is positive, else at
         * the given width or height.
         */
        public static Bitmap toBitmap(int width, int height, Drawable drawable) {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable)drawable).getBitmap();
            }

            if (drawable.getIntrinsicWidth() > 0) width = drawable.getIntrinsicWidth();
            if (drawable.getIntrinsicHeight() > 0) height = drawable.getIntrinsicHeight();

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
