package com.rentalor.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * 描述：FragmentActivity版的ExActivity（同样的标题栏和初始化顺序），另有Fragment切换
 */
public abstract class ExFragmentActivity extends FragmentActivity implements ExDecorHost {
    private ExDecor mExDecor;

    /** 第一步：初始化数据 */
    protected abstract void initData();

    /** 第二步：初始化标题栏 */
    protected abstract void initTitleView();

    /** 第三步：初始化内容 */
    protected abstract void initContentView();

    @Override
    public ExDecor exDecor() {
        if (mExDecor == null) {
            mExDecor = new ExDecor(this, v -> finish());
        }
        return mExDecor;
    }

    /** 内容放在标题栏下面，然后依次执行initData、initTitleView、initContentView */
    @Override
    public void setContentView(int layoutResID) {
        setContentView(exDecor().inflate(layoutResID));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(exDecor().install(view, false));
        initData();
        initTitleView();
        initContentView();
    }

    private Fragment mShownFragment;

    /** 加入一个Fragment（之后用switchFragment显示） */
    public void addFragment(int containerId, Fragment f) {
        getSupportFragmentManager().beginTransaction().add(containerId, f).commitAllowingStateLoss();
    }

    /** 显示f，隐藏之前显示的Fragment */
    public void switchFragment(Fragment f) {
        if (f == mShownFragment) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mShownFragment != null) ft.hide(mShownFragment);
        ft.show(f).commitAllowingStateLoss();
        mShownFragment = f;
    }
}
