package com.rentalor.adapter;

import android.view.View;

/**
 * 描述：ExExpendAdapter的子项ViewHolder，实现时继承ExViewChildHolderBase
 */
public interface ExViewChildHolder {
    int getChildViewRid();

    void initChildView(View childView);

    void invalidateChildView();
}
