package com.braririo.android.kiwigarden.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.braririo.android.kiwigarden.R;

/**
 * A round button: its background is a circle that changes colour when pressed or selected.
 */
public class CircleButton extends Button {

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.bg_circle_button);
    }
}
