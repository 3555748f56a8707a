/*
 * A fixed-height profile card (avatar plus text fields) whose vertical position is driven by
 * per-tab Y values. storeYCoordinate records titlebar height plus an offset for tab 0 or 1, and
 * the restore methods animate the view's "y" property to that value with an ObjectAnimator. A
 * shared listener flags whether such an animation is running. setCurrentTab decides which tab
 * moveToYCoordinate responds to, so it should be set before moving. The stored values live in a
 * static array shared by every instance.
 */
package com.dalnevex.student.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.ImageUtil;
import com.dalnevex.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 资料卡 头像，昵称
 */
public class CarouselContainer extends FrameLayout {

    /**
     * Selects the target of setFlowContent: AVATAR loads an image, and each other value picks one
     * TextView by id.
     */
    public enum DataType {
        AVATAR, NAME, SEX, EAGE, OFFACETYEP, ONEWORDS
    }

    public static final int TAB_INDEX_FIRST = 0;
    public static final int TAB_INDEX_SECOND = 1;
    private static final int TAB_COUNT = 2;

    /**
     * Static, so every instance reads and writes the same two slots. An index other than 0 or 1
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final float[] Y_COORDINATE = new float[TAB_COUNT];

    /**
     * The flag is true from start or repeat until end or cancel, which lets
     * isTabCarouselIsAnimating report an animator started by either restore method.
     */
    private final Animator.AnimatorListener mTabCarouselAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animation) {
            mTabCarouselIsAnimating = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mTabCarouselIsAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            mTabCarouselIsAnimating = true;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            mTabCarouselIsAnimating = true;
        }
    };

    private boolean mTabCarouselIsAnimating;
    private int mCurrentTabIndex;

    private final int mTabDisplayLabelHeight;
    private final int mTabShadowHeight;
    // 当前页面需向上滚动的最大距离 (当前页面实际高度 - 带阴影的tab标签高度 - 图片阴影高度)
    private int mAllowedVerticalScrollLength;
    private int mLastScrollPosition;
    private final int mTitlebarHeight;

    public CarouselContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Integer.MIN_VALUE marks both values as not yet set, until the first measure or scroll
        // change.
        mAllowedVerticalScrollLength = Integer.MIN_VALUE;
        mLastScrollPosition = Integer.MIN_VALUE;
        Resources res = getResources();
        mTabDisplayLabelHeight = res.getDimensionPixelSize(R.dimen.carousel_label_height);
        mTabShadowHeight = res.getDimensionPixelSize(R.dimen.carousel_image_shadow_height);
        mTitlebarHeight = res.getDimensionPixelSize(R.dimen.titlebar_height);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is always 380 dp converted to pixels, whatever the parent's height spec allows.
        int height = DensityUtil.dip2px(380);

        // Children are measured with exact specs, so they lay out against the full fixed width and
        // height.
        super.onMeasure(measureExact(width), measureExact(height));

        // The scroll limit is the fixed height minus label and shadow heights. For example, 760 px
        // with a 96 px label and an 8 px shadow gives 656.
        mAllowedVerticalScrollLength = height - mTabDisplayLabelHeight - mTabShadowHeight;

        // resolveSize may report a smaller size than the one used to measure children if the
        // parent's spec limits it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the horizontal scroll offset is recorded here.
        if (mLastScrollPosition != l) {
            mLastScrollPosition = l;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public boolean isTabCarouselIsAnimating() {
        return mTabCarouselIsAnimating;
    }

    public void reset() {
        // Resets both tabs to a zero offset, which stores the titlebar height for each.
        storeYCoordinate(TAB_INDEX_FIRST, 0);
        storeYCoordinate(TAB_INDEX_SECOND, 0);
    }

    public void storeYCoordinate(int index, float yCoordinate) {
        // Stores the titlebar height plus the offset, e.g. titlebar 48 and y -100 store -52.
        Y_COORDINATE[index] = mTitlebarHeight + yCoordinate;
    }

    public void restoreYCoordinate(int duration, int index) {
        float tabAYCoordinate = getStoredYCoordinateForTab(index);
        // A stored 0 (never stored, since float arrays start at 0, or an offset of exactly minus
        // the titlebar height) is treated as the titlebar height.
        if (tabAYCoordinate == 0) {
            tabAYCoordinate = mTitlebarHeight;
        }

        Interpolator interpolator = AnimationUtils.loadInterpolator(getContext(),
                android.R.anim.accelerate_decelerate_interpolator);

        // With a single value, the animator runs from the view's current y to the target over the
        // given duration.
        ObjectAnimator alignTabYCoordinateAnimator = ObjectAnimator.ofFloat(this, "y",
                new float[] { tabAYCoordinate });
        alignTabYCoordinateAnimator.addListener(mTabCarouselAnimatorListener);
        alignTabYCoordinateAnimator.setInterpolator(interpolator);
        alignTabYCoordinateAnimator.setDuration(duration);
        alignTabYCoordinateAnimator.start();
    }

    /**
     * Same animation with duration 0, so the view jumps at once, and no zero fallback is applied.
     */
    private void restoreYCoordinate(int index) {
        Interpolator interpolator = AnimationUtils.loadInterpolator(getContext(),
                android.R.anim.accelerate_decelerate_interpolator);

        ObjectAnimator alignTabYCoordinateAnimator = ObjectAnimator.ofFloat(this, "y",
                new float[] { getStoredYCoordinateForTab(index) });
        alignTabYCoordinateAnimator.addListener(mTabCarouselAnimatorListener);
        alignTabYCoordinateAnimator.setInterpolator(interpolator);
        alignTabYCoordinateAnimator.setDuration(0);
        alignTabYCoordinateAnimator.start();
    }

    public void moveToYCoordinate(int index, float y) {
        // Calls for a tab other than the current one are ignored and their stored value is not
        // updated.
        if (index == mCurrentTabIndex) {
            storeYCoordinate(index, y);
            restoreYCoordinate(index);
        }
    }

    public void setCurrentTab(int currentTabIndex) {
        mCurrentTabIndex = currentTabIndex;
    }

    public void setFlowContent(DataType type, String s) {
        TextView tv = null;
        switch (type) {
        case AVATAR:
            AsyncImageView iv= (AsyncImageView) findViewById(R.id.ivHead);
            iv.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {

                @Override
                public Bitmap onImageLocalBitmap(String nameTag, Bitmap bitmap) {
                    // A null bitmap passes through unchanged, and others are cropped round by
                    // ImageUtil before display.
                    if (bitmap == null) {
                        return null;
                    }
                    return ImageUtil.toRoundBitmap(bitmap);
                }
            });
            // The size argument is the product of two 80 dp pixel values, and bg_head_defult is
            // the default drawable.
            iv.setAsyncCacheScaleImage(s, DensityUtil.dip2px(80)*DensityUtil.dip2px(80), R.drawable.bg_head_defult);
            // Returns early because the avatar has no TextView to fill.
            return;
        case NAME:
            tv = (TextView) findViewById(R.id.tvName);
            break;
        case SEX:
            tv = (TextView) findViewById(R.id.tvSex);
            break;
        case EAGE:
            tv = (TextView) findViewById(R.id.tvEAge);
            break;
        case OFFACETYEP:
            tv = (TextView) findViewById(R.id.tvType);
            break;
        case ONEWORDS:
            tv = (TextView) findViewById(R.id.tvOneWords);
            break;

        }

        // tv stays null when the id is missing from the inflated layout, in which case the text is
        // silently skipped.
        if (tv != null) {
            tv.setText(s);
        }
    }

    public float getStoredYCoordinateForTab(int index) {
        return Y_COORDINATE[index];
    }

    public int getAllowedVerticalScrollLength() {
        return mAllowedVerticalScrollLength;
    }

    /**
     * Wraps a pixel size in an EXACTLY spec, forcing children to take that size.
     */
    private int measureExact(int spec) {
        return MeasureSpec.makeMeasureSpec(spec, MeasureSpec.EXACTLY);
    }



}
