/*
 * Edit text with three looks (default, focused and error), each shown by adding a matching custom
 * drawable state and swapping the background drawable. setState stores the state and refreshes,
 * which runs onCreateDrawableState. Focus changes switch between DEFAULT and FOCUSED, but once
 * ERROR is set only a setState call leaves it.
 */
package com.braririo.android.kiwigarden.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.braririo.android.kiwigarden.R;

public class StateEditText extends AppCompatEditText {

    public enum State {
        DEFAULT, FOCUSED, ERROR
    }

    /**
     * Single-attribute arrays that onCreateDrawableState merges into the drawable state.
     */
    private static final int[] STATE_ERROR = {R.attr.state_error};

    private static final int[] STATE_FOCUSED = {R.attr.state_focused};

    private static final int[] STATE_DEFAULT = {R.attr.state_default};

    private State mState = State.DEFAULT;

    public StateEditText(Context context) {
        super(context);
    }

    public StateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setState(State state) {
        // A null state is ignored, but the drawable state is still refreshed.
        if (null != state) {
            mState = state;
        }
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] states;
        // If this runs during the superclass constructor, mState is still null, because field
        // initializers run after that constructor.
        if (null == mState) {
            states = super.onCreateDrawableState(extraSpace);
        } else {
            final int[] drawableStateSpec;
            // Requests one extra slot for the custom state merged below.
            states = super.onCreateDrawableState(extraSpace + 1);
            if (State.DEFAULT.equals(mState)) {
                drawableStateSpec = STATE_DEFAULT;
                mergeDrawableStates(states, drawableStateSpec);
                // The background is replaced on every drawable-state rebuild, not only when mState
                // changes.
                setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_black30_rect_r12_hollow));
            } else if (State.FOCUSED.equals(mState)) {
                drawableStateSpec = STATE_FOCUSED;
                mergeDrawableStates(states, drawableStateSpec);
                setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_bright_aqua_rect_r12_hollow));
            } else if (State.ERROR.equals(mState)) {
                drawableStateSpec = STATE_ERROR;
                mergeDrawableStates(states, drawableStateSpec);
                setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_orangey_red_rect_r12_hollow));
            } else {
                states = super.onCreateDrawableState(extraSpace);
            }
        }
        return states;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Focus changes do not clear ERROR; the caller must first setState to another value.
        if (mState != State.ERROR) {
            if (focused) {
                setState(State.FOCUSED);
            } else {
                setState(State.DEFAULT);
            }
        }
    }
}
