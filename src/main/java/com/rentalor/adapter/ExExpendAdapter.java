package com.rentalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * 描述：可展开列表适配器基类，组数据为List，组和子项由ViewHolder创建和刷新
 */
public abstract class ExExpendAdapter<G, C> extends BaseExpandableListAdapter {
    private List<G> mData;

    public void setData(List<G> data) {
        mData = data;
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.size();
    }

    /** 越界时返回null */
    @Override
    public G getGroup(int groupPosition) {
        return groupPosition >= 0 && groupPosition < getGroupCount() ? mData.get(groupPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public abstract C getChild(int groupPosition, int childPosition);

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExViewGroupHolder holder;
        if (convertView == null) {
            holder = getViewGroupHolder(groupPosition, isExpanded);
            convertView = LayoutInflater.from(parent.getContext()).inflate(holder.getGroupViewRid(), parent, false);
            holder.initGroupView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExViewGroupHolder) convertView.getTag();
        }
        if (holder instanceof ExViewGroupHolderBase) ((ExViewGroupHolderBase) holder).mGroupPos = groupPosition;
        holder.invalidateGroupView(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ExViewChildHolder holder;
        if (convertView == null) {
            holder = getViewChildHolder(groupPosition, childPosition, isLastChild);
            convertView = LayoutInflater.from(parent.getContext()).inflate(holder.getChildViewRid(), parent, false);
            holder.initChildView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExViewChildHolder) convertView.getTag();
        }
        if (holder instanceof ExViewChildHolderBase) {
            ((ExViewChildHolderBase) holder).mGroupPos = groupPosition;
            ((ExViewChildHolderBase) holder).mChildPos = childPosition;
        }
        holder.invalidateChildView();
        return convertView;
    }

    protected abstract ExViewGroupHolder getViewGroupHolder(int groupPos, boolean isExpand);

    protected abstract ExViewChildHolder getViewChildHolder(int groupPos, int childPos, boolean isLast);
}
