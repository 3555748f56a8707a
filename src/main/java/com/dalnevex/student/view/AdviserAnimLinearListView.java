/*
 * A LinearListView that plays a 500 ms fade to transparent on dismissAdviserAnim and becomes
 * INVISIBLE once the fade finishes. The view listens to its own animation, and isOutAnimationEnded
 * exposes whether the fade is done.
 */
package com.dalnevex.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.rentalor.view.LinearListView;

public class AdviserAnimLinearListView extends LinearListView implements Animation.AnimationListener {

    private AlphaAnimation mAlphaOutAnim;

    public AdviserAnimLinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mAlphaOutAnim = new AlphaAnimation(1.0f, 0.0f);

        mAlphaOutAnim.setDuration(500);
        mAlphaOutAnim.setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Because the finished fade is not kept, the list would otherwise snap back to fully
        // opaque. Hiding it here makes the dismissal stick.
        if (getVisibility() != View.INVISIBLE) {
            setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public boolean isOutAnimationEnded() {
        return mAlphaOutAnim.hasEnded();
    }

    public void dismissAdviserAnim() {
        // Clearing first drops any attached animation, so repeated calls restart the fade.
        clearAnimation();
        startAnimation(mAlphaOutAnim);
    }

}
