/*
 * Supplies icon resources by index and loop information to IconPageIndicator.
 */
package com.rentalor.view.page.indicator;

/**
 * 描述：IconPageIndicator使用的PagerAdapter接口。isLoop()时图标个数为getLoopCount()，第几页即 position % getLoopCount()
 */
public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();

    boolean isLoop();

    int getLoopCount();
}
