/*
 * Drives the face-recognition screen as a small state machine built on mFinished and the robot's
 * connection. When its views are set up, it shows either a start screen with a skip dialog or,
 * with no robot connection, a finished not-connected screen. While unfinished, the confirm button
 * starts recognition. Once a result screen has set mFinished, confirm either returns the contact
 * and outcome to the caller or lets the presenter finish. The presenter reports results through
 * the success and fail callbacks, and the skip button either retries after a failure or opens the
 * dialog that cancels recognition.
 */
package com.braririo.android.kiwigarden.recognition;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.contact.list.ContactListActivity;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.utils.ProductUtils;
import com.braririo.lib.util.Logger;

public class RecognizeFragment extends RecognitionContract.View {
    private final static String TAG = RecognizeFragment.class.getSimpleName();

    /**
     * Contact to enrol, read from the arguments in onCreate. It is sent back to the caller or
     * passed on to the contact list.
     */
    private Contact mContact;
    /**
     * False before and during recognition. Every result screen sets it to true, including the
     * not-connected one, and it decides what the confirm button does.
     */
    private boolean mFinished;

    /**
     * The views, strings, drawables and colours below are filled by ButterKnife.bind in
     * onCreateViewInit and cannot be used before it.
     */
    @BindView(R.id.recognize_title)
    TextView mTitleText;
    @BindView(R.id.recognize_subtitle)
    TextView mSubTitleText;
    @BindView(R.id.recognize_img)
    ImageView mImage;
    @BindView(R.id.recognize_message)
    TextView mMessageText;
    @BindView(R.id.recognize_skip_btn)
    Button mSkipButton;
    @BindView(R.id.recognize_confirm_btn)
    Button mConfirmButton;

    @BindString(R.string.recognize_subtitle_result_success)
    String mRecognizeSuccessSubTitle;
    @BindString(R.string.recognize_title_result_success)
    String mRecognizeSuccessTitle;

    @BindString(R.string.recognize_title_result_fail)
    String mRecognizeFailTitle;
    @BindString(R.string.recognize_subtitle_result_fail)
    String mRecognizeFailSubTitle;
    @BindString(R.string.recognize_subtitle_result_not_local_connected)
    String mRecognizeFailNotConnectedSubTitle;
    @BindString(R.string.recognize_title_result_not_local_connected)
    String mRecognizeFailNotConnectedTitle;
    @BindString(R.string.recognize_msg_result_fail)
    String mRecognizeFailMessage;
    @BindString(R.string.recognize_msg_result_oobe_fail)
    String mRecognizeOobeFailMessage;
    @BindString(R.string.recognize_skip_result_fail)
    String mRecognizeFailSkipButtonString;

    @BindString(R.string.recognize_title_recognizing)
    String mRecognizingTitle;
    @BindString(R.string.recognize_skip_recognizing)
    String mRecognizingSkipButtonString;

    @BindString(R.string.oobe_enter_dannygarden)
    String mOobeEnterApp;
    @BindString(R.string.recognize_done)
    String mDoneString;

    @BindDrawable(R.drawable.gra_family_cheer)
    Drawable mFinishDrawable;
    @BindDrawable(R.drawable.gra_family_confused)
    Drawable mFinishButNotRecognizeDrawable;
    @BindDrawable(R.drawable.gra_family_scanning)
    Drawable mRecognizingDrawable;
    @BindColor(R.color.textColor_disabled)
    int mDisableButtonTextColor;
    @BindColor(R.color.textColor_enabled)
    int mEnabledButtonTextColor;
    @BindDrawable(R.drawable.bg_black30_rect_r25)
    Drawable mDisabledButtonBackground;
    @BindDrawable(R.drawable.bg_bright_aqua_rect_r25)
    Drawable mEnabledButtonBackground;
    private GardenDialog mSkipDialog;
    private GardenDialog.Adapter2 mSkipDialogAdapter;

