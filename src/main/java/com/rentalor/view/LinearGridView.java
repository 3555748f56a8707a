/*
 * Lays out adapter views as a vertical stack of horizontal rows with a fixed column count.
 * setColumn must come before setAdapter, because setAdapter clears existing children and builds
 * every row at once. A later setColumn call does not reflow rows that already exist.
 */
package com.rentalor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 描述：用一个简单的变长处理 ,Column叠加的是LinearLayout
 * 一旦分配不能在改行
 */
public class LinearGridView extends LinearLayout {

    public LinearGridView(Context context) {
        super(context);
        init();
    }

    public LinearGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private int mColumn;

    private void init() {
        setOrientation(VERTICAL);
    }

    public void setColumn(int column) {
        mColumn = column;
    }

    public void setAdapter(BaseAdapter adapter) {
        if (getChildCount() != 0) {
            removeAllViews();
        }

        // With no column count set, or no adapter, the view stays empty after the clear above.
        if (mColumn == 0 || adapter == null) {
            return;
        }

        int size = adapter.getCount();
        LinearLayout line = null;
        for (int i = 0; i < size; i++) {
            // A new row starts every mColumn items; with 3 columns, items 0, 3 and 6 each open a
            // row.
            if (i % mColumn == 0) {
                line = new LinearLayout(getContext());
                line.setOrientation(HORIZONTAL);
                addView(line, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // The adapter is given no view to reuse, and the current row is passed as the parent.
            View v = adapter.getView(i, null, line);
            line.addView(v);
        }
    }
}
