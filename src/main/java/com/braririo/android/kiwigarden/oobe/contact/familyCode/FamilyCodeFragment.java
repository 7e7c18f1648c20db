/*
 * Collects a six-character family code for a contact, one character per box, and hands it to the
 * presenter with the contact being set up and an optional picked contact. Both contacts travel in
 * the fragment arguments and are read back in onCreate. In each box, gaining focus highlights its
 * container and clears its text, and typing a character moves focus to the next box. Text in the
 * sixth box switches the Next button on or off. The contract callbacks then open the recognition
 * or home screen, replace the stored contact, or paint every box with the error border.
 */
package com.braririo.android.kiwigarden.oobe.contact.familyCode;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.recognition.RecognitionActivity;
import com.braririo.lib.util.Logger;

public class FamilyCodeFragment extends FamilyCodeContract.View {

    /**
     * Argument keys shared by newInstance and onCreate; renaming one side alone makes onCreate
     * read null.
     */
    private static final String NEW_CONTACT = "new_contact";
    private static final String PICK_CONTACT = "pick_contact";

    /**
     * Null when newInstance was given a null pick, because the key is then never written and
     * getParcelable finds nothing.
     */
    private Contact mPick;
    /**
     * Starts as the argument contact and is replaced by updateContact, so Next always saves the
     * latest contact received.
     */
    private Contact mContact;

    private static final int DEFAULT_BORDER = R.drawable.bg_black_family_code_rect;
    private static final int FOCUSED_BORDER = R.drawable.bg_light_family_code_rect;
    private static final int ERROR_BORDER = R.drawable.bg_orangey_red_family_code_rect;

    private static final int DEFAULT_COLOR = Color.parseColor("#4C000000");
    private static final int FOCUSED_COLOR = Color.parseColor("#1FF5DA");
    private static final int ERROR_COLOR = Color.parseColor("#F64635");

    /**
     * Filled by ButterKnife.bind in onCreateViewInit and used only to restyle the Next button from
     * the sixth box's text handler.
     */
    @BindDrawable(R.drawable.bg_bright_aqua_rect_r25)
    Drawable mEnabledButtonBackground;
    @BindDrawable(R.drawable.bg_black30_rect_r25)
    Drawable mDisabledButtonBackground;
    @BindColor(R.color.textColor_enabled)
    int mEnabledButtonTextColor;
    @BindColor(R.color.textColor_disabled)
    int mDisableButtonTextColor;
    @BindView(R.id.family_code_refresh_btn)
    Button mFamilyCodeRefreshBtn;
    @BindView(R.id.family_code_next_btn)
    Button mFamilyCodeNextBtn;
    @BindView(R.id.family_code_edit_text_one)
    EditText mFamilyCodeEditTextOne;
    @BindView(R.id.family_code_edit_text_two)
    EditText mFamilyCodeEditTextTwo;
    @BindView(R.id.family_code_edit_text_three)
    EditText mFamilyCodeEditTextThree;
    @BindView(R.id.family_code_edit_text_four)
    EditText mFamilyCodeEditTextFour;
    @BindView(R.id.family_code_edit_text_five)
    EditText mFamilyCodeEditTextFive;
    @BindView(R.id.family_code_edit_text_six)
    EditText mFamilyCodeEditTextSix;
    @BindView(R.id.family_code_back_btn)
    ImageView mFamilyCodeBackBtn;
    @BindView(R.id.family_code_container_one)
    RelativeLayout mFamilyCodeContainerOne;
    @BindView(R.id.family_code_container_two)
    RelativeLayout mFamilyCodeContainerTwo;
    @BindView(R.id.family_code_container_three)
    RelativeLayout mFamilyCodeContainerThree;
    @BindView(R.id.family_code_container_four)
    RelativeLayout mFamilyCodeContainerFour;
    @BindView(R.id.family_code_container_five)
    RelativeLayout mFamilyCodeContainerFive;
    @BindView(R.id.family_code_container_six)
    RelativeLayout mFamilyCodeContainerSix;

