package com.braririo.android.kiwigarden.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Notification text. An expandable text shows its first lines and opens in full on a tap; any
 * other text is shown in full.
 */
public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 2;

    private boolean mExpandable;
    private boolean mExpanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setText(CharSequence text, boolean expandable) {
        mExpandable = expandable;
        mExpanded = false;
        setMaxLines(expandable ? COLLAPSED_LINES : Integer.MAX_VALUE);
        setText(text);
    }

    @Override
    public void onClick(View v) {
        if (mExpandable) {
            mExpanded = !mExpanded;
            setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        }
    }
}
