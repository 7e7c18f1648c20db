/*
 * Shows four single-character password boxes and sends the entered code to the presenter once the
 * last box is filled. Each box gets an AutoMoveTextWatcher that keeps at most one character in it
 * and moves focus on to the next box. For the fourth box, the watcher calls check(), which joins
 * the four boxes and passes the string to mPresenter.checkFamilyCode. The presenter answers
 * through initMsg or wrongPWMsg, which swap the message colour, the message text and the box
 * backgrounds. isErrorBG records which of the two looks is shown. onCreateViewInit must bind the
 * views before any of them is touched, and onDestroyView releases them.
 */
package com.braririo.android.kiwigarden.oobe.checkPassword;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.braririo.android.kiwigarden.R;

public class CheckPasswordFragment
        extends CheckPasswordContract.View {

    public static final String INTENT_NAME_FAMILY_CODE = "FamilyCode";
    public static final int REQUEST_CODE_CHECK_FAMILY_CODE = 1001;
    private static final String TAG = "CheckPasswordFragment";

    /**
     * Set from ButterKnife.bind in onCreateViewInit and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.check_password_back_btn)
    ImageView checkPasswordBackBtn;
    @BindView(R.id.top_bar)
    RelativeLayout topBar;
    @BindView(R.id.check_password_code_1)
    AppCompatEditText mCode1;
    @BindView(R.id.check_password_code_2)
    AppCompatEditText mCode2;
    @BindView(R.id.check_password_code_3)
    AppCompatEditText mCode3;
    @BindView(R.id.check_password_code_4)
    AppCompatEditText mCode4;
    @BindView(R.id.check_password_container)
    LinearLayout checkPasswordContainer;
    @BindView(R.id.check_password_msg)
    TextView checkPasswordMsg;
    @BindView(R.id.check_password_msg_container)
    RelativeLayout checkPasswordMsgContainer;
    @BindView(R.id.add_contact_progress)
    ProgressBar addContactProgress;
    /**
     * True while the wrong-code look is shown. wrongPWMsg sets it, initMsg clears it, and the
     * first box's focus listener reads it.
     */
    boolean isErrorBG = false;
    /**
     * Only the fourth box's watcher gets this listener, so the code is checked once the last box
     * receives a character while it has focus.
     */
    private final AutoMoveTextWatcher.OnFinishEditListener mOnFinishEditListener =
            new AutoMoveTextWatcher.OnFinishEditListener(getActivity()) {
                @Override
                public void onFinishEdit() {
                    check();
                }
            };

    @OnClick(R.id.check_password_back_btn)
    protected void performBack() {
        getActivity().onBackPressed();
    }

    public static CheckPasswordFragment newInstance() {
        return new CheckPasswordFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_check_password;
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
    protected void onCreateViewInit(android.view.View rootView, Bundle savedInstanceState) {
        // Must run first, because every view field used below is filled by this bind.
        unbinder = ButterKnife.bind(this, rootView);

        mCode1.setTypeface(Typeface.DEFAULT);
        mCode1.setTransformationMethod(new PasswordTransformationMethod());
        mCode2.setTransformationMethod(new PasswordTransformationMethod());
        mCode3.setTransformationMethod(new PasswordTransformationMethod());
        mCode4.setTransformationMethod(new PasswordTransformationMethod());

        // Each watcher knows its own box and the next one. The fourth box has no next box and
        // carries the finish listener instead.
        bindCodeTextWatcher(mCode1, new AutoMoveTextWatcher(mCode1, mCode2));
        bindCodeTextWatcher(mCode2, new AutoMoveTextWatcher(mCode2, mCode3));
        bindCodeTextWatcher(mCode3, new AutoMoveTextWatcher(mCode3, mCode4));
        bindCodeTextWatcher(mCode4, new AutoMoveTextWatcher(mCode4, null, mOnFinishEditListener));

        // After a wrong code, focusing the first box restores the normal message and backgrounds
        // and empties boxes two to four, but keeps the first box's text.
        mCode1.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                if (isErrorBG && hasFocus) {
                    initMsg(false);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The same watcher also handles taps, so tapping a filled box clears it.
     */
    private void bindCodeTextWatcher(AppCompatEditText current, AutoMoveTextWatcher watcher) {
        current.addTextChangedListener(watcher);
        current.setOnClickListener(watcher);
    }

    @Override
    public void initMsg(boolean clearFirstBox) {
        // clearFirstBox decides whether the first box is cleared too; boxes two to four are always emptied.
        isErrorBG = false;

        checkPasswordMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        checkPasswordMsg.setText(R.string.check_password_warning);

        mCode1.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rect_activation_edit));
        mCode2.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rect_activation_edit));
        mCode3.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rect_activation_edit));
        mCode4.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rect_activation_edit));

        clearRect(clearFirstBox);

    }

    /**
     * Shows the failure state: the error colour and text, failed backgrounds on all four boxes,
     * all four boxes emptied, a shake of the container and a short vibration.
     */
    @Override
    public void wrongPWMsg() {
        isErrorBG = true;

        checkPasswordMsg.setTextColor(ContextCompat.getColor(getContext(), R.color.family_password_wrong_stroke));
        checkPasswordMsg.setText(R.string.check_password_wrong_msg);

        mCode1.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rect_activation_edit_failed));
        mCode2.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rect_activation_edit_failed));
        mCode3.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rect_activation_edit_failed));
        mCode4.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rect_activation_edit_failed));

        clearRect(true);

        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        checkPasswordContainer.startAnimation(shake);

        // Pattern values are milliseconds: wait 50, vibrate 200, pause 50, vibrate 100. A repeat
        // index of -1 plays the pattern once.
        Vibrator myVibrator = (Vibrator) getActivity().getApplication().getSystemService(getActivity().VIBRATOR_SERVICE);
        myVibrator.vibrate(new long[]{50, 200, 50, 100}, -1);

    }

    /**
     * Each setText runs that box's watcher. With empty text the watcher takes its empty branch, so
     * no focus moves and no check starts.
     */
    private void clearRect(boolean clearFirstBox) {
        if (clearFirstBox) {
            mCode1.setText("");
        }
        mCode2.setText("");
        mCode3.setText("");
        mCode4.setText("");
    }

    /**
     * Joins the boxes in order, so "1","2","3","4" gives "1234". An empty box makes the string
     * shorter, and the presenter rejects any code that is not four characters long.
     */
    private void check() {
        Log.v(TAG, "check");
        //get text from rects
        String code = mCode1.getText().toString() + mCode2.getText().toString() + mCode3.getText().toString() + mCode4.getText().toString();

        mPresenter.checkFamilyCode(code);
    }


    /**
     * One instance per box. It keeps the box to a single character, advances focus after a
     * character is entered, and clears the box when it is tapped.
     */
    private static class AutoMoveTextWatcher
            implements TextWatcher, android.view.View.OnClickListener {
        /**
         * Guards the nested setText("") in beforeTextChanged so that the inner call does not try
         * to empty the box again.
         */
        boolean mEmptying = false;
        AppCompatEditText mCurrent;
        AppCompatEditText mNext;
        OnFinishEditListener mListener;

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
            Log.v(TAG, "beforeTextChanged: " + s);
            // When a change starts on a box that already holds a character, the box is emptied
            // first, so the new character replaces the old one.
            if (mCurrent.getText().length() > 0 && !mEmptying) {
                Log.v(TAG, "beforeTextChanged: ready to set empty");
                mEmptying = true;
                mCurrent.setText("");
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.v(TAG, "onTextChanged: " + s);
            // Reset on every change so the next edit can empty the box again; this also clears the
            // flag right after the nested empty call.
            mEmptying = false;
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.v(TAG, "afterTextChanged: " + s.toString());
            // If more than one character arrives, for example a paste of "12", only "1" is kept.
            // That setText runs this watcher again.
            if (!TextUtils.isEmpty(s) && s.length() > 1) {
                Log.v(TAG, "afterTextChanged: set to " + s.charAt(0));

                mCurrent.setText(String.valueOf(s.charAt(0)));
            } else if (mCurrent.getText().length() == 0) {
                Log.v(TAG, "afterTextChanged: empty");
            } else if (mCurrent.hasFocus()) {
                // Reached only with exactly one character in a box that has focus. Text set on an
                // unfocused box therefore neither moves focus nor triggers a check.
                mCurrent.clearFocus();
                if (mNext != null) {
                    mNext.requestFocus();
                    mNext.setCursorVisible(true);
                    // Puts the cursor before any character already in the next box.
                    if (mNext.getText().length() > 0) {
                        mNext.setSelection(0);
                    }
                }

                // Runs after focus has moved, and only for the watcher that was given a listener.
                if (mListener != null) {
                    mListener.onFinishEdit();
                }
            }
        }

        @Override
        public void onClick(android.view.View v) {
            Log.v(TAG, "onClick");
            // Tapping a box that already holds a character empties it so it can be typed again.
            if (mCurrent.getText().length() > 0) {
                mCurrent.setText("");
            }
        }

        /**
         * Callback run when its box has been filled and focus has moved on. It stores the Activity
         * it was constructed with.
         */
        abstract static class OnFinishEditListener {
            Activity mActivity;

            OnFinishEditListener(Activity activity) {
                mActivity = activity;
            }

            abstract void onFinishEdit();
        }
    }
}
