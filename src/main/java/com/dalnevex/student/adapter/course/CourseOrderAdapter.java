/*
 * Builds a two-level expandable list from a list of SubClassGroup. Each group's children are the
 * SubClassItem entries in its getSubclass() list. The base adapter asks for a group or child
 * holder for each row. That holder inflates its layout, caches its views once in its init method,
 * and fills them on every bind from getGroup or getChild, using the inherited mGroupPos and
 * mChildPos. Divider visibility depends on where the row sits, so each bind reads getGroupCount
 * and getChildrenCount.
 */
package com.dalnevex.student.adapter.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.adapter.ExExpendAdapter;
import com.rentalor.adapter.ExViewChildHolder;
import com.rentalor.adapter.ExViewChildHolderBase;
import com.rentalor.adapter.ExViewGroupHolder;
import com.rentalor.adapter.ExViewGroupHolderBase;
import com.rentalor.util.ViewUtil;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.course.SubClassGroup;
import com.dalnevex.student.bean.course.SubClassItem;

import java.util.List;

public class CourseOrderAdapter extends ExExpendAdapter<SubClassGroup, SubClassItem> {

	public CourseOrderAdapter(List<SubClassGroup> knowledges) {
		super();
		setData(knowledges);
	}

	@Override
	protected ExViewGroupHolder getViewGroupHolder(final int groupPos,
			boolean isExpanded) {
		return new GroupViewHolder();
	}

	@Override
	protected ExViewChildHolder getViewChildHolder(final int groupPos,
			final int childPos, boolean isLast) {
		return new ChildViewHolder();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Any exception, such as a null subclass list, yields 0, so that group expands to nothing
		// instead of throwing.
		try {
			return getGroup(groupPosition).getSubclass().size();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public SubClassItem getChild(int groupPosition, int childPosition) {
		// Returns null when the lookup throws, for example childPosition 3 in a group whose list
		// has three items.
		try {
			return getGroup(groupPosition).getSubclass().get(childPosition);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports id 0, so ids never tell children apart.
		return 0;
	}

	/**
	 * Binds a unit header row: an expand indicator, a numbered title, point text, hour text and
	 * two divider views.
	 */
	private final class GroupViewHolder extends ExViewGroupHolderBase {
		ImageView ivIndicator;
		TextView tvTitle;
		TextView tvPoint;
		TextView tvHour;

		View vSplit;
		View vItemSplit;

		@Override
		public int getGroupViewRid() {
			return R.layout.item_course_order_group;
		}

		@Override
		public void initGroupView(View groupView) {
			ivIndicator = (ImageView) groupView.findViewById(R.id.ivIndicator);
			tvTitle = (TextView) groupView.findViewById(R.id.tvTitle);
			tvPoint = (TextView) groupView.findViewById(R.id.tvPoint);
			tvHour = (TextView) groupView.findViewById(R.id.tvHour);

			vSplit = groupView.findViewById(R.id.vSplit);
			vItemSplit = groupView.findViewById(R.id.vItemSplit);
		}

		@Override
		public void invalidateGroupView(boolean isExpanded) {
			SubClassGroup scg = getGroup(mGroupPos);
			ivIndicator.setSelected(isExpanded);
			// Units are numbered from 1, so mGroupPos 0 is formatted as unit 1 followed by the
			// group name.
			tvTitle.setText(tvTitle.getContext().getString(
					R.string.fmt_knowledge_unit, mGroupPos + 1, scg.getName()));
			tvPoint.setText(scg.getPointStr());
			tvHour.setText(scg.getHourCountStr());
			// When expanded, the header shows vSplit and hides the point text and vItemSplit. When
			// collapsed, the point text returns and vItemSplit shows under every group except the
			// last. With 4 groups, only mGroupPos 3 hides it.
			if (isExpanded) {
				ViewUtil.showView(vSplit);
				ViewUtil.hideView(vItemSplit);
				ViewUtil.hideView(tvPoint);
			} else {
				ViewUtil.hideView(vSplit);
				ViewUtil.showView(tvPoint);
				if (mGroupPos == getGroupCount() - 1) {
					ViewUtil.hideView(vItemSplit);
				} else {
					ViewUtil.showView(vItemSplit);
				}
			}
		}

	}

	private final class ChildViewHolder extends ExViewChildHolderBase {
		TextView tvTitle;
		TextView tvHour;
		TextView tvDesc;
		View vSplit;
		View vItemSplit;

		@Override
		public int getChildViewRid() {
			return R.layout.item_course_order_child;
		}

		@Override
		public void initChildView(View childView) {
			tvTitle = (TextView) childView.findViewById(R.id.tvTitle);
			tvHour = (TextView) childView.findViewById(R.id.tvHour);
			tvDesc = (TextView) childView.findViewById(R.id.tvDesc);

			vSplit = childView.findViewById(R.id.vSplit);
			vItemSplit = childView.findViewById(R.id.vItemSplit);
		}

		@Override
		public void invalidateChildView() {
			SubClassItem sci = getChild(mGroupPos, mChildPos);
			// Topics are numbered from 1 within their own group, so numbering restarts for each
			// unit.
			tvTitle.setText(tvTitle.getContext().getString(
					R.string.fmt_knowledge_topic, mChildPos + 1, sci.getName()));
			tvHour.setText(tvHour.getContext().getString(
					R.string.fmt_lesson_time, sci.getHour()));
			tvDesc.setText(tvDesc.getContext().getString(
					R.string.fmt_knowledge_point, sci.getDesc()));

			// Only the last child of a group drops vSplit. It then shows vItemSplit unless the
			// group is also the last one. With 3 groups, the last child of group 1 shows
			// vItemSplit, while the last child of group 2 hides both dividers.
			if (mChildPos == getChildrenCount(mGroupPos) - 1) {
				ViewUtil.hideView(vSplit);
				if (mGroupPos == getGroupCount() - 1) {
					ViewUtil.hideView(vItemSplit);
				} else {
					ViewUtil.showView(vItemSplit);
				}
			} else {
				ViewUtil.showView(vSplit);
				ViewUtil.hideView(vItemSplit);
			}
		}

	}

}
