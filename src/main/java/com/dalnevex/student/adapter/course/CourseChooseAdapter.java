/*
 * Feeds an AnimatedExpandableListView with SubLevel groups, each with SubClassItem children taken
 * from getSubClassItemsNoRemove. Group and child views are inflated once, keep their holder in the
 * view tag, and are refreshed from getGroup or getChild on every bind. A tap on a child row goes
 * through callbackItemChildViewClick to the optional listener set with
 * setOnItemChildViewClickListener. Positions double as group and child ids.
 */
package com.dalnevex.student.adapter.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnevex.student.R;
import com.dalnevex.student.bean.course.SubClassItem;
import com.dalnevex.student.bean.course.SubLevel;
import com.dalnevex.student.view.AnimatedExpandableListView;

import java.util.ArrayList;

public class CourseChooseAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Used only to obtain the LayoutInflater on every view request.
     */
    private Context context;

    /**Group数据*/
    private ArrayList<SubLevel> listSubLevels;

    private OnChildItemClickListener mOnChildClickListener;

    /**
     * Receives child-row taps; callbackItemChildViewClick ignores the boolean it returns.
     */
    public interface OnChildItemClickListener{
        boolean onChildClick(View view, int groupPosition, int childPosition);
    }


    /**
     * Stores the caller's list reference; later changes to that list show up here.
     */
    public CourseChooseAdapter(Context context, ArrayList<SubLevel> groups) {
        this.context = context;
        this.listSubLevels = groups;
    }

    /**
     * Only swaps the list reference; nothing here triggers a redraw, so refreshing is left to the
     * caller.
     */
    public void setData(ArrayList<SubLevel> groups) {
        this.listSubLevels = groups;
    }

    @Override
    public int getGroupCount() {
    	// A null list throws here, since no check guards it.
    	return listSubLevels.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listSubLevels.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the same getSubClassItemsNoRemove list that getRealChildrenCount measures, so
        // both stay in step.
        return listSubLevels.get(groupPosition).getSubClassItemsNoRemove().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within a group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        LayoutInflater inf = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The first request inflates the layout and stores a new holder in the tag. A reused view
        // reads its holder back, so the findViewById lookups run once per view.
        if (convertView == null) {
            convertView  = inf.inflate(R.layout.item_group_layout, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.refreshGroupView(groupPosition, isExpanded);
        return convertView;
    }

    class GroupViewHolder{
        private ImageView ivGroup;
        private TextView tvGroup;
        private View topLine, bottomLine;
        public GroupViewHolder(View convertView){
            ivGroup = (ImageView) convertView.findViewById(R.id.ivGroup);
            tvGroup = (TextView) convertView.findViewById(R.id.tvGroup);
            topLine = convertView.findViewById(R.id.vSplit1);
            bottomLine = convertView.findViewById(R.id.vSplit2);
        }

        private void refreshGroupView(final int position, boolean isExpanded){
            final SubLevel group = (SubLevel) getGroup(position);
            // An expanded group hides the bottom line and shows the minus background; a collapsed
            // group shows the line and the plus background.
            if (isExpanded) {
                bottomLine.setVisibility(View.GONE);
                ivGroup.setBackgroundDrawable(ivGroup.getContext().getResources().getDrawable(
                        R.drawable.selector_bg_minus));
            }else {
                bottomLine.setVisibility(View.VISIBLE);
                ivGroup.setBackgroundDrawable(ivGroup.getContext().getResources().getDrawable(
                        R.drawable.selector_bg_plus));
            }
            tvGroup.setText(group.getName());
            // Normal-type groups get the default pressed background; every other type gets the red
            // one.
            if (group.isTypeNormal()) {
                tvGroup.setBackgroundDrawable(ivGroup.getContext().getResources().getDrawable(
                        R.drawable.bg_course_cata_pressed));
            }else {
                tvGroup.setBackgroundDrawable(ivGroup.getContext().getResources().getDrawable(
                        R.drawable.bg_course_cata_red_pressed));
            }
            // Only the first group shows its top line.
            topLine.setVisibility(position > 0 ? View.GONE : View.VISIBLE);
            // These checks override the expansion choice above. The last group always hides its
            // bottom line, and any other group with no children always shows it. For example, an
            // expanded group 2 of 5 with 0 children first hides the line, then shows it again
            // here.
            if (position == CourseChooseAdapter.this.getGroupCount()-1) {
                bottomLine.setVisibility(View.GONE);
            }else {
                if (CourseChooseAdapter.this.getChildrenCount(position) == 0) {
                    bottomLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same inflate-once, tag-reuse pattern as getGroupView.
        if (convertView == null) {
            convertView = inf.inflate(R.layout.item_child_layout, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.refreshChildView(groupPosition, childPosition, convertView);
        return convertView;
    }

    class ChildViewHolder{
        private TextView tvChildNum;
        private TextView tvChildName;
        private TextView tvChildPoint;
        private ImageView ivStatus;
        private View rlItem;

        public ChildViewHolder(View convertView){
            tvChildNum = (TextView) convertView.findViewById(R.id.tvChildNum);
            tvChildName = (TextView) convertView.findViewById(R.id.tvChildName);
            tvChildPoint = (TextView) convertView.findViewById(R.id.tvChildPoint);
            ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
            rlItem = convertView.findViewById(R.id.rlItem);
        }
        private void refreshChildView(final int groupPosition, final int childPosition, final View convertView){
            SubClassItem child = (SubClassItem) getChild(groupPosition, childPosition);
            // The number column shows getId4Choose for the child.
            tvChildNum.setText(child.getId4Choose());
            // A child flagged first shows its relation_name; the others show their own name.
            if (child.isFirst()) {
                tvChildName.setText(child.getRelation_name());
            }else {
                tvChildName.setText(child.getName());
            }
            tvChildPoint.setText(child.getPointNumStr());
            // The status icon is visible only for selected children and is gone otherwise.
            if (child.isSelect()) {
                ivStatus.setVisibility(View.VISIBLE);
            }else {
                ivStatus.setVisibility(View.GONE);
            }
            // The listener is reinstalled on every refresh, so a reused row reports the group and
            // child positions it was last bound to.
            rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackItemChildViewClick(groupPosition, childPosition, convertView);
                }
            });
        }
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
    	return listSubLevels.get(groupPosition).getSubClassItemsNoRemove().size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable.
        return true;
    }

    /**
     * Does nothing when no listener has been set.
     */
    protected void callbackItemChildViewClick(int groupPos, int childPos, View view) {
        if (mOnChildClickListener != null) {
            mOnChildClickListener.onChildClick(view, groupPos, childPos);
        }
    }

    public void setOnItemChildViewClickListener(OnChildItemClickListener onChildItemClickListener){
        this.mOnChildClickListener = onChildItemClickListener;
    }
}
