/*
 * Shows the login result's notices as swipeable pages, one YWWebView per notice loading its URL,
 * with an indicator colored from the theme. showSafely copies the notices and only shows the
 * dialog when there are any. The adapter creates each page's web view once and keeps it in a
 * SparseArray keyed by position. onKeyDown uses that array for back navigation, and onDismiss uses
 * it to release every web view.
 */
package com.quatavan.android.ui;

import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.YWLoginResult;
import com.quatavan.android.utils.YWUtils;
import com.quatavan.android.widget.YWIndicator;
import com.quatavan.android.widget.YWWebView;
import com.quatavan.android.widget.pager.BasePagerAdapter;
import com.quatavan.android.widget.pager.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class NoticeDialog extends WebDialog {
    /**
     * Filled by showSafely; the adapter's page count and each page's URL come from here.
     */
    private List<YWLoginResult.Notice> notices = new ArrayList<>();
    private NoticePagerAdapter adapter;
    private ViewPager pager;
    private YWIndicator indicator;

    public NoticeDialog() {
        setContentView(R.layout.quatavan_bulletin);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setTitleText(getString(R.string.quatavan_bulletin_text));
        adapter = new NoticePagerAdapter();
        pager = findViewById(R.id.ywViewPage);
        indicator = findViewById(R.id.ywIndicator);

        int unselectedColor = getContext().getResources().getColor(R.color.quatavan_theme50);
        int selectedColor = getContext().getResources().getColor(R.color.quatavan_theme);
        indicator.setColors(unselectedColor, selectedColor);

        // Keeps one page on each side of the current one attached to the pager.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);
    }

    @Override protected void applyFullScreenParams(WindowManager.LayoutParams params) {
        super.applyFullScreenParams(params);
        int screenWidth = YWUtils.getScreenWidth();
        int screenHeight = YWUtils.getScreenHeight();
        // Landscape gives a bottom-centered square whose side is the screen height, e.g. 1080 x
        // 1080 on a 2340 x 1080 screen. Otherwise the width is the shorter side. The height is two
        // thirds of the screen height when isPortrait holds, e.g. 1080 x 1560 on a 1080 x 2340
        // screen, and the screen width when it does not.
        if (screenWidth > screenHeight) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.width = Math.min(screenHeight, screenWidth);
            params.height = Math.min(screenHeight, screenWidth);
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.height = YWUtils.isPortrait() ? screenHeight * 2 / 3 : screenWidth;
            params.width = Math.min(screenWidth, screenHeight);
        }
        params.windowAnimations = R.style.quatavan_bottom_in_out;
    }

    @Override
    public void showSafely() {
        if (YWUtils.isNotEmpty(SdkData.getLoginResult().getNotices())) {
            notices.addAll(SdkData.getLoginResult().getNotices());
            if (YWUtils.isNotEmpty(notices)) {
                // The dialog is shown first, then the indicator count and adapter are updated so
                // the pager builds its pages.
                super.showSafely();
                indicator.setIndicatorCount(notices.size());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
    }

    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Releases every web view ever created, including pages already swiped away, since
        // destroyItem keeps them cached.
        for (int i = 0; i < adapter.views.size(); i++) {
            YWWebView view = adapter.views.get(adapter.views.keyAt(i));
            view.release();
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the current page steps back through its own web history first; only when it has
        // none does the key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int index = pager.getCurrentItem();
                // Keyed by pager position, so this is the web view instantiateItem built for the
                // visible page, or null if there is none.
                YWWebView view = adapter.views.get(index);
                if (YWUtils.isNotEmpty(view) && view.canGoBack()) {
                    view.goBack();
                    return true;
                }
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    private class NoticePagerAdapter extends BasePagerAdapter {

        /**
         * Maps each position to its web view. Entries are never removed, so each page keeps its
         * loaded content.
         */
        private SparseArray<YWWebView> views;

        NoticePagerAdapter() {
            this.views = new SparseArray<>();
        }

        YWWebView getViewAt(int index) {
            return views.get(index);
        }

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            // The first visit to a position builds its web view and loads the notice URL once;
            // later visits re-attach the same view.
            if (views.indexOfKey(position) < 0) {
                YWLoginResult.Notice notice = notices.get(position);

                views.put(position, createNoticeView(position, notice));
                views.get(position).loadUrl(notice.getUrl());
            }
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the cached web view is reused if the page comes back.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

    }

    private YWWebView createNoticeView(int index, YWLoginResult.Notice notice) {
        // Each page's web view fills the pager.
        YWWebView view = new YWWebView();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
