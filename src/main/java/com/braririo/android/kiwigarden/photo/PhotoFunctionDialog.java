/*
 * A two-button confirmation dialog whose title, message, button labels, button colours and click
 * listeners are set through setters before it is shown. onCreateView reads the stored values when
 * it builds the layout, so setters called after the view exists have no effect until it is
 * rebuilt. A dialog re-created from saved state dismisses itself, because none of these values are
 * saved.
 */
package com.braririo.android.kiwigarden.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.braririo.android.kiwigarden.R;

/**
 * A two-button confirmation dialog: title, message, and a left and a right button, each given as
 * resource ids before the dialog shows.
 */
public class PhotoFunctionDialog extends DialogFragment {

    /**
     * String resource ids. 0 means not set, and the layout's own text stays.
     */
    private int mTitle;
    private int mMessage;
    private int mLeftString;
    private int mRightString;
    /**
     * Colour resource ids, resolved through ContextCompat when the view is built. 0 keeps the
     * layout's colour.
     */
    private int mLeftColor;
    private int mRightColor;
    /**
     * Assigned to the buttons as they are, so a null listener leaves that button with no click
     * action.
     */
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;

    /**
     * Returns an empty dialog. The caller sets its texts and listeners through the setters before
     * showing it.
     */
    public static PhotoFunctionDialog newInstance() {
        return new PhotoFunctionDialog();
    }

    public void setTitle(int title) {
        mTitle = title;
    }

    public void setMessage(int message) {
        mMessage = message;
    }

    public void setLeftString(int leftString) {
        mLeftString = leftString;
    }

    public void setRightString(int rightString) {
        mRightString = rightString;
    }

    public void setLeftColor(int leftColor) {
        mLeftColor = leftColor;
    }

    public void setRightColor(int rightColor) {
        mRightColor = rightColor;
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mRightClickListener = listener;
    }

    /**
     * The texts and listeners come from the caller and are not saved, so a dialog that the system
     * re-creates, after a rotation for instance, closes instead of showing blank and dead.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is used as a plain embedded view. The title bar is
        // removed only when a real dialog exists, before any content is set.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_photo_function, container, false);
        // Title and message pass colour 0, so they always keep the colours from the layout.
        setText((TextView) view.findViewById(R.id.photo_function_title), mTitle, 0);
        setText((TextView) view.findViewById(R.id.photo_function_message), mMessage, 0);
        Button left = view.findViewById(R.id.photo_function_left);
        Button right = view.findViewById(R.id.photo_function_right);
        setText(left, mLeftString, mLeftColor);
        setText(right, mRightString, mRightColor);
        left.setOnClickListener(mLeftClickListener);
        right.setOnClickListener(mRightClickListener);
        return view;
    }

    /**
     * Applies text and colour independently. For example, text 0 with a colour id changes only the
     * colour, and a text id with colour 0 changes only the text.
     */
    private void setText(TextView view, int text, int color) {
        if (text != 0) {
            view.setText(text);
        }
        if (color != 0) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), color));
        }
    }
}
