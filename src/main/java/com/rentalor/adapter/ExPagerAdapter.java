package com.rentalor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 描述：ViewPager适配器基类，每页一个View（createItem创建）
 */
public abstract class ExPagerAdapter<T> extends PagerAdapter {
    private List<T> mData;
    private OnItemViewClickListener mListener;

    public void setData(List<T> data) {
        mData = data;
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    /** 越界时返回null */
    public T getItem(int position) {
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    protected abstract View createItem(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = createItem(container, position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** 数据变化后notifyDataSetChanged重建所有页 */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener l) {
        mListener = l;
    }

    protected void callbackItemViewClick(int position, View v) {
        if (mListener != null) mListener.onItemViewClick(position, v);
    }
}
