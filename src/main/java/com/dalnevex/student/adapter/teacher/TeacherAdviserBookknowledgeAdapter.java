/*
 * Shows a course's knowledge units as an expandable list: each SubClassGroup is a header row and
 * its subclass list supplies the child rows. Each holder looks up its views once in its init
 * method; its invalidate method then reads the data at the holder's current group and child
 * positions and sets text and dividers. Header and child divider rules depend on each other, so
 * change them together.
 */
package com.dalnevex.student.adapter.teacher;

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

/**
 * 课程表知识点列表适配器
 * 
 */
public class TeacherAdviserBookknowledgeAdapter extends ExExpendAdapter<SubClassGroup, SubClassItem> {

	public TeacherAdviserBookknowledgeAdapter(List<SubClassGroup> knowledges) {
		setData(knowledges);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		// Any exception, such as a missing group or a null subclass list, is swallowed and leaves
		// the count at 0, so the group shows no children instead of failing.
		try {
			SubClassGroup scg = getGroup(groupPosition);
			count = scg.getSubclass().size();
		} catch (Exception e) {
		}
		return count;
	}

	@Override
	public SubClassItem getChild(int groupPosition, int childPosition) {
		SubClassItem sci = null;
		// Returns null instead of throwing when the group or child index does not resolve.
		try {
			SubClassGroup scg = getGroup(groupPosition);
			sci = scg.getSubclass().get(childPosition);
		} catch (Exception e) {
		}
		return sci;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	protected ExViewGroupHolder getViewGroupHolder(int groupPos,
			boolean isExpand) {
		return new GroupViewHolder();
	}

	@Override
	protected ExViewChildHolder getViewChildHolder(int groupPos,
			int childPos, boolean isLast) {
		return new ChildViewHolder();
	}

	private final class ChildViewHolder extends ExViewChildHolderBase {
		TextView tvTitle;
		TextView tvHour;
		TextView tvDesc;
		View vSplit;
		View vItemSplit;

		@Override
		public int getChildViewRid() {
			return R.layout.item_teacher_adviser_book_child;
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
			// Topics are numbered from 1 within their unit, so child position 0 of a group is
			// shown as topic 1.
			tvTitle.setText(tvTitle.getContext().getString(R.string.fmt_knowledge_topic, mChildPos + 1, sci.getName()));
			tvHour.setText(tvHour.getContext().getString(R.string.fmt_lesson_time, sci.getHour()));
			tvDesc.setText(tvDesc.getContext().getString(R.string.fmt_knowledge_point, sci.getDesc()));
			// Inside a unit only vSplit shows between children. The last child hides vSplit and
			// shows vItemSplit to close the unit, except in the last group, where both are hidden.
			// With 3 groups, the last child of group 0 shows vItemSplit and the last child of
			// group 2 shows neither.
			if (mChildPos == getChildrenCount(mGroupPos) - 1) {
				ViewUtil.hideView(vSplit);
				if (mGroupPos == getGroupCount() - 1)
					ViewUtil.hideView(vItemSplit);
				else
					ViewUtil.showView(vItemSplit);
			} else {
				ViewUtil.showView(vSplit);
				ViewUtil.hideView(vItemSplit);
			}
		}
	}

	private final class GroupViewHolder extends ExViewGroupHolderBase {
		ImageView ivIndicator;
		TextView tvTitle;
		View vSplit;
		View vItemSplit;

		@Override
		public int getGroupViewRid() {
			return R.layout.item_teacher_adviser_book_group;
		}

		@Override
		public void initGroupView(View groupView) {
			ivIndicator = (ImageView) groupView.findViewById(R.id.ivIndicator);
			tvTitle = (TextView) groupView.findViewById(R.id.tvTitle);
			vSplit = groupView.findViewById(R.id.vSplit);
			vItemSplit = groupView.findViewById(R.id.vItemSplit);
		}

		@Override
		public void invalidateGroupView(boolean isExpanded) {
			SubClassGroup scg = getGroup(mGroupPos);
			// The indicator's selected state follows expansion, so its drawable can differ for
			// open and closed units.
			ivIndicator.setSelected(isExpanded);
			tvTitle.setText(tvTitle.getContext().getString(R.string.fmt_knowledge_unit, mGroupPos + 1, scg.getName()));
			// An expanded unit leaves its closing separator to its last child, so the header shows
			// only vSplit. A collapsed unit shows vItemSplit itself unless it is the last group.
			if (isExpanded) {
				ViewUtil.showView(vSplit);
				ViewUtil.hideView(vItemSplit);
			} else {
				ViewUtil.hideView(vSplit);
				if (mGroupPos == getGroupCount() - 1)
					ViewUtil.hideView(vItemSplit);
				else
					ViewUtil.showView(vItemSplit);
			}
		}
	}

}
