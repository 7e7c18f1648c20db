/*
 * Configurable dialog for a download prompt. Callers set the title, button texts, listeners,
 * visibilities and progress mode through setters, and onCreateView later inflates and binds the
 * layout, then copies these values onto the views in init. Progress is shown either as an
 * indeterminate spinner or as a bar out of 100 with a percent label; setProgress moves the bar
 * once the views exist. onResume sizes the window, and onDismiss passes the dismissal to the
 * caller's listener.
 */
package com.braririo.android.kiwigarden.microcoding;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braririo.android.kiwigarden.R;

public class DownloadMicroCodingDialogFragment extends DialogFragment {
    private final static String TAG = DownloadMicroCodingDialogFragment.class.getSimpleName();
    Unbinder unbinder;

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.pb_loading_progress)
    ProgressBar pbLoadingProgress;
    @BindView(R.id.pb_loading_layout)
    LinearLayout pbLoadingProgressLayout;
    @BindView(R.id.pb_loading_progress_text)
    TextView pbLoadingProgressText;

    private View.OnClickListener mLeftTvListener;
    private View.OnClickListener mRightTvListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private String mLeftTvString;
    private String mRightTvString;
    private String mTitle;
    /**
     * These hold View visibility constants. The default 0 equals View.VISIBLE, so anything left
     * unset is shown.
     */
    private int mPbVisibility;
    private int mLeftTvVisibility;
    private int mRightTvVisibility;
    private boolean mIsCancelTouchOutside = false;
    /**
     * When true, the spinner pbLoading is used; when false, the percentage bar and its text are
     * used.
     */
    private boolean mPbIntermediate = true;
    /**
     * The maximum is fixed at 100, so the values given to setProgress are read as percentages.
     */
    private int mPbMax = 100;


    public static DownloadMicroCodingDialogFragment newInstance() {
        return new DownloadMicroCodingDialogFragment();
    }

    public DownloadMicroCodingDialogFragment() {
    }

    /**
     * Each setter only stores a value. It reaches the views only when init runs from onCreateView,
     * so callers must set values before the dialog's view is created.
     */
    public void setLeftTvListener(View.OnClickListener leftTvListener) {
        mLeftTvListener = leftTvListener;
    }

    public void setRightTvListener(View.OnClickListener rightTvListener) {
        mRightTvListener = rightTvListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setTitle(String title) {
        mTitle = title;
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

    public void setIsCancelTouchOutside(boolean isCancelTouchOutside) {
        mIsCancelTouchOutside = isCancelTouchOutside;
    }

    public void setPbIntermediate(boolean pbIntermediate) {
        mPbIntermediate = pbIntermediate;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel is followed by onDismiss, which reports it to the dismiss listener.
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The caller's listener runs before super.onDismiss, so it sees the dismissal before the
        // fragment tears down.
        if (mOnDismissListener != null)
            mOnDismissListener.onDismiss(dialog);
        super.onDismiss(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is dropped before the content view is returned. The background is made
        // transparent so that only the inflated layout draws.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_micro_coding_download, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing happens in onResume, once the dialog window exists: the width comes from a
        // dimension resource and the height wraps the content.
        WindowManager.LayoutParams params =
                getDialog().getWindow().getAttributes();
        params.width = getResources().getDimensionPixelSize(R.dimen.setting_logout_dialog_width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void init() {
        // Views are only updated while they are bound; a null tvRight means no binding yet.
        if (tvRight != null) {
            tvTitle.setText(mTitle);
            tvLeft.setText(mLeftTvString);
            tvRight.setText(mRightTvString);
            tvLeft.setOnClickListener(mLeftTvListener);
            tvRight.setOnClickListener(mRightTvListener);
            pbLoading.setVisibility(mPbVisibility);
            // This overrides the line above, choosing between the spinner and the percentage bar
            // from the intermediate flag.
            updatePbVisibility(mPbIntermediate, mPbVisibility);
            tvLeft.setVisibility(mLeftTvVisibility);
            tvRight.setVisibility(mRightTvVisibility);
            // getDialog() is null when the fragment is not shown as a dialog, so the outside-touch
            // setting is skipped then.
            if (getDialog() != null)
                getDialog().setCanceledOnTouchOutside(mIsCancelTouchOutside);
        }
    }

    private void updatePbVisibility(boolean intermediate, int visibility) {
        pbLoadingProgress.setMax(mPbMax);
        // GONE hides both indicators. Any other value goes to only one of them: VISIBLE with
        // intermediate false gives a gone spinner and a visible percentage layout.
        if (visibility == View.GONE) {
            pbLoading.setVisibility(visibility);
            pbLoadingProgressLayout.setVisibility(visibility);
        } else {
            pbLoading.setVisibility(intermediate ? visibility : View.GONE);
            pbLoadingProgressLayout.setVisibility(!intermediate ? visibility : View.GONE);
        }
    }

    /**
     * Like setPbIntermediate, this only stores the flag, and it takes effect at the next init.
     */
    public void setProgressIntermediate(boolean intermediate) {
        mPbIntermediate = intermediate;
    }

    /**
     * This writes straight to the bound views: setProgress(45) fills the bar to 45 of 100 and
     * shows "45%".
     */
    public void setProgress(int progress) {
        pbLoadingProgress.setProgress(progress);
        pbLoadingProgressText.setText(progress + "%");
    }

}
