/*
 * Runs activation code entry through four one-character boxes, bound in order, each with a watcher
 * that keeps a single character and moves focus to the next box. Filling the last box while it has
 * focus, or tapping resend, joins the boxes and sends the code to the presenter only when it is
 * exactly four characters long. The first onStart asks the presenter for the robot OOBE.
 * showWarning gives every box the failure background, shows the warning text and vibrates.
 * showRecognitionUi opens the recognition screen with the stored user.
 */
package com.braririo.android.kiwigarden.activation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.recognition.RecognitionActivity;
import com.braririo.android.kiwigarden.utils.AppUtils;

import java.util.List;

public class ActivationFragment extends ActivationContract.View {
    private static final String TAG = "ActivationFragment";

    public static ActivationFragment newInstance() {
        return new ActivationFragment();
    }

    @BindView(R.id.activation_warning) TextView mWarnText;
    /**
     * List order sets both the character order of the code and which box each watcher hands focus
     * to.
     */
    @BindViews({R.id.activation_code_1, R.id.activation_code_2, R.id.activation_code_3, R.id.activation_code_4})
    List<AppCompatEditText> mCodeEdits;
    @BindDrawable(R.drawable.rect_activation_edit_failed) Drawable mWarnEditBackground;
    /**
     * For each box but the last, the watcher moves focus to the box at index + 1. The last box,
     * index 3 of four, has no next box and gets the finish listener instead. One watcher object
     * serves as both the text listener and the click listener.
     */
    final ButterKnife.Action<AppCompatEditText> BIND_WATCHER = new ButterKnife.Action<AppCompatEditText>() {
        @Override
        public void apply(@NonNull AppCompatEditText view, int index) {
            AppCompatEditText next = null;
            if (index < mCodeEdits.size() - 1) {
                next = mCodeEdits.get(index + 1);
            }
            AutoMoveTextWatcher watcher = null;
            if (next != null) {
                watcher = new AutoMoveTextWatcher(view, next);
            } else {
                watcher = new AutoMoveTextWatcher(view, null, mOnFinishEditListener);
            }
            view.addTextChangedListener(watcher);
            view.setOnClickListener(watcher);
        }
    };
    /**
     * Used with ButterKnife.apply to put the failure drawable behind every box; the index is not
     * used.
     */
    final ButterKnife.Setter<AppCompatEditText, Drawable> WARN = new ButterKnife.Setter<AppCompatEditText, Drawable>() {
        @Override
        public void set(@NonNull AppCompatEditText view, Drawable value, int index) {
            view.setBackgroundDrawable(value);
        }
    };

    /**
     * Built while the fragment is constructed, so the activity passed in is whatever getActivity()
     * returns at that moment; onFinishEdit resolves the activity again when the last box is
     * filled.
     */
    private final AutoMoveTextWatcher.OnFinishEditListener mOnFinishEditListener = new AutoMoveTextWatcher.OnFinishEditListener(getActivity()) {
        @Override
        void onFinishEdit() {
            // The activity is not yet attached when this field is initialized
            requestSendActivationCode(mActivity != null ? mActivity : getActivity());
        }
    };

