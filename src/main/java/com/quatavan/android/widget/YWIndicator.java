/*
 * Draws a horizontal row of circular dots with one highlighted. Setters store count, index and
 * colours and request a relayout or redraw; onMeasure and onDraw step across the row with the same
 * width, spacing and stroke values.
 */
package com.quatavan.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quatavan.android.utils.YWUtils;

/*
 * Indicator 指示器
 */

public class YWIndicator extends View {
    // 设置 = 尺寸 ======================================================================================

    private int indicatorWidth = YWUtils.dpToPx(8.0F);

    private int indicatorHeight = YWUtils.dpToPx(8.0F);

    private int spacing = YWUtils.dpToPx(8.0F);

    /**
     * Number of dots; also the upper bound for currentIndex.
     */
    private int count = 3;

    /**
     * Zero by default, so unselected dots are filled; a positive width outlines them and widens
     * both the measured size and the gap between centres.
     */
    private int strokeWidth = YWUtils.dpToPx(0.0F);

    /**
     * Outline colour for unselected dots when strokeWidth is positive; nothing in this class
     * reassigns it.
     */
    private int strokeColor = Color.WHITE;

    private int fillColor = Color.BLACK;

    private int selectedColor = Color.RED;

    private int currentIndex = 0;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YWIndicator(Context context) {
        this(context, null);
    }

    public YWIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YWIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public YWIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    // 初始化 =========================================================================================

    private void init(Context context, AttributeSet attrs) {

    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setIndicatorSize(int size) {
        setIndicatorHeight(size);
        setIndicatorWidth(size);
    }

    public void setIndicatorCount(int count) {
        this.count = count;
        // Width depends on count, so a layout pass is needed, not just a redraw.
        requestLayout();
        invalidate();
    }

    public void setCurrentIndex(int index) {
        // Clamped to 0..count-1: with 3 dots, 5 becomes 2 and -1 becomes 0.
        this.currentIndex = Math.min(Math.max(0, index), count - 1);
        invalidate();
    }

    public void setColors(int fillColor, int selectedColor) {
        this.fillColor = fillColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    // 视图 ========================================================================================

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int wSpec = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpec = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // Unless the width is exact, the content width replaces the spec size, even under AT_MOST;
        // the defaults (3 dots of 8dp, 8dp gaps, no stroke) give 40dp plus padding.
        if (wSpec != MeasureSpec.EXACTLY) {
            wSize = paddingLeft + paddingRight + count * indicatorWidth + (count - 1) * spacing + count * 2 * strokeWidth;
        }
        if (hSpec != MeasureSpec.EXACTLY) {
            // With the default zero stroke this is the vertical padding plus one dot height.
            hSize = paddingTop + paddingBottom + indicatorHeight + 2 * count * strokeWidth;
        }
        setMeasuredDimension(wSize, hSize);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStrokeWidth(strokeWidth);
        paint.setTextAlign(Paint.Align.CENTER);

        // The smaller dimension sets the radius, so non-square sizes still draw circles.
        int radius = Math.min(indicatorWidth, indicatorHeight) / 2;
        // Centres start half a dot plus the stroke inside the left padding; if 8dp converts to 16
        // px, the three default centres fall at 8, 40 and 72 px.
        int x = indicatorWidth / 2 + getPaddingLeft() + strokeWidth;
        int y = indicatorHeight / 2 + getPaddingTop() + strokeWidth;
        for (int i = 0; i < count; i++) {
            if (i == currentIndex) {
                paint.setColor(selectedColor);
                // The selected dot is filled in selectedColor even when the others are outlined.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(x, y, radius, paint);
                x += indicatorWidth;
            } else {
                if (strokeWidth > 0) {
                    paint.setColor(strokeColor);
                    paint.setStyle(Paint.Style.STROKE);
                } else {
                    paint.setColor(fillColor);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                }
                canvas.drawCircle(x, y, radius, paint);
                x += indicatorWidth;
            }

            // Every dot but the last is followed by the spacing plus room for two strokes.
            if (i != count - 1) {
                x += spacing;
                x += 2 * strokeWidth;
            }
        }

        super.onDraw(canvas);
    }
}
