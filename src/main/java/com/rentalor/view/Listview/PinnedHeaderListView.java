/*
 * A ListView that draws, on top of its rows, the header of the section holding the first visible
 * adapter row. dispatchDraw gets that header view from the SectionedAdapter, measures and lays it
 * out off-screen, then draws it inside the padding. When the next row is itself a section header,
 * the pinned header slides up. The nested click listener turns raw list positions into section and
 * in-section positions. Both paths unwrap HeaderViewListAdapter and subtract the header view
 * count.
 */
package com.rentalor.view.Listview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentalor.adapter.SectionedAdapter;

/**
 * 描述：分组列表，当前组的组头固定画在顶部，下一组的组头到达时把它顶上去。Adapter须实现SectionedAdapter
 */
public class PinnedHeaderListView extends ListView {

    /** 把列表点击分成组头点击和组内项点击 */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
            ListView lv = (ListView) parent;
            ListAdapter adapter = unwrap(lv.getAdapter());
            int position = rawPosition - lv.getHeaderViewsCount();
            // Clicks on list header or footer views, or on a list without a sectioned adapter, are
            // dropped.
            if (!(adapter instanceof SectionedAdapter) || position < 0 || position >= adapter.getCount()) {
                return;
            }
            SectionedAdapter sa = (SectionedAdapter) adapter;
            int section = sa.getSectionForPosition(position);
            if (sa.isSectionHeader(position)) {
                onSectionClick(parent, view, section, id);
            } else {
                onItemClick(parent, view, section, sa.getPositionInSectionForPosition(position), id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    private View mPinnedHeader;
    private int mPinnedSection = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    private static ListAdapter unwrap(ListAdapter adapter) {
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Override
    protected void layoutChildren() {
        // 数据或布局变了：固定组头下次重新绑定
        mPinnedSection = -1;
        super.layoutChildren();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = unwrap(getAdapter());
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        // Nothing is pinned while list header views are at the top, since first is then negative.
        if (!(adapter instanceof SectionedAdapter) || getChildCount() == 0 || first < 0 || first >= adapter.getCount()) {
            return;
        }
        SectionedAdapter sa = (SectionedAdapter) adapter;
        int section = sa.getSectionForPosition(first);
        // The header view is rebound only when the section changes or after layoutChildren has
        // reset mPinnedSection; the old view goes in as the convert view for reuse.
        if (section != mPinnedSection || mPinnedHeader == null) {
            mPinnedHeader = sa.getSectionHeaderView(section, mPinnedHeader, this);
            mPinnedSection = section;
            ViewGroup.LayoutParams lp = mPinnedHeader.getLayoutParams();
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            // The width matches the list's content width; a positive fixed height is kept,
            // otherwise the header takes its natural height.
            mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinnedHeader.layout(0, 0, mPinnedHeader.getMeasuredWidth(), mPinnedHeader.getMeasuredHeight());
        }
        int offset = 0;
        if (getChildCount() > 1 && first + 1 < adapter.getCount() && sa.isSectionHeader(first + 1)) {
            // The offset turns negative once the next section's header row overlaps the pinned
            // one; e.g. a 40px header with child 1's top at 25px and no padding gives -15, pushing
            // it up 15px.
            offset = Math.min(0, getChildAt(1).getTop() - getPaddingTop() - mPinnedHeader.getHeight());
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        canvas.clipRect(0, 0, mPinnedHeader.getWidth(), mPinnedHeader.getHeight());
        mPinnedHeader.draw(canvas);
        canvas.restoreToCount(save);
    }
}
