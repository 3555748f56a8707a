/*
 * A ListView with a pull-down refresh header and a load-more footer row, built in code as its only
 * header and footer views. The header's shown height is kept in mHeaderVisible and applied as
 * negative top padding. Drags change it directly, and a ValueAnimator eases it back. A refresh
 * starts when a drag is released past the full header height, or through ForceRefresh. Loading
 * more starts by tapping the footer or by an upward swipe that ends at the last row. Callers end
 * each with stopRefresh or stopLoadMore, because the busy flags block new pulls and loads until
 * then.
 */
package com.rentalor.view.Listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 描述：下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 固定只有一个HeaderView（下拉刷新头，不可点），所以OnItemClickListener的position要减1才是Adapter的位置。
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private LinearLayout mHeader;
    private LinearLayout mFooter;
    private LinearLayout mFooterRow;
    /**
     * The full header height is 60dp in pixels. It is also the pull threshold, and the footer row
     * is 5/6 of it.
     */
    private final int mHeaderHeight;
    /**
     * Pixels of the header currently shown, from 0 up; this can exceed mHeaderHeight while
     * dragging.
     */
    private int mHeaderVisible;
    private ValueAnimator mHeaderAnim;
    private boolean mPullRefresh = true;
    private boolean mPullLoad;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mPulling;
    /**
     * -1 means no gesture is being tracked; it is reset on up or cancel.
     */
    private float mLastY = -1;
    private float mDownY;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // 头：用负的paddingTop露出底部的mHeaderVisible像素
        mHeader = newRow(context, mHeaderHeight);
        mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setHeaderVisible(0);
        setHeaderState(false);
        addHeaderView(mHeader, null, false);
        setHeaderDividersEnabled(false);
        // 尾：关闭加载更多时隐藏内容行，高度为0
        mFooterRow = newRow(context, mHeaderHeight * 5 / 6);
        mFooterRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooter = new LinearLayout(context);
        mFooter.addView(mFooterRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(mFooter, null, false);
        setPullLoadEnable(false);
    }

    private static LinearLayout newRow(Context context, int height) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(height / 6, 0, 0, 0);
        row.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        return row;
    }

    private static void setRowState(LinearLayout row, String text, boolean busy) {
        // Child 0 is the spinner and child 1 the text, in the order newRow adds them.
        row.getChildAt(0).setVisibility(busy ? VISIBLE : GONE);
        ((TextView) row.getChildAt(1)).setText(text);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefresh = enable;
        // A header held open by an active refresh stays open until stopRefresh.
        if (!enable && !mRefreshing) {
            setHeaderVisible(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
        mFooterRow.setVisibility(enable ? VISIBLE : GONE);
        // Keeps the loading text while a load is in progress.
        if (!mLoading) {
            setRowState(mFooterRow, "点击加载更多", false);
        }
    }

    /** 显示刷新状态并回调onRefresh（与是否允许下拉无关） */
    public void ForceRefresh() {
        // Any load in progress ends first, and the list scrolls to the top so the header can show.
        stopLoadMore();
        setSelection(0);
        startRefresh();
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderState(false);
            animateHeader(0);
        }
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            setRowState(mFooterRow, "点击加载更多", false);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        setRowState(mHeader, "正在刷新…", true);
        // With pull refresh off, the header stays collapsed but onRefresh still runs.
        animateHeader(mPullRefresh ? mHeaderHeight : 0);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Loading never overlaps a refresh, and repeat triggers are ignored while loading.
        if (!mPullLoad || mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        setRowState(mFooterRow, "正在加载…", true);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderState(boolean ready) {
        setRowState(mHeader, ready ? "松开立即刷新" : "下拉刷新", false);
    }

    private void setHeaderVisible(int visible) {
        mHeaderVisible = Math.max(0, visible);
        // E.g. a 120px header with 30 visible gets padding -90, so only its bottom 30px shows.
        mHeader.setPadding(0, mHeaderVisible - mHeaderHeight, 0, 0);
    }

    private void animateHeader(int to) {
        if (mHeaderAnim != null) {
            mHeaderAnim.cancel();
        }
        mHeaderAnim = ValueAnimator.ofInt(mHeaderVisible, to).setDuration(250);
        mHeaderAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderVisible((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnim.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastY = mDownY = ev.getRawY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A move with no recorded down starts tracking here, which gives this first move a
            // zero delta.
            if (mLastY < 0) {
                mLastY = mDownY = ev.getRawY();
            }
            float dy = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Dragging takes over only at the top of the list. It continues while the header is
            // open, even when moving up, so the header can be pushed closed again.
            if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (mHeaderVisible > 0 || dy > 0)) {
                if (!mPulling) {
                    // 开始下拉：取消列表自己的按下/滚动
                    mPulling = true;
                    // Sending ACTION_CANCEL to the ListView clears its pressed row and scroll
                    // tracking, so the drag does not also scroll or click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mHeaderAnim != null) {
                    mHeaderAnim.cancel();
                }
                // Movement is damped by 1.8, e.g. a 90px drag opens the header 50px.
                setHeaderVisible(mHeaderVisible + (int) (dy / 1.8f));
                setHeaderState(mHeaderVisible > mHeaderHeight);
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLastY = -1;
            if (mPulling) {
                mPulling = false;
                // A release past the full height starts a refresh; a cancel or a shorter pull
                // springs the header closed.
                if (action == MotionEvent.ACTION_UP && mHeaderVisible > mHeaderHeight) {
                    startRefresh();
                } else {
                    animateHeader(0);
                }
                return true;
            }
            // An upward swipe of more than half the header height from the down point, ending with
            // the last row (the footer) visible, triggers load more.
            if (action == MotionEvent.ACTION_UP && mDownY - ev.getRawY() > mHeaderHeight / 2
                    && getLastVisiblePosition() == getCount() - 1) {
                startLoadMore();
            }
        }
        return super.onTouchEvent(ev);
    }
}
