/*
 * A ViewPager whose swipe paging can be switched off. With scrolling disabled, both intercept and
 * touch handling return false without calling the pager, while setCurrentItem still changes pages.
 */
package com.rentalor.view.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 描述：可禁止手势翻页的ViewPager（setCurrentItem仍可翻页）
 */
public class ExViewPager extends ViewPager {

    private boolean mScrollEnabled = true;

    public ExViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollEnabled && super.onTouchEvent(ev);
    }
}
