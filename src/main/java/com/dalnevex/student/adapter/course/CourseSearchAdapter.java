/*
 * Shows a flat list of search strings. Each row's background drawable is chosen from the row's
 * position and the total count, so the top, middle and bottom rows and a lone row each get a
 * distinct background.
 */
package com.dalnevex.student.adapter.course;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.dalnevex.student.R;

public class CourseSearchAdapter extends ExAdapter<String> {

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder extends ExViewHolderBase {

		private TextView mTvSearch;
		private FrameLayout mFlLayoutRoot;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_course_search;
		}

		@Override
		public void initConvertView(View convertView) {
			mTvSearch = (TextView) convertView.findViewById(R.id.tvSearchText);
			mFlLayoutRoot = (FrameLayout) convertView
					.findViewById(R.id.flLayoutRoot);
		}

		@Override
		public void invalidateConvertView() {
			// The string at mPosition is the whole content of the row.
			mTvSearch.setText(getItem(mPosition));

			// A single row takes the single background. Otherwise the first row takes top, the
			// last takes btm and the rest take mid. For 3 rows, positions 0, 1 and 2 get top, mid
			// and btm.
			int count = getCount();
			if (count == 1) {
				mFlLayoutRoot
						.setBackgroundResource(R.drawable.selector_bg_item_white_single);
			} else {
				if (mPosition == 0) {
					mFlLayoutRoot
							.setBackgroundResource(R.drawable.selector_bg_item_white_top);
				} else if (mPosition == count - 1) {
					mFlLayoutRoot
							.setBackgroundResource(R.drawable.selector_bg_item_white_btm);
				} else {
					mFlLayoutRoot
							.setBackgroundResource(R.drawable.selector_bg_item_white_mid);
				}
			}

		}

	}

}