    /**
     * Callers must create the fragment here, because onCreate reads getArguments() without a null
     * check.
     */
    public static FamilyCodeFragment newInstance(Contact contact, Contact pick) {
        FamilyCodeFragment fragment = new FamilyCodeFragment();
        Bundle arg = new Bundle();
        arg.putParcelable(NEW_CONTACT, contact);
        if (pick != null) {
            arg.putParcelable(PICK_CONTACT, pick);
        }
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_oobe_family_code;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The contact is stored whether or not it is null; the pick is read back as null when it
        // was left out.
        mContact = getArguments().getParcelable(NEW_CONTACT);
        mPick = getArguments().getParcelable(PICK_CONTACT);
        Logger.v("Check contact: " + mContact);
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        // Must run before the listeners are attached, since every bound view field is null until
        // binding.
        ButterKnife.bind(this, view);
        mFamilyCodeEditTextOne.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // A focused box gets the light border and the window is asked to keep the soft
                // keyboard visible; only box one sets this input mode.
                if (hasFocus) {
                    mFamilyCodeContainerOne.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_light_family_code_rect));
                    mFamilyCodeContainerOne.requestFocus();
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    // Clearing the box on focus lets the user retype a single character. The clear
                    // fires the text handler with empty input, which moves nothing. For example,
                    // tapping box three while it holds "7" empties it and focus stays; typing "4"
                    // then moves focus to box four.
                    if (!mFamilyCodeEditTextOne.getText().toString().equals("")) {
                        mFamilyCodeEditTextOne.setText("");
                    }
                } else {
                    // Losing focus always restores the default border, which also removes a red
                    // border left by showFamilyCodeError.
                    mFamilyCodeContainerOne.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_black_family_code_rect));
                }
            }
        });
        // Boxes two to six repeat box one's focus rule but do not change the soft input mode.
        mFamilyCodeEditTextTwo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mFamilyCodeContainerTwo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_light_family_code_rect));
                    if (!mFamilyCodeEditTextTwo.getText().toString().equals("")) {
                        mFamilyCodeEditTextTwo.setText("");
                    }
                } else {
                    mFamilyCodeContainerTwo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_black_family_code_rect));
                }
            }
        });
        mFamilyCodeEditTextThree.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mFamilyCodeContainerThree.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_light_family_code_rect));
                    if (!mFamilyCodeEditTextThree.getText().toString().equals("")) {
                        mFamilyCodeEditTextThree.setText("");
                    }
                } else {
                    mFamilyCodeContainerThree.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_black_family_code_rect));
                }
            }
        });
        mFamilyCodeEditTextFour.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mFamilyCodeContainerFour.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_light_family_code_rect));
                    if (!mFamilyCodeEditTextFour.getText().toString().equals("")) {
                        mFamilyCodeEditTextFour.setText("");
                    }
                } else {
                    mFamilyCodeContainerFour.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_black_family_code_rect));
                }
            }
        });
        mFamilyCodeEditTextFive.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mFamilyCodeContainerFive.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_light_family_code_rect));
                    if (!mFamilyCodeEditTextFive.getText().toString().equals("")) {
                        mFamilyCodeEditTextFive.setText("");
                    }
                } else {
                    mFamilyCodeContainerFive.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_black_family_code_rect));
                }
            }
        });
        mFamilyCodeEditTextSix.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mFamilyCodeContainerSix.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_light_family_code_rect));
                    if (!mFamilyCodeEditTextSix.getText().toString().equals("")) {
                        mFamilyCodeEditTextSix.setText("");
                    }
                } else {
                    mFamilyCodeContainerSix.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_black_family_code_rect));
                }
            }
        });
    }

    /**
     * Box one's text handler: any non-empty text moves focus to box two. The five handlers chain
     * the boxes so a code can be typed without tapping. Empty text, such as the clear done on
     * focus, leaves focus where it is.
     */
    @OnTextChanged(R.id.family_code_edit_text_one)
    void onClickFamilyCodeEditTextOne(CharSequence input) {
        if (!TextUtils.isEmpty(input)) {
            mFamilyCodeEditTextTwo.requestFocus();
        }
    }
    @OnTextChanged(R.id.family_code_edit_text_two)
    void onClickFamilyCodeEditTextTwo(CharSequence input) {
        if (!TextUtils.isEmpty(input)) {
            mFamilyCodeEditTextThree.requestFocus();
        }
    }
    @OnTextChanged(R.id.family_code_edit_text_three)
    void onClickFamilyCodeEditTextThree(CharSequence input) {
        if (!TextUtils.isEmpty(input)) {
            mFamilyCodeEditTextFour.requestFocus();
        }
    }
    @OnTextChanged(R.id.family_code_edit_text_four)
    void onClickFamilyCodeEditTextFour(CharSequence input) {

        if (!TextUtils.isEmpty(input)) {
            mFamilyCodeEditTextFive.requestFocus();
        }
    }
    @OnTextChanged(R.id.family_code_edit_text_five)
    void onClickFamilyCodeEditTextFive(CharSequence input) {
        if (!TextUtils.isEmpty(input)) {
            mFamilyCodeEditTextSix.requestFocus();
        }
    }
    /**
     * Box six has no next box, so its text drives the Next button instead.
     */
    @OnTextChanged(R.id.family_code_edit_text_six)
    void onClickFamilyCodeEditTextSix(CharSequence input) {
        // Only box six is checked. With boxes one to five empty and "9" in box six, Next is still
        // enabled.
        if (TextUtils.isEmpty(input)) {
            mFamilyCodeNextBtn.setEnabled(false);
            mFamilyCodeNextBtn.setBackground(mDisabledButtonBackground);
            mFamilyCodeNextBtn.setTextColor(mDisableButtonTextColor);
        } else {
            mFamilyCodeNextBtn.setEnabled(true);
            mFamilyCodeNextBtn.setBackground(mEnabledButtonBackground);
            mFamilyCodeNextBtn.setTextColor(mEnabledButtonTextColor);
        }
    }

    /**
     * Back is handed to the host activity.
     */
    @OnClick(R.id.family_code_back_btn)
    void onClickFamilyCodeBackBtn() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.family_code_next_btn)
    void onClickFamilyCodeNextBtn() {
        Logger.v("Save contact before going to recognition UI");
        // Joins the boxes in order. Empty boxes add nothing, so "1","2","","4","5","6" gives the
        // five-character code "12456".
        String familyCode = mFamilyCodeEditTextOne.getText().toString() +
                mFamilyCodeEditTextTwo.getText().toString() +
                mFamilyCodeEditTextThree.getText().toString() +
                mFamilyCodeEditTextFour.getText().toString() +
                mFamilyCodeEditTextFive.getText().toString() +
                mFamilyCodeEditTextSix.getText().toString();
        // Validation and saving happen in the presenter with the stored contact and the possibly
        // null pick.
        mPresenter.saveContact(mContact, mPick, familyCode);
    }

    /**
     * Asks the presenter to show the family code again; the boxes are left as they are.
     */
    @OnClick(R.id.family_code_refresh_btn)
    void onClickFamilyCodeRefreshBtn() {
        mPresenter.showFamilyCode();
    }

    /**
     * Opens recognition with the contact under the "contact" key, finishes this screen and clears
     * the task, so back does not return here.
     */
    @Override
    public void showRecognitionUi(Contact contact) {
        beginActivityTransaction(RecognitionActivity.class)
                .putParcelable("contact", contact)
                .setFinish(true)
                .setClearTask(true)
                .commit();
    }

    /**
     * Same finish and clear-task navigation as recognition, but with animation and without passing
     * a contact.
     */
    @Override
    public void showHomeUi() {
        beginActivityTransaction(HomeActivity.class)
                .setAnimation(true)
                .setFinish(true)
                .setClearTask(true)
                .commit();
    }

    /**
     * Called with a new contact that replaces the stored one. The contact must not be null,
     * because toString is called on it.
     */
    @Override
    public void updateContact(Contact contact) {
        mContact = contact;
        Logger.v("Check updated contact: " + contact.toString());
        // An avatar load is requested only when the contact has an avatar path.
        if (contact.getAvatarPath() != null) {
            mPresenter.loadAvatar(contact.getAvatarPath());
        }
    }

    @Override
    public void showAvatar(Drawable drawable) {
    }

    /**
     * Paints all six containers red at once. Each box keeps the red border until it gains focus
     * and then loses it, because only the focus listeners restore the other borders.
     */
    @Override
    public void showFamilyCodeError() {
        mFamilyCodeContainerOne.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_orangey_red_family_code_rect));
        mFamilyCodeContainerTwo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_orangey_red_family_code_rect));
        mFamilyCodeContainerThree.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_orangey_red_family_code_rect));
        mFamilyCodeContainerFour.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_orangey_red_family_code_rect));
        mFamilyCodeContainerFive.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_orangey_red_family_code_rect));
        mFamilyCodeContainerSix.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_orangey_red_family_code_rect));
    }
}
