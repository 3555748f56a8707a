/*
 * Appearance settings are kept in static fields and read by ExDecor only while it builds views, so
 * a change affects only title bars and roots built afterwards. For resource ids, zero means unset:
 * ExDecor then leaves the root, title bar and title button backgrounds at their defaults.
 */
package com.rentalor.activity;

import android.graphics.Color;

/**
 * 描述：Ex界面的全局外观参数，在Application.onCreate里设置一次，标题栏和根布局创建时读取
 */
public class ExActivityParams {
    /**
     * Zero leaves the root without a background, because ExDecor checks for zero before setting
     * it.
     */
    private static int sBackgroundResId;
    private static int sTitleViewBackgroundResId;
    private static int sTitleViewHeight;
    private static int sTitleViewClickerBgResId;
    private static int sTitleViewImageClickerBackIconResId;
    private static int sTitleViewTextClickerHoriPadding;
    /**
     * Text sizes are in sp, since ExDecor applies them with COMPLEX_UNIT_SP. The title color
     * defaults to white.
     */
    private static int sTitleViewTitleTextSize = 20;
    private static int sTitleViewClickerTextSize = 16;
    private static int sTitleViewTextColor = Color.WHITE;
    private static int sTitleViewMainTextSize = 16;
    private static int sTitleViewSubTextSize = 12;

    /** 根布局背景 */
    public static void setBackgroundResId(int resId) {
        sBackgroundResId = resId;
    }

    public static int getBackgroundResId() {
        return sBackgroundResId;
    }

    public static void setTitleViewBackgroundResId(int resId) {
        sTitleViewBackgroundResId = resId;
    }

    public static int getTitleViewBackgroundResId() {
        return sTitleViewBackgroundResId;
    }

    /** 标题栏高度（px），0时自适应 */
    public static void setTitleViewHeight(int px) {
        // ExDecor uses this value for the bar height and also for the width of each image button,
        // which makes those buttons square. Any value of zero or below makes both wrap their
        // content.
        sTitleViewHeight = px;
    }

    public static int getTitleViewHeight() {
        return sTitleViewHeight;
    }

    /** 标题栏按钮的背景（selector） */
    public static void setTitleViewClickerBgResId(int resId) {
        sTitleViewClickerBgResId = resId;
    }

    public static int getTitleViewClickerBgResId() {
        return sTitleViewClickerBgResId;
    }

    /** 返回按钮图标 */
    public static void setTitleViewImageClickerBackIconResId(int resId) {
        sTitleViewImageClickerBackIconResId = resId;
    }

    public static int getTitleViewImageClickerBackIconResId() {
        return sTitleViewImageClickerBackIconResId;
    }

    /** 文字按钮的左右内边距（px） */
    public static void setTitleViewTextClickerHoriPadding(int px) {
        // The same padding is applied on the left and right of text buttons only; image buttons
        // get none.
        sTitleViewTextClickerHoriPadding = px;
    }

    public static int getTitleViewTextClickerHoriPadding() {
        return sTitleViewTextClickerHoriPadding;
    }

    /** 中间标题字号（sp） */
    public static void setTitleViewTitleTextSize(int sp) {
        sTitleViewTitleTextSize = sp;
    }

    public static int getTitleViewTitleTextSize() {
        return sTitleViewTitleTextSize;
    }

    /** 文字按钮字号（sp） */
    public static void setTitleViewClickerTextSize(int sp) {
        sTitleViewClickerTextSize = sp;
    }

    public static int getTitleViewClickerTextSize() {
        return sTitleViewClickerTextSize;
    }

    /** 标题栏文字颜色（颜色值，不是资源id） */
    public static void setTitleViewTextColor(int color) {
        // Applied with setTextColor to the middle title and to every text button, so a resource id
        // here would be read as a color.
        sTitleViewTextColor = color;
    }

    public static int getTitleViewTextColor() {
        return sTitleViewTextColor;
    }

    /** 两行标题的主标题字号（sp） */
    public static void setTitleViewMainTextSize(int sp) {
        sTitleViewMainTextSize = sp;
    }

    /** 两行标题的副标题字号（sp） */
    public static void setTitleViewSubTextSize(int sp) {
        sTitleViewSubTextSize = sp;
    }
}
