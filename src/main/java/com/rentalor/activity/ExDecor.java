/*
 * Builds, in code, a RelativeLayout root whose first child is the title bar, pinned to the top.
 * Inside the bar, a horizontal row is aligned to each side to hold buttons, and a single centered
 * text title is added on first use. The content is inserted later at child index 0, below the bar,
 * or under it full size when the title floats. Sizes, colors and backgrounds come from
 * ExActivityParams at the moment each view is made.
 */
package com.rentalor.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 描述：ExActivity、ExFragmentActivity、ExFragment共用的根布局和标题栏（按ExActivityParams在代码里创建）。
 * 根布局是RelativeLayout：标题栏在顶部，内容在标题栏下面，或者铺满（浮动标题）。
 */
final class ExDecor {
    private final Context mContext;
    private final View.OnClickListener mBackListener;
    private final RelativeLayout mRoot;
    private final RelativeLayout mTitle;
    private final LinearLayout mLeft;
    private final LinearLayout mRight;
    private TextView mMiddle;

    ExDecor(Context context, View.OnClickListener backListener) {
        mContext = context;
        mBackListener = backListener;
        mRoot = new RelativeLayout(context);
        if (ExActivityParams.getBackgroundResId() != 0) {
            mRoot.setBackgroundResource(ExActivityParams.getBackgroundResId());
        }
        mTitle = new RelativeLayout(context);
        // A generated id is needed so install can anchor the content BELOW the title bar.
        mTitle.setId(View.generateViewId());
        if (ExActivityParams.getTitleViewBackgroundResId() != 0) {
            mTitle.setBackgroundResource(ExActivityParams.getTitleViewBackgroundResId());
        }
        int h = ExActivityParams.getTitleViewHeight();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                h > 0 ? h : ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRoot.addView(mTitle, lp);
        // The side rows are added before the middle title, so the title, added later, draws on top
        // where they overlap.
        mLeft = addSide(RelativeLayout.ALIGN_PARENT_LEFT);
        mRight = addSide(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    private LinearLayout addSide(int rule) {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        mTitle.addView(ll, lp);
        return ll;
    }

    View getRoot() {
        return mRoot;
    }

    View getTitleView() {
        return mTitle;
    }

    View inflate(int layoutResId) {
        // The root is passed only so the layout's own parameters are resolved; the view is not
        // attached here. install then replaces those parameters with MATCH_PARENT in both
        // directions.
        return LayoutInflater.from(mContext).inflate(layoutResId, mRoot, false);
    }

    /** 放入内容（在标题栏下层），返回根布局 */
    View install(View content, boolean floatTitle) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Without the BELOW rule, the content fills the whole root behind the bar; this is the
        // floating title.
        if (!floatTitle) lp.addRule(RelativeLayout.BELOW, mTitle.getId());
        // Inserting at index 0 keeps the title bar later in child order, so it draws over floating
        // content.
        mRoot.addView(content, 0, lp);
        return mRoot;
    }

    ImageView addLeftBackView(View.OnClickListener l) {
        // A null listener falls back to the back action given at construction.
        return addImage(true, ExActivityParams.getTitleViewImageClickerBackIconResId(), l == null ? mBackListener : l);
    }

    ImageView addImage(boolean left, int iconResId, View.OnClickListener l) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        iv.setImageResource(iconResId);
        int h = ExActivityParams.getTitleViewHeight();
        (left ? mLeft : mRight).addView(clicker(iv, l), new LinearLayout.LayoutParams(h > 0 ? h : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return iv;
    }

    TextView addText(boolean left, int textResId, View.OnClickListener l) {
        TextView tv = text(mContext.getString(textResId), ExActivityParams.getTitleViewClickerTextSize());
        int p = ExActivityParams.getTitleViewTextClickerHoriPadding();
        tv.setPadding(p, 0, p, 0);
        (left ? mLeft : mRight).addView(clicker(tv, l), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return tv;
    }

    /** 中间标题，只有一个，再次调用时改文字；null为空文字 */
    TextView addMiddle(CharSequence title) {
        if (mMiddle == null) {
            // Only the first call creates and adds the view; later calls only replace its text.
            mMiddle = text(null, ExActivityParams.getTitleViewTitleTextSize());
            mMiddle.setSingleLine(true);
            mMiddle.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The title is centered across the full width of the bar, whatever the widths of the
            // side rows.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mTitle.addView(mMiddle, lp);
        }
        mMiddle.setText(title == null ? "" : title);
        return mMiddle;
    }

    TextView addMiddleWithBack(CharSequence title) {
        addLeftBackView(null);
        return addMiddle(title);
    }

    private TextView text(CharSequence s, int sp) {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(ExActivityParams.getTitleViewTextColor());
        tv.setText(s);
        return tv;
    }

    private <V extends View> V clicker(V v, View.OnClickListener l) {
        // A zero id leaves the view's default background; the listener is set either way.
        if (ExActivityParams.getTitleViewClickerBgResId() != 0) {
            v.setBackgroundResource(ExActivityParams.getTitleViewClickerBgResId());
        }
        v.setOnClickListener(l);
        return v;
    }
}
