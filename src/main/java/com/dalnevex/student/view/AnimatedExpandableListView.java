/*
 * Animates expand and collapse by marking one group in the adapter: while mAnimGroup names that
 * group, getChildView attaches a slide-and-fade animation to each child it binds. A group tap sets
 * the mark, either expands at once or only redraws, and posts mPendingEnd. After 300 ms
 * mPendingEnd clears the mark and, for a collapse, collapses the group.
 */
package com.dalnevex.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose group taps expand and collapse with the children sliding and fading in
 * or out. expandGroup and collapseGroup called from code stay immediate. The adapter has to be an
 * AnimatedExpandableListAdapter for the animation; any other adapter just opens and closes.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIM_DURATION = 300;

    private AnimatedExpandableListAdapter mAdapter;
    private OnGroupClickListener mGroupClickListener;
    private Runnable mPendingEnd;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed through super so the override below cannot replace it; caller listeners are
        // kept in mGroupClickListener and asked first.
        super.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A caller listener that returns true consumes the tap, and no animation runs.
                if (mGroupClickListener != null && mGroupClickListener.onGroupClick(parent, v, groupPosition, id)) {
                    return true;
                }
                if (mAdapter == null) {
                    // Returning false lets ExpandableListView toggle the group itself, without
                    // animation.
                    return false;
                }
                animateGroup(groupPosition, !isGroupExpanded(groupPosition));
                return true;
            }
        });
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        mGroupClickListener = onGroupClickListener;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Ends any pending animation first, so its runnable clears the old adapter's mark before
        // the adapter is replaced.
        finishAnimation();
        mAdapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    /** Expanding animates the children in as they are bound; collapsing animates the bound ones out, then collapses. */
    private void animateGroup(final int groupPosition, final boolean expand) {
        finishAnimation();
        final AnimatedExpandableListAdapter adapter = mAdapter;
        adapter.mAnimGroup = groupPosition;
        adapter.mAnimExpand = expand;
        mPendingEnd = new Runnable() {
            @Override
            public void run() {
                mPendingEnd = null;
                adapter.mAnimGroup = -1;
                if (!expand) {
                    collapseGroup(groupPosition);
                }
            }
        };
        if (expand) {
            expandGroup(groupPosition);
        } else {
            // On collapse the children stay in the list for now; redrawing rebinds them so
            // getChildView attaches the fade-out, and collapseGroup waits for the posted end.
            invalidateViews();
        }
        // finishAnimation can run the end early; it removes the posted copy first so the end never
        // runs twice or against a newer animation's state.
        postDelayed(mPendingEnd, ANIM_DURATION);
    }

    private void finishAnimation() {
        if (mPendingEnd != null) {
            removeCallbacks(mPendingEnd);
            mPendingEnd.run();
        }
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * -1 means no group is animating; animateGroup sets it and the pending end runnable resets
         * it.
         */
        private int mAnimGroup = -1;
        private boolean mAnimExpand;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View v = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == mAnimGroup) {
                // from is 0 when expanding and 1 when collapsing. Alpha then goes 0 to 1 or 1 to
                // 0, and the Y offset, measured in child heights, goes -1 to 0 (sliding down into
                // place) or 0 to -1 (sliding up out).
                float from = mAnimExpand ? 0 : 1;
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(new AlphaAnimation(from, 1 - from));
                set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, from - 1, Animation.RELATIVE_TO_SELF, -from));
                set.setDuration(ANIM_DURATION);
                // Collapsing children keep their faded end state until collapseGroup removes them;
                // expanding children return to normal.
                set.setFillAfter(!mAnimExpand);
                v.startAnimation(set);
            } else if (v.getAnimation() != null) {
                v.clearAnimation();
            }
            return v;
        }
    }
}
