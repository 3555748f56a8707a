package com.rentalor.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 描述：分组列表的约定（PinnedHeaderListView用它画固定的组头和分发点击）。
 * 列表位置依次为：组0的头、组0的各项、组1的头……
 */
public interface SectionedAdapter {
    int getSectionCount();

    int getCountForSection(int section);

    boolean isSectionHeader(int position);

    int getSectionForPosition(int position);

    /** 组内位置，组头为-1 */
    int getPositionInSectionForPosition(int position);

    View getSectionHeaderView(int section, View convertView, ViewGroup parent);
}
