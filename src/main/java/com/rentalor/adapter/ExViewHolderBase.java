package com.rentalor.adapter;

/**
 * 描述：ViewHolder基类，mPosition由ExAdapter在每次刷新前写入。
 * 注意：这里不能声明getItem、getCount等名字，子类（内部类）要用外部Adapter的同名方法
 */
public abstract class ExViewHolderBase implements ExViewHolder {
    protected int mPosition;
}
