/*
 * Wraps an AnalogStickView, a normal image and a boundary image inflated from layout_stick, and
 * registers itself as the stick view's ControlListener. Each control event first updates the
 * normal image, hiding it on TOUCH_DOWN and showing it on TOUCH_UP, then goes to the outer
 * listener set through setControlListener. setControlEnable swaps the normal image for a disabled
 * one. While control is disabled, dispatchTouchEvent swallows every touch, so the stick view never
 * sees it.
 */
package com.braririo.android.kiwigarden.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braririo.android.kiwigarden.R;

public class StickLayout extends RelativeLayout implements AnalogStickView.ControlListener {

    private ImageView mNoramlImageView;
    private ImageView mBoundaryImageView;

    private AnalogStickView mAnalogStickView;
    private AnalogStickView.ControlListener mControlListener = null;
    private ObjectAnimator mBoundaryScaleXAnimator;
    private ObjectAnimator mBoundaryScaleYAnimator;
    private ObjectAnimator mBoundaryFadeInAnimator;
    /**
     * Kept so that setControlEnable(true) restores a custom image after the disabled image has
     * replaced it.
     */
    private int mNormalImageResId = R.drawable.btn_move_normal;

    private boolean mIsControlEnable = true;

    public StickLayout(Context context) {
        // The shorter constructors chain to the three-argument one, so inflation and listener
        // setup run once.
        this(context, null);
    }

    public StickLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates with this layout as parent, so the images and stick view become its children
        // and can be found below.
        inflate(getContext(), R.layout.layout_stick, this);
        mNoramlImageView = (ImageView) findViewById(R.id.normalImageView);
        mBoundaryImageView = (ImageView) findViewById(R.id.boundaryImageView);

        mAnalogStickView = (AnalogStickView) findViewById(R.id.analogStickView);
        // This layout gets the stick's events first and forwards them in onControl.
        mAnalogStickView.setControlListener(this);
        mAnalogStickView.setHideButtonWhenControling(true);
        initAnimations();
    }

    public void setControlListener(AnalogStickView.ControlListener controlListener) {
        mControlListener = controlListener;
    }

    public void setNormalImageRes(int resId) {
        this.mNormalImageResId = resId;
        // Shows the image at once, even while control is disabled.
        mNoramlImageView.setImageResource(this.mNormalImageResId);
    }

    public void setControlEnable(boolean isEnable) {
        this.mIsControlEnable = isEnable;
        if (isEnable) {
            mNoramlImageView.setImageResource(this.mNormalImageResId);

        } else {
            mNoramlImageView.setImageResource(R.drawable.btn_remote_disable);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the event handled without passing it to the children.
        if (!this.mIsControlEnable){
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }

    @Override
    public void onControl(AnalogStickView.ControlEvent event, float x, float y) {
        // Only TOUCH_DOWN and TOUCH_UP change the image; every other event is just forwarded.
        switch (event) {
            case TOUCH_DOWN: {
                playTouchDownAnimation();
                break;
            }
            case TOUCH_UP: {
                playTouchUpAnimation();
                break;
            }
            default: {
                break;
            }
        }

        // forward control event to controlListener
        if (mControlListener != null) {
            mControlListener.onControl(event, x, y);
        }
    }

    /**
     * Makes both images visible and builds 100 ms animators that scale the boundary image from 0.2
     * to full size on both axes and fade it in from transparent.
     */
    private void initAnimations() {
        final long animationDuration = 100;
        mBoundaryImageView.setVisibility(View.VISIBLE);
        mNoramlImageView.setVisibility(View.VISIBLE);

        // boundary scale x animator
        mBoundaryScaleXAnimator = ObjectAnimator.ofFloat(mBoundaryImageView, "scaleX", 0.2f, 1.0f);
        mBoundaryScaleXAnimator.setDuration(animationDuration);

        // boundary scale y animator
        mBoundaryScaleYAnimator = ObjectAnimator.ofFloat(mBoundaryImageView, "scaleY", 0.2f, 1.0f);
        mBoundaryScaleYAnimator.setDuration(animationDuration);

        // boundary fade in animator
        mBoundaryFadeInAnimator = ObjectAnimator.ofFloat(mBoundaryImageView, "alpha", 0.0f, 1.0f);
        mBoundaryFadeInAnimator.setDuration(animationDuration);
    }

    /**
     * Hides the normal image while the stick is held; playTouchUpAnimation shows it again.
     */
    public void playTouchDownAnimation() {
        mNoramlImageView.setVisibility(View.INVISIBLE);
    }

    public void playTouchUpAnimation() {
        mNoramlImageView.setVisibility(View.VISIBLE);
    }
}
