/*
 * Feeds a view pager with banner pages that loop: with two or more banners it reports a huge page
 * count and folds each pager position back onto a real banner with modulo. Each page is a
 * FrameLayout holding a full-size async image with a transparent click layer on top, and clicks
 * are reported with the real banner index. setAdvertCoverSize should run before pages are built,
 * since the image call reads the stored size.
 */
package com.dalnevex.student.adapter.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalor.adapter.ExPagerAdapter;
import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.view.page.indicator.IconPagerAdapter;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.main.Banner;

public class BannerPageAdapter extends ExPagerAdapter<Banner> implements IconPagerAdapter{
	
	/**
	 * Cover size is used only as the product width*height passed to the image loader; both stay 0
	 * until setAdvertCoverSize is called.
	 */
	private int coverWidth;	
	private int coverHeight;
	
	/**
	 * 设置广告条
	 * @param width
	 * @param height
	 */
	public void setAdvertCoverSize(int width, int height){
		this.coverWidth = width;
		this.coverHeight = height;
	}
	
	@Override
	public int getCount() {
		// With 0 or 1 banner the real count is used, so there is no looping; with 3 banners the
		// pager sees Integer.MAX_VALUE pages.
		return super.getCount() < 2 ? super.getCount() : Integer.MAX_VALUE;
	}
	
	@Override
	protected View createItem(ViewGroup container, int position) {
		// Maps a pager position to a banner index: for example position 7 with 3 banners gives 7 %
		// 3 = 1.
		final int modPos = position % super.getCount(); 
		Banner bAdvert = getItem(modPos);
		if(bAdvert == null){			
			// A null item still yields a page, built from an empty Banner.
			bAdvert = new Banner();
		}
		
		//创建ItemView
		final FrameLayout convertView = new FrameLayout(container.getContext());
		
		//创建广告图片
		final AsyncImageView aivCover = new AsyncImageView(container.getContext());
		aivCover.setRemoveCacheOnDetachedFromWindow(false);
		aivCover.setScaleType(ImageView.ScaleType.FIT_XY);
		FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(
				 ViewGroup.LayoutParams.MATCH_PARENT
				,ViewGroup.LayoutParams.MATCH_PARENT);
		convertView.addView(aivCover, fllp);
		
		//创建广告条事件监听点
		View vClicker = new View(container.getContext());
		FrameLayout.LayoutParams fllp1 = new FrameLayout.LayoutParams(
				 ViewGroup.LayoutParams.MATCH_PARENT
				,ViewGroup.LayoutParams.MATCH_PARENT);
		// Added after the image so it sits on top and receives every tap on the page.
		convertView.addView(vClicker, fllp1);
		
		
		//设置广告图片
		aivCover.setAsyncCacheScaleImage(
				 bAdvert.getPhoto()
				,coverWidth*coverHeight
				,R.drawable.bg_banner_def
				);
				
		vClicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports modPos, the real banner index, not the looping pager position.
				callbackItemViewClick(modPos, v);
			}
		});
		
		return convertView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getIconResId(int i) {
		return R.drawable.selector_indicator_round;
	}

	/* (non-Javadoc)
	 * @see com.rentalor.view.page.indicator.IconPagerAdapter#isLoop()
	 */
	@Override
	public boolean isLoop() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.rentalor.view.page.indicator.IconPagerAdapter#getLoopCount()
	 */
	@Override
	public int getLoopCount() {
		// The real banner count, so an indicator can draw one icon per banner while getCount
		// reports the looping size.
		return super.getCount();
	}
	
}