    /**
     * Confirming the dialog cancels recognition through the presenter; cancelling only closes the
     * dialog, and recognition carries on.
     */
    private GardenDialog.OnActionListener2 mSkipDialogListener = new GardenDialog.OnActionListener2() {
        @Override
        public void onConfirm(GardenDialog dialog) {
            mPresenter.cancelRecognition();
            mSkipDialog.dismiss();
        }

        @Override
        public void onCancel(GardenDialog dialog) {
            mSkipDialog.dismiss();
        }
    };

    /**
     * The contact travels as a parcelable under the same KEY_CONTACT key that the activity uses.
     */
    public static RecognizeFragment newInstance(Contact contact) {
        RecognizeFragment fragment = new RecognizeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(RecognitionActivity.KEY_CONTACT, contact);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContact = (Contact) getArguments().getParcelable(RecognitionActivity.KEY_CONTACT);
        Logger.v("Check contact: " + mContact);
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // The connection is checked only once, here, when the view is created.
        if (mPresenter.isRobotConnected()) {
            setTitle(ProductUtils.format(getContext(), R.string.recognize_subtitle_start));

            // The skip dialog is built only in this branch. In the other branch the skip button is
            // hidden, so it never receives a press there.
            mSkipDialog = new GardenDialog();
            SkipRecognitionDialogAdapter adapter = new SkipRecognitionDialogAdapter(getContext());
            mSkipDialogAdapter = adapter;
            mSkipDialog.setAdapter(adapter);
            mSkipDialog.setOnActionListener(mSkipDialogListener);

        } else {
            // Without a robot connection the screen goes straight to a finished state with only a
            // done button, so a confirm press ends the flow without starting recognition.
            mTitleText.setText(mRecognizeFailNotConnectedTitle);
            mSubTitleText.setText(mRecognizeFailNotConnectedSubTitle);
            mMessageText.setText(ProductUtils.format(getContext(), R.string.recognize_msg_result_not_local_connected));
            mImage.setImageDrawable(mFinishButNotRecognizeDrawable);
            mConfirmButton.setVisibility(View.VISIBLE);
            mConfirmButton.setText(mDoneString);
            mSkipButton.setVisibility(View.GONE);
            mFinished = true;
        }
    }

