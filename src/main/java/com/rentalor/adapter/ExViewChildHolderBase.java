package com.rentalor.adapter;

/**
 * 描述：子项ViewHolder基类，mGroupPos、mChildPos由ExExpendAdapter在每次刷新前写入（不能声明getChild等名字）
 */
public abstract class ExViewChildHolderBase implements ExViewChildHolder {
    protected int mGroupPos;
    protected int mChildPos;
}
