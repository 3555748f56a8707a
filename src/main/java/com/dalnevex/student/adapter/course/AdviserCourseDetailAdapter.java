/*
 * Binds an expandable list of knowledge groups, each holding the KnowledgeItem entries from its
 * getSubclass list, into group and child rows. The base adapter supplies getGroup, getGroupCount
 * and the holders' mGroupPos/mChildPos, and each holder reads its data back through this adapter's
 * getGroup or getChild. Child counts and lookups swallow any exception and fall back to 0 or null.
 * Divider visibility in both row kinds depends on whether the row is the last in its group and
 * whether its group is the last overall.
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
import com.dalnevex.student.bean.course.KnowledgeGroup;
import com.dalnevex.student.bean.course.KnowledgeItem;

import java.text.SimpleDateFormat;

public class AdviserCourseDetailAdapter extends ExExpendAdapter<KnowledgeGroup, KnowledgeItem> {

	/**
	 * One formatter is shared by every child holder; the pattern puts two spaces between date and
	 * time and formats the end time of completed items.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Any exception while reading the group's list, such as a null group or a null subclass
		// list, leaves the count at 0, so that group shows no children.
		int size = 0;
		try {
			size = this.getGroup(groupPosition).getSubclass().size();
		} catch (Exception e) {
		}
		return size;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports the same id, 0.
		return 0;
	}
	
	@Override
	public KnowledgeItem getChild(int groupPosition, int childPosition) {
		// Mirrors getChildrenCount: a null group or list, or a bad index, yields null instead of
		// throwing.
		KnowledgeItem item = null;
		try {
			item = this.getGroup(groupPosition).getSubclass().get(childPosition);
		} catch (Exception e) {
		}
		return item;
	}
	
	@Override
	protected ExViewGroupHolder getViewGroupHolder(int groupPos, boolean isExpand) {
		return new GroupViewHolder();
	}
	
	@Override
	protected ExViewChildHolder getViewChildHolder(int groupPos, int childPos, boolean isLast) {
		return new ChildViewHolder();
	}
	
	private final class GroupViewHolder extends ExViewGroupHolderBase {
		
		ImageView ivIndicator;
		TextView tvTitle;
		View vSplit, vItemSplit;

		@Override
		public int getGroupViewRid() {
			return R.layout.item_course_adviser_course_detail_group;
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
			KnowledgeGroup kg = AdviserCourseDetailAdapter.this.getGroup(mGroupPos);
			
			// The indicator is marked selected exactly while its group is expanded.
			ivIndicator.setSelected(isExpanded);
			
			// Unit numbers are 1-based: the group at position 0 is formatted with 1 and its name.
			tvTitle.setText(tvTitle.getContext()
					.getString(R.string.fmt_knowledge_unit, mGroupPos + 1, kg.getName()));
			
			// An expanded group shows vSplit and hides vItemSplit; a collapsed one hides vSplit
			// and shows vItemSplit unless it is the last group, so with 3 groups a collapsed group
			// at position 2 shows neither.
			if (isExpanded) {
				ViewUtil.showView(vSplit);
				ViewUtil.hideView(vItemSplit);
			} else {
				ViewUtil.hideView(vSplit);
				if (mGroupPos == getGroupCount() - 1) {
					ViewUtil.hideView(vItemSplit);
				} else {
					ViewUtil.showView(vItemSplit);
				}
			}
		}
		
	}
	
	private final class ChildViewHolder extends ExViewChildHolderBase {
		
		TextView tvTitle, tvHour, tvDesc, tvTimeStamp;
		View vSplit, vItemSplit;
		ImageView ivStatus;

		@Override
		public int getChildViewRid() {
			return R.layout.item_course_adviser_course_detail_child;
		}

		@Override
		public void initChildView(View childView) {
			tvTitle = (TextView) childView.findViewById(R.id.tvTitle);
			tvHour = (TextView) childView.findViewById(R.id.tvHour);
			tvDesc = (TextView) childView.findViewById(R.id.tvDesc);
			tvTimeStamp = (TextView) childView.findViewById(R.id.tvTimeStamp);
			vSplit = childView.findViewById(R.id.vSplit);
			vItemSplit = childView.findViewById(R.id.vItemSplit);
			ivStatus = (ImageView) childView.findViewById(R.id.ivStatus);
		}

		@Override
		public void invalidateChildView() {
			KnowledgeItem item = AdviserCourseDetailAdapter.this.getChild(mGroupPos, mChildPos);
			
			// Topic numbers are 1-based and restart in every group, since they come from
			// mChildPos.
			tvTitle.setText(tvTitle.getContext()
					.getString(R.string.fmt_knowledge_topic, mChildPos + 1, item.getName()));
			
			tvHour.setText(tvHour.getContext()
					.getString(R.string.fmt_lesson_time, item.getHour()));
			
			tvDesc.setText(tvDesc.getContext()
					.getString(R.string.fmt_knowledge_point, item.getDesc()));
			
			// Only completed items show the formatted end time and the completed icon; otherwise
			// the timestamp is set to gone and its text is cleared as well.
			if (item.isStatusCompleted()) {
				tvTimeStamp.setText(sdf.format(item.getEnd_time()));
				ViewUtil.showView(tvTimeStamp);
				ViewUtil.showImageView(ivStatus, R.drawable.ic_knowledge_completed);
			} else {
				ViewUtil.goneView(tvTimeStamp);
				tvTimeStamp.setText("");
				ViewUtil.hideImageView(ivStatus);
			}
							
			// The last child of a group hides vSplit and shows vItemSplit unless its group is also
			// last. For example, with 3 groups of 4 children, child 3 of group 1 shows vItemSplit,
			// while child 3 of group 2 shows neither divider.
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
