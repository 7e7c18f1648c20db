/*
 * Hides the soft keyboard when the user lifts a finger outside every registered EditText. The
 * Activity registers fields with addEditText and forwards each dispatched touch event to
 * onActivityDispatchTouchEvent. Only ACTION_UP is examined: its raw screen point is tested against
 * each visible, enabled field's on-screen rectangle, and a miss calls AppUtils.hideSoftKeyboard.
 */
package com.braririo.android.kiwigarden.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public final class AutoHideKeyboardHelper {

    private static final String TAG = AutoHideKeyboardHelper.class.getSimpleName();

    private final List<EditText> mEditTextList = new ArrayList<>();
    private final Activity mActivity;

    public AutoHideKeyboardHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Moves a rectangle of the measured size to the view's screen position. For example, a 200x50
     * view at (40,300) covers x 40..239 and y 300..349, because Rect.contains excludes the right
     * and bottom edges.
     */
    private static Rect getViewRectOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        rect.offsetTo(location[0], location[1]);

        return rect;
    }

    public void addEditText(EditText editText) {
        // Duplicates are accepted and nothing removes entries, so registered fields stay
        // referenced for the helper's lifetime.
        mEditTextList.add(editText);
    }

    public void onActivityDispatchTouchEvent(MotionEvent event) {
        Log.d(TAG, "onActivityDispatchTouchEvent: " + event.getAction());
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return;
        }

        if (mEditTextList.isEmpty()) {
            return;
        }

        // Raw coordinates are relative to the screen, the same frame getViewRectOnScreen uses;
        // getX and getY would be relative to the receiving view.
        EditText touchedEditText = findTouchedEditText((int) event.getRawX(), (int) event.getRawY());
        if (touchedEditText != null) {
            return;
        }

        AppUtils.hideSoftKeyboard(mActivity);
    }

    private EditText findTouchedEditText(int x, int y) {
        for (EditText editText : mEditTextList) {
            // Hidden or disabled fields are skipped, so a tap on one of them hides the keyboard
            // like any other tap outside.
            if (editText.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (!editText.isEnabled()) {
                continue;
            }

            Rect rect = getViewRectOnScreen(editText);
            if (rect.contains(x, y)) {
                return editText;
            }
        }

        return null;
    }
}
