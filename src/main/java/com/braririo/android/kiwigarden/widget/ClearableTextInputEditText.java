/*
 * An edit text that adds custom drawable states so its background or drawables can be styled as
 * default, focused or error. setState picks one of the three and refreshes the drawable state.
 * onCreateDrawableState then merges the matching attribute into the view's state set. Any non-null
 * error given through setError also adds the error attribute.
 */
package com.braririo.android.kiwigarden.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.braririo.android.kiwigarden.R;

public class ClearableTextInputEditText extends TextInputEditText {
    private final String TAG = "ClearableTextInputEditText";
    private Context mContext;
    /**
     * Set from whether setError last got non-null text. It is independent of mState, so an error
     * can show while mState is FOCUSED or DEFAULT.
     */
    private boolean mIsError = false;
    private static final int[] STATE_ERROR = {R.attr.state_error};
    private static final int[] STATE_FOCUSED = {R.attr.state_focused};
    private static final int[] STATE_DEFAULT = {R.attr.state_default};
    private State mState = State.DEFAULT;

    public ClearableTextInputEditText(Context context) {
        super(context);
        mContext = context;
    }

    public ClearableTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ClearableTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    public void setError(CharSequence error) {
        mIsError = (error != null);
        super.setError(error);
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        mIsError = (error != null);
        super.setError(error, icon);
    }

    public void setState(State state) {
        // A null state is ignored, but the drawable state is still refreshed, so setState(null)
        // re-applies the current state and error flag.
        if (state != null) {
            mState = state;
        }
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // mState can be null here because the superclass constructor may ask for drawable state
        // before this class's field initializers have run.
        if (mState == null) {
            return super.onCreateDrawableState(extraSpace);
        }

        // Two extra slots are requested so the chosen state and STATE_ERROR can be merged in, because
        // mergeDrawableStates writes into the array's unused trailing slots.
        int[] mergedDrawableStates = super.onCreateDrawableState(extraSpace + 2);

        switch (mState) {
            case FOCUSED:
                mergeDrawableStates(mergedDrawableStates, STATE_FOCUSED);
                break;
            case ERROR:
                mergeDrawableStates(mergedDrawableStates, STATE_ERROR);
                break;
            default:
                mergeDrawableStates(mergedDrawableStates, STATE_DEFAULT);
                break;
        }

        // The error attribute is added only when the chosen state is not already ERROR, so at most
        // two extra slots are used, matching the request for two. For example, FOCUSED with an
        // error message yields both the focused and the error attributes.
        if (mIsError && mState != State.ERROR) {
            mergeDrawableStates(mergedDrawableStates, STATE_ERROR);
        }
        return mergedDrawableStates;
    }

    public enum State {
        DEFAULT, FOCUSED, ERROR
    }
}
