/*
 * Feeds a pinned-header list in which each CourseType is a section and its getSubclass() list
 * supplies the Course rows. getSectionHeaderView and getItemView inflate their layout only when no
 * view is passed in. They store a holder in the view's tag and, for a recycled view, reuse the
 * holder read from the tag before binding the given section or position.
 */
package com.dalnevex.student.adapter.course;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.adapter.PinnedHeaderAdapter;
import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.util.DensityUtil;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.course.Course;
import com.dalnevex.student.bean.course.CourseType;

public class CourseTypeAdapter extends PinnedHeaderAdapter<CourseType, Course> {

	@Override
	public int getCountForSection(int section) {
		// The row count of a section is the size of its subclass list.
		return getSection(section).getSubclass().size();
	}

	@Override
	public Course getItem(int section, int position) {
		try {
			// Returns null if the section or position cannot be resolved.
			return getSection(section).getSubclass().get(position);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		SectionViewHolder viewHolder;
		// A recycled view already carries its SectionViewHolder in its tag, so inflation and view
		// lookup happen only once per view.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_course_main_section, null);
			viewHolder = new SectionViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SectionViewHolder) convertView.getTag();
		}
		viewHolder.invalidateViews(section);
		return convertView;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ChildViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_course_main_child, null);
			viewHolder = new ChildViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		viewHolder.invalidateViews(section, position);
		return convertView;
	}

	private class SectionViewHolder {
		private TextView tvTitle;

		public SectionViewHolder(View convertView) {
			tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		}

		public void invalidateViews(int sectionPos) {
			tvTitle.setText(getSection(sectionPos).getName());
		}
	}

	/**
	 * Binds a course row: an icon, a title and a split line whose left inset marks whether more
	 * rows follow.
	 */
	private class ChildViewHolder {
		private AsyncImageView aivIcon;
		private TextView tvTitle;
		private View vSplitItem;
		/**
		 * 12 dp is converted to pixels once per holder and reused on every bind.
		 */
		private int dp12 = DensityUtil.dip2px(12);

		public ChildViewHolder(View convertView) {
			aivIcon = (AsyncImageView) convertView.findViewById(R.id.aivIcon);
			tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			vSplitItem = convertView.findViewById(R.id.vSplitItem);
		}

		public void invalidateViews(int sectionPos, int position) {

			Course course = getSection(sectionPos).getSubclass().get(position);

			// Wrapping the id in '#' makes contains match whole ids only. Id 3 becomes "#3#",
			// which is not found even though "13" contains a 3.
			String id = "#" + course.getId() + "#";
			// course ids that have a bundled asset icon
			String assetIconIds = "#1#2#4#5#7#8#13#15#16#17#85#87#";

			// Listed ids load the course's own asset icon. Any other id falls back to the
			// section's icon. Both cases use ic_course_def as the default drawable.
			if (assetIconIds.contains(id)) {
				aivIcon.setAsyncCacheScaleImageByLp(course.getAssetsIcon(),
						R.drawable.ic_course_def);
			} else {
				aivIcon.setAsyncCacheScaleImageByLp(getSection(sectionPos)
						.getIcon(), R.drawable.ic_course_def);
			}

			tvTitle.setText(course.getName());

			// Every row except the last in its section insets the split line by 12 dp. The last
			// row's line runs full width.
			if (position != getSection(sectionPos).getSubclass().size() - 1) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vSplitItem
						.getLayoutParams();
				params.leftMargin = dp12;
			} else {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vSplitItem
						.getLayoutParams();
				params.leftMargin = 0;
			}
		}
	}

}
