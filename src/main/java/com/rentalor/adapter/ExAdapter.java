package com.rentalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：列表适配器基类，数据为List，列表项由ExViewHolder创建和刷新
 */
public abstract class ExAdapter<T> extends BaseAdapter {
    private List<T> mData;
    private OnItemViewClickListener mListener;

    /** 保存引用，可以为null */
    public void setData(List<T> data) {
        mData = data;
    }

    public List<T> getData() {
        return mData;
    }

    /** 追加数据（分页） */
    public void addData(List<T> data) {
        if (data == null) return;
        if (mData == null) mData = new ArrayList<T>();
        mData.addAll(data);
    }

    public void removeAll() {
        if (mData != null) mData.clear();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    /** 越界（如-1）时返回null */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < getCount() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExViewHolder holder;
        if (convertView == null) {
            holder = getViewHolder(position);
            convertView = LayoutInflater.from(parent.getContext()).inflate(holder.getConvertViewRid(), parent, false);
            holder.initConvertView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExViewHolder) convertView.getTag();
        }
        if (holder instanceof ExViewHolderBase) ((ExViewHolderBase) holder).mPosition = position;
        holder.invalidateConvertView();
        return convertView;
    }

    protected abstract ExViewHolder getViewHolder(int position);

    public void setOnItemViewClickListener(OnItemViewClickListener l) {
        mListener = l;
    }

    protected void callbackOnItemViewClickListener(int position, View v) {
        if (mListener != null) mListener.onItemViewClick(position, v);
    }
}
