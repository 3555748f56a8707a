/*
 * A FrameLayout that, on each intercepted touch, passes the event to an optional listener and then
 * asks its parent not to intercept. The map inside therefore keeps pan and zoom gestures, and the
 * default interception result is returned unchanged.
 */
package com.dalnevex.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 
 * @Title 自定义ParentMapView解决百度地图点击地图滑动无法放大缩小地图
 */
public class ParentMapView extends FrameLayout {

	private OnInterceptTouchListener mOnInterceptTouchListener;
	
	public ParentMapView(Context context) {
		super(context);
	}

	public ParentMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    if( null!=mOnInterceptTouchListener ){
	        mOnInterceptTouchListener.onInterceptTouch(ev);
	    } 
		// 拦截手势操作时，不让父控件获取手势操作，保证地图可正常操作
		getParent().requestDisallowInterceptTouchEvent(true);
		// Returns the framework's default, so the event itself is neither stolen nor changed.
		return super.onInterceptTouchEvent(ev);
	}
	
	
	public void setOnInterceptTouchListener(OnInterceptTouchListener listener){
	    mOnInterceptTouchListener = listener;
	}
	public interface OnInterceptTouchListener{
	    public void onInterceptTouch(MotionEvent ev);
	}
	
}
