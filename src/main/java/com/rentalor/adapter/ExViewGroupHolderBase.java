package com.rentalor.adapter;

/**
 * 描述：组ViewHolder基类，mGroupPos由ExExpendAdapter在每次刷新前写入（不能声明getGroup等名字）
 */
public abstract class ExViewGroupHolderBase implements ExViewGroupHolder {
    protected int mGroupPos;
}
