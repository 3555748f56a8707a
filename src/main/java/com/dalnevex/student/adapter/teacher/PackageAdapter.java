package com.dalnevex.student.adapter.teacher;

import android.view.View;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.course.CoursePackage;

/**
 * Course package list adapter. It can mark the first package as selected when that row is bound.
 */
public class PackageAdapter extends ExAdapter<CoursePackage> {

	/**
	 * One-shot flag, off by default and cleared once row 0 has been selected.
	 */
	private boolean mSelectFirst;
	
	/**
	 * 设置是否选中第一项
	 * @param selectFirst true 选中 false 不选中 default not select first
	 */
	public void setSelectFirst(boolean selectFirst){
		mSelectFirst = selectFirst;
	}
	
	/* (non-Javadoc)
	 * @see com.rentalor.adapter.ExAdapter#getViewHolder(int)
	 */
	@Override
	protected ExViewHolder getViewHolder(int type) {
		return new ViewHolder();
	}
	
	private class ViewHolder extends ExViewHolderBase{

		private TextView mTvPackageName;
		
		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#getConvertViewRid()
		 */
		@Override
		public int getConvertViewRid() {
			return R.layout.item_teacher_book_course_package;
		}

		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#initConvertView(android.view.View)
		 */
		@Override
		public void initConvertView(View convertView) {
			mTvPackageName = (TextView) convertView.findViewById(R.id.tvPackageName);
			mTvPackageName.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Clicks go through the package name view and report the row position.
					callbackOnItemViewClickListener(mPosition, v);					
				}
			});
		}

		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#invalidateConvertView()
		 */
		@Override
		public void invalidateConvertView() {
			CoursePackage cp = getItem(mPosition);
			mTvPackageName.setText(cp.getPackage());
			// A recycled row starts unselected. Row 0 is selected once only: the flag then drops
			// until setSelectFirst(true) is called again.
			mTvPackageName.setSelected(false);
			if(mSelectFirst && mPosition == 0){
				mTvPackageName.setSelected(true);
				mSelectFirst = false;
			}
		}
		
	}
	
}
