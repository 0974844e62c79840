/*
 * A contract between a page source and this package's ViewPager: subclasses create, remove and
 * identify pages. notifyDataSetChanged forwards to the ViewPager that attached itself through the
 * package-private setViewPager, and before that attachment it does nothing.
 */
package com.quatavan.android.widget.pager;

import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager的页面适配器
 */
public abstract class BasePagerAdapter {
    private ViewPager viewPager;

    /**
     * @return 页面数量
     */
    public abstract int getCount();

    /**
     * 创建页面并添加到container中
     *
     * @return 代表页面的对象
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /**
     * 从container中移除页面
     */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /**
     * view是否是object代表的页面
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * 数据变化后刷新ViewPager
     */
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            viewPager.dataSetChanged();
        }
    }

    void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
