/*
 * A modal, untitled, centred dialog showing a title, a count out of a total, a progress bar and a
 * cancel button. The caller passes "title" and "total" in the arguments bundle, shows the dialog
 * and then calls setProgress as work advances. Cancelling by the button or the back key reaches
 * onCancel, which forwards the event to the registered OnCancelDialogListener.
 */
package com.braririo.android.kiwigarden.album;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.base.BaseDialogFragment;

public class ProgressDialogFragment extends BaseDialogFragment {

    private static final String TAG = ProgressDialogFragment.class.getSimpleName();
    @BindView(R.id.title_textview)
    TextView mTitleTextView;
    @BindView(R.id.progress_progress_bar)
    ProgressBar mProgress;
    @BindView(R.id.progress_textview)
    TextView mProgressTextView;
    @BindView(R.id.total_textview)
    TextView mTotalTextView;
    @BindView(R.id.cancel_btn)
    Button mCancelButton;

    /**
     * Optional; when it is unset, onCancel does only the base class handling.
     */
    OnCancelDialogListener mOnCancelDialogListener;

    static ProgressDialogFragment newInstance() {
        ProgressDialogFragment instance = new ProgressDialogFragment();
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setAttributes(lp);
        // The attributes above are applied with no dim, then this call raises it, so the window
        // ends up dimmed at half strength behind the dialog.
        dialog.getWindow().setDimAmount(0.5f);
        // Only the cancel button or the back key can close it, not a tap outside.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Resets the count to zero each time the dialog is shown.
                setProgress(0);
            }
        });
        return dialog;
    }

    @Override
    public void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitleTextView.setText(bundle.getString("title", ""));
            // A missing total defaults to 0, and that value also becomes the bar's maximum.
            int total = bundle.getInt("total", 0);
            mTotalTextView.setText(Integer.toString(total));
            mProgress.setMax(total);
        }
        setProgress(0);

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() goes through onCancel so the listener is told, and dismiss() then
                // removes the fragment.
                getDialog().cancel();
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_progress_dialog;
    }

    public void setOnCancelDialogListener(OnCancelDialogListener mOnCancelDialogListener) {
        this.mOnCancelDialogListener = mOnCancelDialogListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelDialogListener != null) {
            mOnCancelDialogListener.onCancelDialog(dialog);
        }
    }

    /**
     * The views are null until they are bound, so calls made before onCreateViewInit are ignored.
     * The text shows the raw value, while the bar keeps it within its maximum.
     */
    public void setProgress(int progress) {
        if(mProgress != null) {
            mProgress.setProgress(progress);
        }

        if(mProgressTextView != null) {
            mProgressTextView.setText(Integer.toString(progress));
        }
    }


    interface OnCancelDialogListener {
        void onCancelDialog(DialogInterface dialog);
    }
}
