/*
 * Inflates every adapter item into this LinearLayout at once, without view recycling, and routes
 * each item's click to a single position-based listener.
 */
package com.rentalor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 描述：用LinearLayout平铺Adapter的全部Item（不回收），与LinearGridView对应的单列版本
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 重建全部子View。每个Item根View的点击都交给OnItemClickListener（会替换Item根View上原有的点击监听）
     */
    public void setAdapter(BaseAdapter adapter) {
        // Each call discards all old item views and asks the adapter for fresh ones with a null
        // convertView; later adapter data changes need another setAdapter call.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, this);
            final int position = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so setting it after setAdapter still
                    // works.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            addView(v);
        }
    }
}
