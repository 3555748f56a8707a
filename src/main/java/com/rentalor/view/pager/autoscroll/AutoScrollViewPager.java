/*
 * Pages a ViewPager forward on a main-thread Handler timer: startAutoScroll posts mScrollTask
 * after mInterval, and each run moves one page, then posts itself again. Past the last page it
 * jumps back to page 0 without animation when cycling. The mAutoScroll flag records whether
 * scrolling is wanted, so reattaching to a window resumes it while detaching only drops the
 * pending post. With mStopScrollWhenTouch set, a finger down stops the timer and the matching up
 * or cancel restarts it.
 */
package com.rentalor.view.pager.autoscroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 描述：每隔interval毫秒自动翻到下一页的ViewPager；cycle时最后一页之后回到第一页；可在手指按下时暂停
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = 3000;
    private boolean mStopScrollWhenTouch = true;
    private boolean mCycle = true;
    private boolean mAutoScroll;
    /**
     * Set only by a touch-down pause, so a release restarts only a timer that the touch itself
     * stopped; stopAutoScroll clears it, so an explicit stop is not undone on release.
     */
    private boolean mStoppedByTouch;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // With zero or one page nothing moves, but the task still posts itself again, so the
            // timer runs until it is stopped. With 3 pages on item 2, next is 3: cycling returns
            // to 0, otherwise the pager stays on the last page.
            if (count > 1) {
                int next = getCurrentItem() + 1;
                if (next < count) {
                    setCurrentItem(next, true);
                } else if (mCycle) {
                    setCurrentItem(0, false);
                }
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long ms) {
        mInterval = ms;
    }

    public void setStopScrollWhenTouch(boolean stop) {
        mStopScrollWhenTouch = stop;
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Removing any pending post first keeps at most one in the queue, so calling start twice
        // does not double the scroll rate.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mStoppedByTouch = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mStopScrollWhenTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
                stopAutoScroll();
                // Must come after stopAutoScroll, which clears this flag.
                mStoppedByTouch = true;
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStoppedByTouch) {
                startAutoScroll();
                mStoppedByTouch = false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            startAutoScroll();
        }
    }
}