    private boolean mRequestedRobotOobe = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_activation;
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        // Binding must come first: it fills mCodeEdits, which apply then walks to attach the
        // watchers.
        ButterKnife.bind(this, view);
        ButterKnife.apply(mCodeEdits, BIND_WATCHER);
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Request the robot OOBE only once per fragment instance.
        if(!mRequestedRobotOobe){
            mRequestedRobotOobe = true;
            mPresenter.requestRobotOobe();
        }
    }

    @OnClick(R.id.activation_resend_btn)
    void OnClickResendButton() {
        requestSendActivationCode(getActivity());
    }

    @Override
    public void showRecognitionUi() {
        Log.v(TAG, "showRecognitionUi");
        // Puts the USER property from the app properties under RecognitionActivity.KEY_CONTACT
        // before committing the transaction.
        beginActivityTransaction(RecognitionActivity.class)
                .putParcelable(RecognitionActivity.KEY_CONTACT,
                        ((KGApplication) getActivity().getApplication()).getAppProperties().getProperty(PropertyKey.USER))
                .setImmediately(true)
                .setFinish(true)
                .commit();
    }

    @Override
    public void showWarning() {
        ButterKnife.apply(mCodeEdits, WARN, mWarnEditBackground);
        mWarnText.setVisibility(View.VISIBLE);
        ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
    }

    private void requestSendActivationCode(Activity activity) {
        // Joins the box texts in list order. For example "1", "2", "" and "4" give "124", which
        // has length 3, so no code is sent and the keyboard stays up.
        StringBuilder sb = new StringBuilder();
        for (AppCompatEditText codeEdit : mCodeEdits) {
            sb.append(codeEdit.getText().toString());
        }
        String code = sb.toString();
        if (code.length() == 4) {
            Log.v(TAG, "Sending activation code");
            // The keyboard is hidden before the presenter is called, using the activity passed in
            // rather than getActivity().
            AppUtils.hideSoftKeyboard(activity);
            mPresenter.sendActivationCode(code);
        }
    }

    /**
     * One instance per box: mCurrent is its box, mNext is the box to focus next (null for the
     * last), and mListener is set only for the last box.
     */
    private static class AutoMoveTextWatcher implements TextWatcher, View.OnClickListener {
        AppCompatEditText mCurrent;
        AppCompatEditText mNext;
        OnFinishEditListener mListener;
        /**
         * True while beforeTextChanged is clearing the box, so the callbacks raised by that
         * setText do not clear it again; onTextChanged resets it.
         */
        boolean mEmptying = false;

        AutoMoveTextWatcher(AppCompatEditText current, AppCompatEditText next) {
            mCurrent = current;
            mNext = next;
        }

        AutoMoveTextWatcher(AppCompatEditText current, AppCompatEditText next, OnFinishEditListener listener) {
            mCurrent = current;
            mNext = next;
            mListener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.v(TAG, "beforeTextChanged: "+s);
            // When the box already holds a character, it is cleared before the new edit lands, so
            // typing replaces the character rather than appending to it.
            if (mCurrent.getText().length() > 0 && !mEmptying) {
                Log.v(TAG, "beforeTextChanged: ready to set empty");
                mEmptying = true;
                mCurrent.setText("");
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.v(TAG, "onTextChanged: "+s);
            mEmptying = false;
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.v(TAG, "afterTextChanged: "+ s.toString());
            // With more than one character, only the first is kept, so "73" becomes "7"; that
            // setText runs this watcher's callbacks again.
            if (!TextUtils.isEmpty(s) && s.length() > 1) {
                Log.v(TAG, "afterTextChanged: set to "+s.charAt(0));
                mCurrent.setText(String.valueOf(s.charAt(0)));
            } else {
                if (mCurrent.getText().length() == 0) {
                    Log.v(TAG, "afterTextChanged: empty");
                } else {
                    // Focus moves on only from the focused box, so text set in a box without focus
                    // neither moves focus nor fires the finish listener.
                    if (mCurrent.hasFocus()) {
                        mCurrent.clearFocus();
                        if (mNext != null) {
                            mNext.requestFocus();
                            mNext.setCursorVisible(true);
                            // If the next box already holds a character, the cursor goes to its
                            // start.
                            if (mNext.getText().length() > 0) {
                                mNext.setSelection(0);
                            }
                        }
                        // Only the last box's watcher has a listener, so an automatic send attempt
                        // starts here.
                        if (mListener != null) {
                            mListener.onFinishEdit();
                        }
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            Log.v(TAG, "onClick");
            // Tapping a filled box clears it for retyping; the resulting afterTextChanged sees an
            // empty box and only logs.
            if (mCurrent.getText().length() > 0) {
                mCurrent.setText("");
            }
        }

        //==============================================================================================
        // Inner Class
        //----------------------------------------------------------------------------------------------

        abstract static class OnFinishEditListener {
            /**
             * The activity captured at construction can be null, which is why the fragment's
             * override falls back to getActivity().
             */
            Activity mActivity;

            OnFinishEditListener(Activity activity) {
                mActivity = activity;
            }

            abstract void onFinishEdit();
        }
    }
}
