package com.rentalor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 描述：Fragment基类。onCreateView返回带标题栏的根布局（见ExDecor），
 * 在onActivityCreated里调用setFragmentContentView放入内容后依次执行三个初始化方法
 */
public abstract class ExFragment extends Fragment implements ExDecorHost {
    private ExDecor mExDecor;

    /** 第一步：初始化数据 */
    protected abstract void initData();

    /** 第二步：初始化标题栏 */
    protected abstract void initTitleView();

    /** 第三步：初始化内容 */
    protected abstract void initContentView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mExDecor = new ExDecor(inflater.getContext(), v -> {
            if (getActivity() != null) getActivity().finish();
        });
        return mExDecor.getRoot();
    }

    protected void setFragmentContentView(int layoutResID) {
        setFragmentContentView(mExDecor.inflate(layoutResID));
    }

    /** 内容放在标题栏下面，然后依次执行initData、initTitleView、initContentView */
    protected void setFragmentContentView(View view) {
        mExDecor.install(view, false);
        initData();
        initTitleView();
        initContentView();
    }

    public View findViewById(int id) {
        return mExDecor == null ? null : mExDecor.getRoot().findViewById(id);
    }

    public boolean isActivityFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public ExDecor exDecor() {
        return mExDecor;
    }
}
