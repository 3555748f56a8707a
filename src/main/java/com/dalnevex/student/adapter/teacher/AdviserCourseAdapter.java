/*
 * Shows adviser course choices as rows with a course icon and name, fading each row in one after
 * another. Binding hides the row and schedules the holder itself, as a Runnable, on the row's
 * view. run then shows the row and plays a 500 ms fade from transparent to opaque, so rows appear
 * in position order.
 */
package com.dalnevex.student.adapter.teacher;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.util.ViewUtil;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.course.Course;

public class AdviserCourseAdapter extends ExAdapter<Course> {

	/* (non-Javadoc)
	 * @see com.rentalor.adapter.ExAdapter#getViewHolder(int)
	 */
	@Override
	protected ExViewHolder getViewHolder(int type) {
		return new ViewHolder();
	}

	private class ViewHolder extends ExViewHolderBase implements Runnable{	
		
		private LinearLayout mLlLayoutRoot;
		private AsyncImageView mAivCourseIcon;
		private TextView mTvCourseName;
		
		/**
		 * Created once per holder in initConvertView and reused on every bind.
		 */
		private AlphaAnimation mAlphaAnim;
		
		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#getConvertViewRid()
		 */
		@Override
		public int getConvertViewRid() {
			return R.layout.item_teacher_adviser_course;
		}

		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#initConvertView(android.view.View)
		 */
		@Override
		public void initConvertView(View convertView) {
			mLlLayoutRoot = (LinearLayout) convertView.findViewById(R.id.llLayoutRoot);
			mLlLayoutRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition,v);
				}
			});
			mAivCourseIcon = (AsyncImageView) convertView.findViewById(R.id.aivCourseIcon);
			mTvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
			
			mAlphaAnim = new AlphaAnimation(0, 1);
			mAlphaAnim.setDuration(500);
		}

		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#invalidateConvertView()
		 */
		@Override
		public void invalidateConvertView() {
			Course course = getItem(mPosition);
			mAivCourseIcon.setAsyncCacheScaleImageByLp(course.getAssetsCircularIcon(), android.R.color.transparent);
			mTvCourseName.setText(course.getName());
			
			// Hide first, then clear any running fade and any run still pending from the row this
			// recycled holder showed before, so an old timer cannot reveal the new row early.
			ViewUtil.hideView(mLlLayoutRoot);
			mLlLayoutRoot.clearAnimation();
			mLlLayoutRoot.removeCallbacks(this);
			// Delay in ms: row 0 waits 100 and row n waits (n+2)*100, so row 1 waits 300 and row 2
			// waits 400, leaving a gap after the first row.
			if(mPosition == 0){
				mLlLayoutRoot.postDelayed(this, 100);
			}else{
				mLlLayoutRoot.postDelayed(this, (mPosition+2) * 100);
			}
		}
		
		@Override
		public void run() {
			ViewUtil.showView(mLlLayoutRoot);
			mLlLayoutRoot.startAnimation(mAlphaAnim);
		}
		
	}
	
}
