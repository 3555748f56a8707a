/*
 * Shows one icon per page in a centered horizontal row and marks the current page's icon as
 * selected, listening to the bound ViewPager. Icons are built from the adapter present when
 * setViewPager or notifyDataSetChanged runs, so call notifyDataSetChanged after the adapter
 * changes.
 */
package com.rentalor.view.page.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 描述：ViewPager的图标页码指示器，当前页的图标setSelected(true)。ViewPager的Adapter须实现IconPagerAdapter
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private int mSpace;

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** 图标间距（px），下次notifyDataSetChanged生效 */
    public void setIndicatorSpace(int px) {
        mSpace = px;
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Unregisters from the previous pager, so switching pagers leaves only one listener.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** 按Adapter重建图标 */
    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter pa = mViewPager == null ? null : mViewPager.getAdapter();
        if (!(pa instanceof IconPagerAdapter)) {
            return;
        }
        IconPagerAdapter adapter = (IconPagerAdapter) pa;
        // In loop mode only getLoopCount icons are made, since the pages repeat.
        int n = adapter.isLoop() ? adapter.getLoopCount() : adapter.getCount();
        for (int i = 0; i < n; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(adapter.getIconResId(i));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Spacing goes before every icon except the first.
            lp.leftMargin = i > 0 ? mSpace : 0;
            addView(iv, lp);
        }
        onPageSelected(mViewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            // position % n maps looping pages onto icons, e.g. page 7 with 3 icons selects icon 1;
            // n is never 0 here, because the loop does not run when there are no children.
            getChildAt(i).setSelected(i == position % n);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
