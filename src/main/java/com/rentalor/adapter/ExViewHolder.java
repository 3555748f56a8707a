package com.rentalor.adapter;

import android.view.View;

/**
 * 描述：ExAdapter的ViewHolder，实现时继承ExViewHolderBase
 */
public interface ExViewHolder {
    /** 列表项布局 */
    int getConvertViewRid();

    /** 新建列表项时查找子View */
    void initConvertView(View convertView);

    /** 每次显示时按mPosition刷新 */
    void invalidateConvertView();
}
