package com.rentalor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;

/**
 * 描述：ExActivity、ExFragmentActivity、ExFragment共用的标题栏和视图方法，都转给各自的ExDecor
 */
public interface ExDecorHost {
    /** 根布局和标题栏 */
    ExDecor exDecor();

    default View getTitleView() {
        return exDecor().getTitleView();
    }

    default View getExDecorView() {
        return exDecor().getRoot();
    }

    /** 返回按钮，点击关闭界面 */
    default ImageView addTitleLeftBackView() {
        return exDecor().addLeftBackView(null);
    }

    default ImageView addTitleLeftBackView(View.OnClickListener l) {
        return exDecor().addLeftBackView(l);
    }

    default ImageView addTitleLeftImageView(int iconResId, View.OnClickListener l) {
        return exDecor().addImage(true, iconResId, l);
    }

    default TextView addTitleLeftTextView(int textResId, View.OnClickListener l) {
        return exDecor().addText(true, textResId, l);
    }

    default TextView addTitleMiddleTextView(int textResId) {
        return exDecor().addMiddle(exDecor().getRoot().getContext().getString(textResId));
    }

    default TextView addTitleMiddleTextViewWithBack(int textResId) {
        return exDecor().addMiddleWithBack(exDecor().getRoot().getContext().getString(textResId));
    }

    default TextView addTitleMiddleTextViewWithBack(String text) {
        return exDecor().addMiddleWithBack(text);
    }

    default ImageView addTitleRightImageView(int iconResId, View.OnClickListener l) {
        return exDecor().addImage(false, iconResId, l);
    }

    default TextView addTitleRightTextView(int textResId, View.OnClickListener l) {
        return exDecor().addText(false, textResId, l);
    }

    default void showToast(int resId) {
        ToastUtil.showToast(resId);
    }

    default void showToast(String text) {
        ToastUtil.showToast(text);
    }

    default void showView(View v) {
        ViewUtil.showView(v);
    }

    default void hideView(View v) {
        ViewUtil.hideView(v);
    }

    default void goneView(View v) {
        ViewUtil.goneView(v);
    }

    default void showImageView(ImageView iv, int resId) {
        ViewUtil.showImageView(iv, resId);
    }

    default void hideImageView(ImageView iv) {
        ViewUtil.hideImageView(iv);
    }
}
