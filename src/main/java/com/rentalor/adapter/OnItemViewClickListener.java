package com.rentalor.adapter;

import android.view.View;

/**
 * 描述：列表项里的子View点击（按view.getId()区分）
 */
public interface OnItemViewClickListener {
    void onItemViewClick(int position, View view);
}
