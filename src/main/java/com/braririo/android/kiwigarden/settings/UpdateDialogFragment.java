/*
 * A confirmation dialog with a title, a message, two text buttons and either a spinning or a
 * percentage progress indicator. Callers set text, visibility and listener values through setters.
 * These values sit in fields until onCreateView finds the widgets and calls init() to copy them
 * across. init() can be called again later to reapply changed values. onResume sizes the window to
 * a fixed width taken from a resource, with the height following the content. setProgress writes
 * straight to the views, so it needs onCreateView to have run first.
 */
package com.braririo.android.kiwigarden.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.braririo.android.kiwigarden.R;

public class UpdateDialogFragment extends DialogFragment {
    private static final String TAG = UpdateDialogFragment.class.getSimpleName();

    private boolean mIsCancelTouchOutside = false;
    private TextView mTvTitle;
    private TextView mTvMessage;
    private ProgressBar mPbLoading;
    private TextView mTvLeft;
    private TextView mTvRight;
    private LinearLayout mPbLoadingProgressLayout;
    private ProgressBar mPbLoadingProgressBar;
    private TextView mPbLoadingProgressText;

    private boolean mPbIntermediate = true;
    /**
     * Unset visibility fields stay 0, which is View.VISIBLE, so the progress area and both buttons
     * show unless a setter hides them.
     */
    private int mPbVisibility;
    /**
     * Max of the percentage bar; it matches the "%" label that setProgress writes, so progress
     * values are whole percents.
     */
    private int mPbMax = 100;

    private DialogInterface.OnDismissListener mOnDismissListener;

    private int mLeftTvVisibility;
    private int mRightTvVisibility;

    private String mTitle;
    private String mMessage;
    private String mLeftTvString;
    private String mRightTvString;
    private View.OnClickListener mLeftTvListener;
    private View.OnClickListener mRightTvListener;

    static UpdateDialogFragment newInstance() {
        return new UpdateDialogFragment();
    }

    @Override
    public void onResume() {

        super.onResume();
        //調整自己綁的R.layout
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        // Only the width is fixed, from a dimension resource; the height wraps the inflated
        // layout.
        params.width = getResources().getDimensionPixelSize(R.dimen.setting_logout_dialog_width);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        //此行一定要加 不然張不開
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去標題
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去圓角之外的背景
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // attachToRoot is false because the DialogFragment places the returned view in the dialog
        // itself.
        View v = inflater.inflate(R.layout.dialog_setting_update, container, false);

        mTvTitle = (TextView) v.findViewById(R.id.title);
        mTvMessage = (TextView) v.findViewById(R.id.message);
        mPbLoading = (ProgressBar) v.findViewById(R.id.pb_loading);
        mTvLeft = (TextView) v.findViewById(R.id.tv_left);
        mTvRight = (TextView) v.findViewById(R.id.tv_right);
        mPbLoadingProgressLayout = (LinearLayout) v.findViewById(R.id.pb_loading_layout);
        mPbLoadingProgressBar = (ProgressBar) v.findViewById(R.id.pb_loading_progress);
        mPbLoadingProgressText = (TextView) v.findViewById(R.id.pb_loading_progress_text);

        init();
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d(TAG, "onDismiss");
        // The caller's listener runs before super.onDismiss, so it sees the dialog before the
        // fragment tears it down.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d(TAG, "onCancel: ");
        super.onCancel(dialog);
    }

    /**
     * Before onCreateView every view field is null, so the mTvRight check makes this a no-op. The
     * stored values are then applied on the later call from onCreateView. getDialog() is checked
     * because a DialogFragment can have no dialog.
     */
    public void init() {
        if (mTvRight != null) {
            mTvTitle.setText(mTitle);
            mTvMessage.setText(mMessage);
            mTvLeft.setText(mLeftTvString);
            mTvRight.setText(mRightTvString);
            mTvLeft.setOnClickListener(mLeftTvListener);
            mTvRight.setOnClickListener(mRightTvListener);
            updatePbVisibility(mPbIntermediate, mPbVisibility);
            mTvLeft.setVisibility(mLeftTvVisibility);
            mTvRight.setVisibility(mRightTvVisibility);
            if (getDialog() != null) getDialog().setCanceledOnTouchOutside(mIsCancelTouchOutside);
        }
    }

    /**
     * GONE hides both indicators; any other visibility goes to exactly one of them. For example,
     * intermediate=false with VISIBLE gives the spinner GONE and the percentage layout VISIBLE,
     * and intermediate=true gives the reverse.
     */
    private void updatePbVisibility(boolean intermediate, int visibility) {
        mPbLoadingProgressBar.setMax(mPbMax);
        if (visibility == View.GONE) {
            mPbLoading.setVisibility(visibility);
            mPbLoadingProgressLayout.setVisibility(visibility);
        } else {
            mPbLoading.setVisibility(intermediate ? visibility : View.GONE);
            mPbLoadingProgressLayout.setVisibility(intermediate ? View.GONE : visibility);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setLeftTvString(String leftTvString) {
        mLeftTvString = leftTvString;
    }

    public void setRightTvString(String rightTvString) {
        mRightTvString = rightTvString;
    }

    public void setPbVisibility(int pbVisibility) {
        mPbVisibility = pbVisibility;
    }

    public void setLeftTvVisibility(int leftTvVisibility) {
        mLeftTvVisibility = leftTvVisibility;
    }

    public void setRightTvVisibility(int rightTvVisibility) {
        mRightTvVisibility = rightTvVisibility;
    }

    public void setLeftTvListener(View.OnClickListener leftTvListener) {
        mLeftTvListener = leftTvListener;
    }

    public void setRightTvListener(View.OnClickListener rightTvListener) {
        mRightTvListener = rightTvListener;
    }

    public void setIsCancelTouchOutside(boolean isCancelTouchOutside) {
        mIsCancelTouchOutside = isCancelTouchOutside;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * Only stored; it takes effect the next time init() runs.
     */
    public void setProgressIntermediate(boolean intermediate) {
        mPbIntermediate = intermediate;
    }

    /**
     * For example, 42 sets the bar to 42 of mPbMax (100) and the label to "42%".
     */
    public void setProgress(int progress) {
        mPbLoadingProgressBar.setProgress(progress);
        mPbLoadingProgressText.setText(progress + "%");
    }
}
