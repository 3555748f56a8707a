/*
 * Moves a CarouselContainer header in step with the scroll of the list on one tab, identified by
 * its page index. onScrollStateChanged sets a flag while the user is touch-scrolling or flinging,
 * and onScroll moves the header only while that flag is set and the carousel is not animating.
 * When the first item is at the top, the header follows that item's top offset, limited by the
 * carousel's allowed scroll length; past the first item the header is pushed fully up.
 */
package com.dalnevex.student.activity.teacher;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.dalnevex.student.view.CarouselContainer;

/**
 * 列表滑动控制(提供滑动控制)
 */
public class BackScrollManager implements AbsListView.OnScrollListener {
	private static final String TAG = BackScrollManager.class.getSimpleName();
	/** 滑动容器View */
	private final CarouselContainer mCarousel;
	/** ListView页签Index */
	private final int mPageIndex;
	/** 是否滑动 */
	private boolean isScroll = false;

	/**
	 * @param carouselHeader 滑动容器ViewView
	 * @param pageIndex 列表View对应的页签索引
	 */
	public BackScrollManager(CarouselContainer carouselHeader, int pageIndex) {
		mCarousel = carouselHeader;
		mPageIndex = pageIndex;
	}

	@Override
	public void onScroll(AbsListView view, 
			int firstVisibleItem, 
			int visibleItemCount,
			int totalItemCount) {
		// 轮播正在动画中 return
		if (mCarousel != null && !mCarousel.isTabCarouselIsAnimating()) {		
			// 顶部隐藏顶部头部
			if (firstVisibleItem != 0) {
				//  顶部是否为第一个Item,非第一个隐藏
				if (isScroll) {
					// Once the first item has scrolled out of view, the header is moved to its
					// full negative offset, which hides it.
					mCarousel.moveToYCoordinate(mPageIndex, -mCarousel.getAllowedVerticalScrollLength());
				}
				// 顶部显示部分头部	
			} else {
				// In this branch firstVisibleItem is 0, so this reads the first attached child.
				View firstItem = view.getChildAt(firstVisibleItem);
				if (firstItem != null) {
					// item顶部与顶部距离
					float firstItemTop = view.getChildAt(firstVisibleItem).getTop();
					// The offset is clamped to the allowed length: with an allowed length of 300,
					// a top of -120 gives -120 and a top of -500 gives -300.
					float amtToScroll = Math.max(firstItemTop, -mCarousel.getAllowedVerticalScrollLength());            
					// 滑动
					if (isScroll) {
						mCarousel.moveToYCoordinate(mPageIndex, amtToScroll);
					}
				}         	
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// IDLE clears the flag, so scroll callbacks that arrive without a touch or fling in
		// progress leave the header where it is.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			isScroll = false;
			Log.i(TAG, "SCROLL_STATE_IDLE");
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isScroll = true;
			Log.i(TAG, "SCROLL_STATE_TOUCH_SCROLL");
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			isScroll = true;
			Log.i(TAG, "SCROLL_STATE_FLING");
			break;
		default:
			break;
		}
	} 	
}
