package com.rentalor.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;

/**
 * 描述：FragmentActivity版的ExActivity（同样的标题栏和初始化顺序），另有Fragment切换
 */
public abstract class ExFragmentActivity extends FragmentActivity {
    private ExDecor mExDecor;

    /** 第一步：初始化数据 */
    protected abstract void initData();

    /** 第二步：初始化标题栏 */
    protected abstract void initTitleView();

    /** 第三步：初始化内容 */
    protected abstract void initContentView();

    private ExDecor exDecor() {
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
        installContent(view, false);
    }

    /** 内容铺满，标题栏浮在内容上面 */
    protected void setContentViewWithFloatTitle(int layoutResID) {
        setContentViewWithFloatTitle(exDecor().inflate(layoutResID));
    }

    protected void setContentViewWithFloatTitle(View view) {
        installContent(view, true);
    }

    private void installContent(View view, boolean floatTitle) {
        super.setContentView(exDecor().install(view, floatTitle));
        initData();
        initTitleView();
        initContentView();
    }

    public View getTitleView() {
        return exDecor().getTitleView();
    }

    public View getExDecorView() {
        return exDecor().getRoot();
    }

    /** 返回按钮，点击关闭界面 */
    public ImageView addTitleLeftBackView() {
        return exDecor().addLeftBackView(null);
    }

    public ImageView addTitleLeftBackView(View.OnClickListener l) {
        return exDecor().addLeftBackView(l);
    }

    public ImageView addTitleLeftImageView(int iconResId, View.OnClickListener l) {
        return exDecor().addImage(true, iconResId, l);
    }

    public TextView addTitleLeftTextView(int textResId, View.OnClickListener l) {
        return exDecor().addText(true, textResId, l);
    }

    public TextView addTitleMiddleTextView(int textResId) {
        return exDecor().addMiddle(getString(textResId));
    }

    public TextView addTitleMiddleTextViewWithBack(int textResId) {
        return exDecor().addMiddleWithBack(getString(textResId));
    }

    public TextView addTitleMiddleTextViewWithBack(String text) {
        return exDecor().addMiddleWithBack(text);
    }

    public ImageView addTitleRightImageView(int iconResId, View.OnClickListener l) {
        return exDecor().addImage(false, iconResId, l);
    }

    public TextView addTitleRightTextView(int textResId, View.OnClickListener l) {
        return exDecor().addText(false, textResId, l);
    }

    public void showToast(int resId) {
        ToastUtil.showToast(resId);
    }

    public void showToast(String text) {
        ToastUtil.showToast(text);
    }

    public void showView(View v) {
        ViewUtil.showView(v);
    }

    public void hideView(View v) {
        ViewUtil.hideView(v);
    }

    public void goneView(View v) {
        ViewUtil.goneView(v);
    }

    public void showImageView(ImageView iv, int resId) {
        ViewUtil.showImageView(iv, resId);
    }

    public void hideImageView(ImageView iv) {
        ViewUtil.hideImageView(iv);
    }

    /** 日志标签 */
    protected String simpleTag() {
        return getClass().getSimpleName();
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
