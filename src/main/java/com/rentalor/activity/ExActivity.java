/*
 * Every setContentView and setContentViewWithFloatTitle variant ends in installContent, which puts
 * the content into the shared ExDecor root and then runs the three init hooks. The decor is
 * created lazily on the first exDecor() call and then reused, so title bar views added before or
 * after the content all go into the same bar.
 */
package com.rentalor.activity;

import android.app.Activity;
import android.view.View;

/**
 * 描述：界面基类。根布局带标题栏（见ExDecor），setContentView放入内容后依次执行三个初始化方法
 */
public abstract class ExActivity extends Activity implements ExDecorHost {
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
            // This is the default back action ExDecor uses when the back button is added with a
            // null listener; here it finishes the activity.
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
        // The root is attached before the hooks run, so initData, initTitleView and
        // initContentView can already find the content's views.
        super.setContentView(exDecor().install(view, floatTitle));
        initData();
        initTitleView();
        initContentView();
    }

    /** 日志标签 */
    protected String simpleTag() {
        return getClass().getSimpleName();
    }
}
