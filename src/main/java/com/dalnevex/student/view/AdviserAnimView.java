/*
 * A LinearLayout that starts hidden after inflation and is revealed with an animation.
 * startAdviserAnim plays a 500 ms fade-in combined with a slide down from half its own height
 * above its position. dismissAdviserAnim plays a 500 ms fade-out whose listener sets the view
 * INVISIBLE when it ends. The in-animation and out-animation are built once in the constructor and
 * reused on every call.
 */
package com.dalnevex.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.rentalor.util.ViewUtil;

public class AdviserAnimView extends LinearLayout {

    private AnimationSet mAnimationSet;
    private AlphaAnimation mAlphaOutAnim;

    public AdviserAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnim();
    }

    @Override
    protected void onFinishInflate() {
        // The view starts invisible, so it is only seen once startAdviserAnim runs.
        setVisibility(View.INVISIBLE);
    }

    private void initAnim() {
        // Passing true makes both child animations share the set's interpolator, so the fade and
        // slide progress together over 500 ms.
        mAnimationSet = new AnimationSet(true);

        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(500);
        mAnimationSet.addAnimation(alphaAnim);

        // Only Y moves: it goes from -0.5 of the view's own height up to its laid-out position, so
        // a 200 px tall view starts 100 px higher.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0f);
        ta.setDuration(500);
        mAnimationSet.addAnimation(ta);

        mAlphaOutAnim = new AlphaAnimation(1.0f, 0.0f);
        mAlphaOutAnim.setDuration(500);
        mAlphaOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade-out does not persist after it ends, so the view is hidden explicitly to
                // avoid reappearing fully opaque.
                if (getVisibility() != View.INVISIBLE) {
                    setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void startAdviserAnim() {
        ViewUtil.showView(this);
        startAnimation(mAnimationSet);
    }

    public void dismissAdviserAnim() {
        startAnimation(mAlphaOutAnim);
    }

}
