/*
 * Shows a course's grades as rows of grade names with a staggered fade-in. Each bind hides the
 * row, cancels the holder's pending reveal and reposts the holder as a Runnable with a delay that
 * grows with position. run shows the row and plays a 500 ms fade from transparent to opaque.
 */
package com.dalnevex.student.adapter.teacher;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.ViewUtil;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.course.Course;

public class AdviserCourseGradeAdapter extends ExAdapter<Course.Grade> {

	/* (non-Javadoc)
	 * @see com.rentalor.adapter.ExAdapter#getViewHolder(int)
	 */
	@Override
	protected ExViewHolder getViewHolder(int type) {
		return new ViewHolder();
	}

	
	private class ViewHolder extends ExViewHolderBase implements Runnable{	
		
		private FrameLayout mFlRoot;
		private TextView mTvCourseGrade;
		
		private AlphaAnimation mAlphaAnim;
		
		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#getConvertViewRid()
		 */
		@Override
		public int getConvertViewRid() {
			return R.layout.item_teacher_adviser_course_grade;
		}

		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#initConvertView(android.view.View)
		 */
		@Override
		public void initConvertView(View convertView) {
			mFlRoot = (FrameLayout) convertView.findViewById(R.id.flRoot);
			mFlRoot.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition, v);					
				}
			});
			mTvCourseGrade = (TextView) convertView.findViewById(R.id.tvCourseGrade);
			
			mAlphaAnim = new AlphaAnimation(0, 1);
			mAlphaAnim.setDuration(500);
		}

		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#invalidateConvertView()
		 */
		@Override
		public void invalidateConvertView() {
			Course.Grade grade = getItem(mPosition);
			
			mTvCourseGrade.setText(grade.getName());
			// One second after binding, prints the grade text view's width and height to standard
			// output, once layout has had time to size it. This runnable is separate from the
			// holder, and removeCallbacks(this) below does not cancel it.
			mTvCourseGrade.postDelayed(new Runnable() {
				@Override
				public void run() {
					System.out.println("~text width = " 
							+ mTvCourseGrade.getWidth() 
							+ ", height="
					        + mTvCourseGrade.getHeight());
				}
			}, 1000);
			
			// Clearing the animation and callbacks keeps a recycled holder from being shown by a
			// reveal scheduled for its previous row.
			ViewUtil.hideView(mFlRoot);
			mFlRoot.clearAnimation();
			mFlRoot.removeCallbacks(this);
			// Row 0 appears after 100 ms; row 3 appears after (3+2)*100 = 500 ms.
			if(mPosition == 0){
				mFlRoot.postDelayed(this, 100);
			}else{
				mFlRoot.postDelayed(this, (mPosition+2) * 100);
			}
		}
		
		@Override
		public void run() {
			ViewUtil.showView(mFlRoot);
			mFlRoot.startAnimation(mAlphaAnim);
		}
		
	}
}
