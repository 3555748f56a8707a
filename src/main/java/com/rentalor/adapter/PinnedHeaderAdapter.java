package com.rentalor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 描述：带组头的列表适配器，组数据为List&lt;S&gt;，组内项为I。组头和项是两种View类型
 */
public abstract class PinnedHeaderAdapter<S, I> extends BaseAdapter implements SectionedAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private List<S> mData;

    /** 可以为null */
    public void setData(List<S> data) {
        mData = data;
    }

    public S getSection(int section) {
        return mData != null && section >= 0 && section < mData.size() ? mData.get(section) : null;
    }

    @Override
    public int getSectionCount() {
        return mData == null ? 0 : mData.size();
    }

    public abstract I getItem(int section, int position);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int n = 0;
        for (int s = 0; s < getSectionCount(); s++) n += 1 + getCountForSection(s);
        return n;
    }

    /** 组头返回组，项返回项 */
    @Override
    public Object getItem(int position) {
        int s = getSectionForPosition(position), p = getPositionInSectionForPosition(position);
        return p < 0 ? getSection(s) : getItem(s, p);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int s = getSectionForPosition(position), p = getPositionInSectionForPosition(position);
        return p < 0 ? getSectionHeaderView(s, convertView, parent) : getItemView(s, p, convertView, parent);
    }

    @Override
    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) < 0;
    }

    /** 越界时返回最后一组（没有组时为0） */
    @Override
    public int getSectionForPosition(int position) {
        int start = 0, n = getSectionCount();
        for (int s = 0; s < n; s++) {
            int end = start + 1 + getCountForSection(s);
            if (position < end) return s;
            start = end;
        }
        return Math.max(0, n - 1);
    }

    @Override
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int end = start + 1 + getCountForSection(s);
            if (position < end) return position - start - 1;
            start = end;
        }
        return -1;
    }
}
