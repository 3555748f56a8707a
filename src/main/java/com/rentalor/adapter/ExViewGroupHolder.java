package com.rentalor.adapter;

import android.view.View;

/**
 * 描述：ExExpendAdapter的组ViewHolder，实现时继承ExViewGroupHolderBase
 */
public interface ExViewGroupHolder {
    int getGroupViewRid();

    void initGroupView(View groupView);

    void invalidateGroupView(boolean isExpanded);
}
