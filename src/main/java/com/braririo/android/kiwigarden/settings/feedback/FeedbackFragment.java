/*
 * A feedback form with a category picker, a message field, an email field and a send button. Edits
 * flow to the presenter through text watchers, and the presenter answers through setBtnSend,
 * setRlEmail and setTvCategoryType. Sending builds a Feedback from the presenter's ids and the
 * current form values. The presenter reports back through showComplete. That shows a SendDialog:
 * on success, closing it leaves the screen; on failure, it offers cancel or retry. The category
 * adapter lives as long as the fragment and is refilled from the presenter each time the picker
 * opens.
 */
package com.braririo.android.kiwigarden.settings.feedback;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.R;
import com.braririo.lib.miboserviceclient.model.feedback.Feedback;

public class FeedbackFragment extends FeedbackContract.View {
    private static final String SEND_DIALOG = "SEND_DIALOG";
    private static final String CATEGORY_DIALOG = "CATEGORY_DIALOG";
    public static final String TAG = FeedbackFragment.class.getSimpleName();

    /**
     * One adapter for the fragment's lifetime; each opening of the picker reuses it rather than
     * building a new one.
     */
    private CategoryAdapter mCategoryAdapter = new CategoryAdapter();

    @BindView(R.id.layout_category)
    RelativeLayout mRlCategory;
    @BindView(R.id.tv_category_type)
    TextView mTvCategoryType;
    @BindView(R.id.send_feedback_btn)
    Button mBtnSend;
    @BindView(R.id.et_email_address)
    EditText mEtEmailAddress;
    @BindView(R.id.feedback_editText)
    EditText mFeedbackEditText;
    @BindView(R.id.layout_email)
    RelativeLayout mRlEmail;


    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    protected void onCreateViewInit(android.view.View v, Bundle savedInstanceState) {
        ButterKnife.bind(this, v);

        mFeedbackEditText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

            }
        });
        mFeedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit is forwarded to the presenter as it happens, so it sees the content
                // after every keystroke. A fragment restored after recreation has no presenter.
                if (mPresenter != null) {
                    mPresenter.setContentRight(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtEmailAddress.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

            }
        });
        mEtEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mPresenter != null) {
                    // The presenter gets the field's text on every change, the same way the
                    // message field is forwarded.
                    mPresenter.setEmailRight(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.send_feedback_btn)
    void onClickSendFeedbackBtn() {
        sendFeedback();
    }

    /**
     * Built fresh on each call, so a retry sends whatever the fields hold at that moment.
     */
    private void sendFeedback() {
        Feedback feedback = new Feedback();
        feedback.setUserId(mPresenter.getUserId());
        feedback.setMiboId(mPresenter.getMiboId());
        feedback.setDeviceId(mPresenter.getDeviceId());
        feedback.setCategory(mPresenter.getItem());
        feedback.setContent(mFeedbackEditText.getText().toString());
        // An empty email field is replaced with a fixed placeholder address; any non-empty text is
        // sent as typed, valid or not.
        feedback.setEmail(mEtEmailAddress.getText().toString().isEmpty() ? "empty@mail.example" : mEtEmailAddress.getText().toString());
        mPresenter.sendFeedback(feedback);
    }

    @Override
    public void showComplete(boolean sendSuccess) {
        // Any earlier send dialog is removed in the same transaction. Adding it to the back stack
        // lets dismissing or pressing back pop the dialog.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(SEND_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        SendDialog df = SendDialog.newInstance();

        if (sendSuccess) {
            df.setTitleString(R.string.settings_feedback_successful_title);
            df.setMessageString(R.string.settings_feedback_successful_message);
            df.setLlOneVisibility(android.view.View.VISIBLE);
            df.setLlTwoVisibility(android.view.View.GONE);
            df.setOneBtnClickListener(new android.view.View.OnClickListener() {

                public void onClick(android.view.View v) {
                    df.dismiss();
                }
            });
            df.setLeftBtnClickListener(null);
            df.setRightBtnClickListener(null);
            // Any close of the success dialog, not only its button, also triggers a back press,
            // posted so that dismiss() has first taken the dialog's own back-stack entry.
            df.setOnDismissClickListener(new SendDialog.OnDismissClickListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getView().post(getActivity()::onBackPressed);
                }
            });


        } else {
            df.setTitleString(R.string.settings_feedback_failed_title);
            df.setMessageString(R.string.settings_feedback_failed_message);
            df.setLlOneVisibility(View.GONE);
            df.setLlTwoVisibility(View.VISIBLE);
            df.setOneBtnClickListener(null);
            df.setLeftBtnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    df.dismiss();
                }
            });
            // Retry dismisses first, then sends again with the current form. No dismiss listener
            // is set on this dialog, so the screen stays open.
            df.setRightBtnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    df.dismiss();
                    sendFeedback();
                }
            });

        }

        df.show(ft, SEND_DIALOG);
    }

    @Override
    public void setTvCategoryType(String itemString) {
        mTvCategoryType.setText(itemString);
    }


    @Override
    public void setBtnSend(boolean isComplete) {
        mBtnSend.setEnabled(isComplete);
    }

    @Override
    public void setRlEmail(boolean isValid) {
        // The layout's selected state marks an invalid email; a valid one clears it.
        mRlEmail.setSelected(!isValid);
    }

    @OnClick(R.id.layout_category)
    void onClickCategory() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(CATEGORY_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        final FeedbackCategoryDialog df = FeedbackCategoryDialog.newInstance();
        // The list and the focus are reset from the presenter on every opening. A row picked in
        // the dialog without pressing confirm is therefore dropped next time.
        mCategoryAdapter.setList(mPresenter.getCategory());
        mCategoryAdapter.setFocusedItem(mPresenter.getFocusedItem());
        df.setCategoryAdapter(mCategoryAdapter);
        df.setConfirmClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Log.d(TAG, "onClick: mCategoryAdapter.getItem():" + mCategoryAdapter.getItem() + " mCategoryAdapter.getFocusedItem():" + mCategoryAdapter.getFocusedItem());
                // getItem() is the text last bound on the focused row. It and the position go to
                // the presenter together so they stay in step.
                mPresenter.setItem(mCategoryAdapter.getItem());
                mPresenter.setFocusedItem(mCategoryAdapter.getFocusedItem());
                df.dismiss();
            }
        });
        df.show(ft, CATEGORY_DIALOG);
    }

    @OnClick(R.id.settings_feedback_back_btn)
    void onClickBack() {
        // The on-screen back button behaves exactly like the system back press.
        getActivity().onBackPressed();
    }


    /**
     * This hook and the three after it configure the base class: this layout, no toolbar, no
     * bottom bar, and the navigation bar left visible.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_settings_feedback;
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return false;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }
}
