/*
 * A LinearLayout that fades itself in and out, each fade lasting 500 ms, using two alpha
 * animations built once in the constructor and reused. startAdviserAnim shows the view and fades
 * it in, while dismissAdviserAnim fades it out. The shared end callback hides the view only when
 * the last requested fade was a fade-out, as tracked by fadeIn.
 */
package com.dalnevex.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.rentalor.util.ViewUtil;

public class FadeAnimView extends LinearLayout implements Animation.AnimationListener{

    /**
     * Holds the direction of the most recently started fade, and is read when an animation ends to
     * decide whether to hide the view.
     */
    private boolean fadeIn;
    
    private AlphaAnimation mAlphaInAnim;
    private AlphaAnimation mAlphaOutAnim; 
    
    public FadeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initAnimation();
    }


    private void initAnimation(){
        mAlphaInAnim   = new AlphaAnimation(0, 1.0f);
        mAlphaInAnim.setDuration(500);
        mAlphaInAnim.setAnimationListener(this);
        
        mAlphaOutAnim = new AlphaAnimation(1.0f, 0);
        mAlphaOutAnim.setDuration(500);
        mAlphaOutAnim.setAnimationListener(this);
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(!fadeIn){
            ViewUtil.hideView(this);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Returns false both while the fade-out is running and before it has ever run.
     */
    public boolean isOutAnimationEnded(){
        return mAlphaOutAnim.hasEnded();
    }
    
    public void startAdviserAnim() {
        ViewUtil.showView(this);
        // Clears any running fade first, so that the new fade starts from its own beginning.
        clearAnimation();
        startAnimation(mAlphaInAnim);
        fadeIn = true;
    }

    public void dismissAdviserAnim() {
        clearAnimation();
        startAnimation(mAlphaOutAnim);
        fadeIn = false;
    }
    
}
