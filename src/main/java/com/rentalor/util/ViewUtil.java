/*
 * View helpers for null-tolerant visibility changes, plain list views, spacer views for list
 * headers and footers, layout inflation with the application context, and fixing a ViewPager's
 * page-turn duration. Spacer views carry AbsListView.LayoutParams, so they fit as ListView header
 * or footer views.
 */
package com.rentalor.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.rentalor.context.ExApplication;
import com.rentalor.view.Listview.PinnedHeaderListView;

import java.lang.reflect.Field;

/**
 * 描述：View工具
 */
public class ViewUtil {

    public static void showView(View v) {
        if (v != null) v.setVisibility(View.VISIBLE);
    }

    /** INVISIBLE，仍占位置 */
    public static void hideView(View v) {
        if (v != null) v.setVisibility(View.INVISIBLE);
    }

    public static void goneView(View v) {
        if (v != null) v.setVisibility(View.GONE);
    }

    public static void showImageView(ImageView iv, int resId) {
        if (iv == null) return;
        iv.setImageResource(resId);
        iv.setVisibility(View.VISIBLE);
    }

    public static void hideImageView(ImageView iv) {
        if (iv == null) return;
        iv.setImageDrawable(null);
        iv.setVisibility(View.INVISIBLE);
    }

    /** 去掉首尾空白后没有文字 */
    public static boolean checkTextViewEmpty(TextView tv) {
        // tv must not be null, unlike the visibility helpers.
        return TextUtil.isEmptyTrim(tv.getText().toString());
    }

    /** 没有分割线和选择背景的ListView */
    public static ListView getCleanListView(Context context, int id) {
        return clean(new ListView(context), id);
    }

    public static PinnedHeaderListView getCleanPinnedListView(Context context, int id) {
        return clean(new PinnedHeaderListView(context), id);
    }

    /**
     * Shared setup for both list factories sets the id, removes dividers, and makes the selector
     * and cache color hint transparent; the generic type hands back the caller's own subclass.
     */
    private static <L extends ListView> L clean(L lv, int id) {
        lv.setId(id);
        lv.setDivider(null);
        lv.setDividerHeight(0);
        lv.setSelector(android.R.color.transparent);
        lv.setCacheColorHint(Color.TRANSPARENT);
        return lv;
    }

    public static View inflateLayout(int layoutRes) {
        // With a null parent, the root's layout parameters from XML are not applied.
        return LayoutInflater.from(ExApplication.getContext()).inflate(layoutRes, null);
    }

    /** ListView头部或尾部的空白（px） */
    public static View inflateSpaceViewBypx(int px) {
        View v = new View(ExApplication.getContext());
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, px));
        return v;
    }

    public static View inflateVertSpaceViewBypx(int px, int bgColorRes) {
        View v = inflateSpaceViewBypx(px);
        v.setBackgroundResource(bgColorRes);
        return v;
    }

    public static View inflateVertSpaceViewByDp(int dp) {
        // dp is converted by DensityUtil first, e.g. 10dp at density 2 becomes 20px.
        return inflateSpaceViewBypx(DensityUtil.dip2px(dp));
    }

    /** 固定ViewPager的翻页时长 */
    public static void setViewPagerScrollDuration(ViewPager vp, final int ms) {
        try {
            // Uses reflection to replace ViewPager's private mScroller, reusing its private static
            // sInterpolator. The new Scroller ignores the requested duration and always uses ms.
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            Field fi = ViewPager.class.getDeclaredField("sInterpolator");
            fi.setAccessible(true);
            f.set(vp, new Scroller(vp.getContext(), (Interpolator) fi.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, ms);
                }
            });
        } catch (Exception e) {
            // Any reflective failure leaves the pager's own scroller in place; the trace prints
            // only when logging is on.
            if (LogMgr.isDebug()) e.printStackTrace();
        }
    }
}