    @OnClick(R.id.recognize_confirm_btn)
    void onClickConfirmButton() {
        if (mFinished) {
            // The cast requires the host to be RecognitionActivity. When a result is requested,
            // the caller gets RESULT_OK if the presenter reports success and RESULT_CANCELED
            // otherwise, with the contact in either case. Otherwise the presenter decides where to
            // go.
            if (((RecognitionActivity) getActivity()).isNeedResult()) {
                Intent intent = new Intent();
                intent.putExtra(RecognitionActivity.KEY_CONTACT, mContact);
                getActivity().setResult(mPresenter.isRecognitionSuccess() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
                getActivity().finish();
            } else {
                mPresenter.finishRecognition();
            }
        } else {
            // Recognition is started first, then the screen switches to the recognizing look. The
            // confirm button becomes INVISIBLE, which keeps its layout space, and the relabelled
            // skip button now opens the skip dialog.
            mPresenter.startRecognition(mContact);
            mTitleText.setText(ProductUtils.format(getContext(), mRecognizingTitle));
            mSubTitleText.setText(ProductUtils.format(getContext(), R.string.recognize_subtitle_recognizing));
            mMessageText.setText(ProductUtils.format(getContext(), R.string.recognize_msg_recognizing));
            mConfirmButton.setVisibility(View.INVISIBLE);
            mImage.setImageDrawable(mRecognizingDrawable);
            mSkipButton.setText(mRecognizingSkipButtonString);
        }
    }

    @OnClick(R.id.recognize_skip_btn)
    void onClickSkipButton() {
        // Only the two fail screens show the fail subtitle, so this branch means retry. For
        // example, after showRecognizeFailUi sets mFinished to true, a skip press resets it to
        // false, and onClickConfirmButton takes its start branch and calls startRecognition again.
        if (mSubTitleText.getText().equals(mRecognizeFailSubTitle)) {
            mFinished = false;
            onClickConfirmButton();
        } else
            mSkipDialog.show(getChildFragmentManager(), "SkipRecognition");
    }

    /**
     * The navigation bar is hidden and there is no back key, matching the activity's ignored back
     * press.
     */
    @Override
    protected boolean shouldHideNavigationBar() {
        return true;
    }

    @Override
    protected boolean requireBackKey() {
        return false;
    }

    /**
     * Opens the contact list with a launch_from value of recognize_ui and the contact, with the
     * finish and animation flags set on the transaction.
     */
    @Override
    public void showContactListUi() {
        beginActivityTransaction(ContactListActivity.class)
                .setFinish(true)
                .setAnimation(true)
                .putString("launch_from", "recognize_ui")
                .putParcelable(RecognitionActivity.KEY_CONTACT, mContact)
                .commit();
    }

    @Override
    public void showHomeUi() {
        getBaseActivity().launchActivityAndFinish(HomeActivity.class, false, true);
    }

    /**
     * Oobe success hides the skip button and labels the confirm button with the Oobe enter string,
     * so confirm is the only way on.
     */
    @Override
    public void showOobeRecognizeSuccessUi(Contact contact) {
        Log.d(TAG, "showOobeRecognizeSuccessUi: ");
        mTitleText.setText(mRecognizeSuccessTitle);
        mSubTitleText.setText(mRecognizeSuccessSubTitle);
        mMessageText.setText(ProductUtils.format(getContext(), R.string.recognize_msg_result_oobe_success));
        mImage.setImageDrawable(mFinishDrawable);
        mSkipButton.setVisibility(View.GONE);
        mConfirmButton.setVisibility(View.VISIBLE);
        mConfirmButton.setText(mOobeEnterApp);
        mFinished = true;
    }

    /**
     * Same as the Oobe success screen except for the message and the done label on the confirm
     * button.
     */
    @Override
    public void showRecognizeSuccessUi(Contact contact) {
        Log.d(TAG, "showRecognizeSuccessUi: ");
        mTitleText.setText(mRecognizeSuccessTitle);
        mSubTitleText.setText(mRecognizeSuccessSubTitle);
        mMessageText.setText(ProductUtils.format(getContext(), R.string.recognize_msg_result_success));
        mImage.setImageDrawable(mFinishDrawable);
        mSkipButton.setVisibility(View.GONE);
        mConfirmButton.setVisibility(View.VISIBLE);
        mConfirmButton.setText(mDoneString);
        mFinished = true;
    }

    /**
     * Fail screens keep the skip button visible with its fail label. A press on it retries,
     * because the subtitle now matches the fail subtitle.
     */
    @Override
    public void showOobeRecognizeFailUi(Contact contact) {
        Log.d(TAG, "showOobeRecognizeFailUi: ");
        mTitleText.setText(mRecognizeFailTitle);
        mSubTitleText.setText(mRecognizeFailSubTitle);
        mMessageText.setText(mRecognizeOobeFailMessage);
        mImage.setImageDrawable(mFinishButNotRecognizeDrawable);
        mSkipButton.setVisibility(View.VISIBLE);
        mSkipButton.setText(mRecognizeFailSkipButtonString);
        mConfirmButton.setVisibility(View.VISIBLE);
        mConfirmButton.setText(mOobeEnterApp);
        mFinished = true;
    }

    /**
     * Same as the Oobe fail screen except for the message and the done label on the confirm
     * button.
     */
    @Override
    public void showRecognizeFailUi(Contact contact) {
        Log.d(TAG, "showRecognizeFailUi: ");
        mTitleText.setText(mRecognizeFailTitle);
        mSubTitleText.setText(mRecognizeFailSubTitle);
        mMessageText.setText(mRecognizeFailMessage);
        mImage.setImageDrawable(mFinishButNotRecognizeDrawable);
        mSkipButton.setVisibility(View.VISIBLE);
        mSkipButton.setText(mRecognizeFailSkipButtonString);
        mConfirmButton.setVisibility(View.VISIBLE);
        mConfirmButton.setText(mDoneString);
        mFinished = true;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_recognize;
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
