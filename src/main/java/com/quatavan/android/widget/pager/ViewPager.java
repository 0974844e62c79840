/*
 * Lays out each page the adapter supplies side by side, at its position times the pager's width,
 * and moves between pages by scrolling the container horizontally. The items map holds the
 * adapter's objects by position, and populate keeps only the positions within offscreenPageLimit
 * of currentItem, destroying the rest through the adapter. onInterceptTouchEvent claims horizontal
 * drags and shares the dragging flag with onTouchEvent. onTouchEvent moves the scroll with the
 * finger, clamped to the page range, then on release picks a target page. scrollToItem animates to
 * that page through the Scroller, which computeScroll advances frame by frame.
 */
package com.quatavan.android.widget.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向翻页容器：页面按位置横向排列，左右滑动翻页
 */
public class ViewPager extends ViewGroup {
    /**
     * Keyed by page position; each value is whatever instantiateItem returned, matched back to
     * child views through isViewFromObject.
     */
    private final SparseArray<Object> items = new SparseArray<>();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;

    /**
     * Null until setAdapter; populate and onTouchEvent check for null before using it.
     */
    private BasePagerAdapter adapter;
    private VelocityTracker velocityTracker;
    /**
     * With the default 1, currentItem 5 and 10 pages keep positions 4 to 6 instantiated.
     */
    private int offscreenPageLimit = 1;
    private int currentItem;
    /**
     * downX and downY are the pointer at ACTION_DOWN, compared against touchSlop; lastX is the
     * previous X, so each move scrolls by the delta since the last event.
     */
    private float downX, downY, lastX;
    /**
     * Set by either touch method and read by both; while it is true, onLayout leaves the scroll
     * position alone.
     */
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * 当前页两侧保留的页面数
     */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = limit;
        populate();
    }

    public void setAdapter(BasePagerAdapter adapter) {
        // The old adapter's pages are destroyed while it is still the current adapter, and only
        // then detached.
        if (this.adapter != null) {
            destroyItems();
            this.adapter.setViewPager(null);
        }
        this.adapter = adapter;
        // A new adapter always starts at page 0, and scrollTo(0, 0) below matches that.
        this.currentItem = 0;
        if (adapter != null) {
            adapter.setViewPager(this);
        }
        populate();
        scrollTo(0, 0);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 适配器数据变化：重建页面
     */
    void dataSetChanged() {
        destroyItems();
        // Clamps to the new count: with 3 pages and currentItem 5 it becomes 2; with 0 pages the
        // min gives -1 and the max lifts it to 0.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
        populate();
        // Jumps straight to the page without animating.
        scrollTo(currentItem * getWidth(), 0);
    }

    private void destroyItems() {
        for (int i = 0; i < items.size(); i++) {
            adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
        }
        items.clear();
    }

    /**
     * 创建当前页及两侧的页面，销毁范围外的页面
     */
    private void populate() {
        if (adapter == null) {
            return;
        }
        // Window of positions to keep: currentItem 0, limit 1 and 5 pages give 0 to 1; with 0
        // pages last is -1, so every existing item is destroyed and none created.
        int first = Math.max(0, currentItem - offscreenPageLimit);
        int last = Math.min(adapter.getCount() - 1, currentItem + offscreenPageLimit);
        // Walks backwards because removeAt shifts the indices of later entries.
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (position < first || position > last) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int position = first; position <= last; position++) {
            // Only missing positions are instantiated, so pages already inside the window survive
            // the call.
            if (items.indexOfKey(position) < 0) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        // Children may have been added or removed, and each needs laying out at its position.
        requestLayout();
    }

    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.valueAt(i))) {
                return items.keyAt(i);
            }
        }
        // Falls back to currentItem when no item claims the child.
        return currentItem;
    }

    private void scrollToItem(int item) {
        // Clamping lets a fling past either end land on the first or last page.
        currentItem = Math.max(0, Math.min(item, adapter.getCount() - 1));
        populate();
        // Animates from the current scroll to the page: width 1080, scrollX 1500, item 1 gives a
        // dx of -420.
        scroller.startScroll(getScrollX(), 0, currentItem * getWidth() - getScrollX(), 0);
        // Triggers computeScroll, which drives the animation.
        postInvalidateOnAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Each child is measured exactly to the pager's size, so one page fills the view.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page 2 at width 1080 spans 2160 to 3240.
            int left = positionOf(child) * width;
            child.layout(left, 0, left + width, b - t);
        }
        // After a resize this re-snaps to the current page, but not while an animation or a drag
        // owns the scroll.
        if (scroller.isFinished() && !dragging) {
            scrollTo(currentItem * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; each frame applies its offset and asks for the next.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // Claims the gesture only once it passes the slop and is more horizontal than
                // vertical, so vertical gestures stay with the children.
                if (dx > touchSlop && dx > dy) {
                    dragging = true;
                    lastX = event.getX();
                    // Keeps ancestors from taking the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                dragging = false;
                break;
        }
        // Returning true sends the remaining events of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            // Obtained lazily per gesture and recycled at UP or CANCEL.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running animation, so the finger takes over from where the
                // page is.
                scroller.abortAnimation();
                downX = lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag can also start here when no child consumed the down event.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    int maxScrollX = (adapter.getCount() - 1) * getWidth();
                    // Moving the finger left (X falling) raises scrollX; the clamp keeps it within
                    // 0 and (count - 1) times the width.
                    float scrollX = getScrollX() + lastX - event.getX();
                    scrollTo((int) Math.max(0, Math.min(scrollX, maxScrollX)), 0);
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                // Nearest page by position: scrollX 1700 at width 1080 rounds 1.57 to page 2.
                int target = Math.round((float) getScrollX() / getWidth());
                if (dragging && Math.abs(velocity) > minFlingVelocity) {
                    // A fast fling overrides that: leftward (negative) velocity goes to the next
                    // page, and scrollToItem clamps the result.
                    target = velocity < 0 ? currentItem + 1 : currentItem - 1;
                }
                dragging = false;
                velocityTracker.recycle();
                // Cleared so the next gesture obtains a fresh tracker.
                velocityTracker = null;
                scrollToItem(target);
                break;
        }
        return true;
    }
}
