/*
 * Runs the form that adds a family contact: it collects a name, nickname, birthday and an optional
 * avatar, checks them when the next-step button is pressed, and saves them through the inherited
 * presenter. Focus listeners and text-change handlers restyle each field's border, divider and the
 * button. Error flags set during the check keep a field's red styling until the next check passes.
 * The avatar path comes back in onActivityResult, and the presenter returns the drawable through
 * showAvatar. A successful save opens the recognition screen, returns the contact as the activity
 * result and finishes the activity.
 */
package com.braririo.android.kiwigarden.contact.add;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTextChanged;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.ContactManager;
import com.braririo.android.kiwigarden.oobe.contact.add.AddFamilyNameDialogAdapter;
import com.braririo.android.kiwigarden.oobe.introduction.AlertNoInternetDialogAdapter;
import com.braririo.android.kiwigarden.recognition.RecognitionActivity;
import com.braririo.android.kiwigarden.utils.AndroidVersionCode;
import com.braririo.android.kiwigarden.utils.AppUtils;
import com.braririo.android.kiwigarden.utils.AutoHideKeyboardHelper;
import com.braririo.android.kiwigarden.utils.ContactUtils;
import com.braririo.android.kiwigarden.utils.ImageHelper;
import com.braririo.lib.util.Logger;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * The view half of AddContactContract; mPresenter and the dialog and transaction helpers come from
 * the superclass.
 */
public class AddContactFragment extends AddContactContract.View {

    private static final String TAG = AddContactFragment.class.getSimpleName();
    private static final int TAKE_PICTURE = 10;
    private static final int PICK_PICTURE_FROM_GALLERY = 20;
    private static final int REQUEST_PERMISSION_STORAGE = 1;
    /**
     * Color.parseColor reads an #AARRGGBB or #RRGGBB string; these three colors fill a field's
     * divider in the default, focused and error states.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#4C000000");
    private static final int FOCUSED_COLOR = Color.parseColor("#1FF5DA");
    private static final int ERROR_COLOR = Color.parseColor("#F64635");
    /**
     * Each border drawable goes on a field's container, chosen by the same state as the divider
     * color above it.
     */
    private static final int DEFAULT_BORDER = R.drawable.bg_black30_rect_r12_hollow;
    private static final int FOCUSED_BORDER = R.drawable.bg_bright_aqua_rect_r12_hollow;
    private static final int ERROR_BORDER = R.drawable.bg_orangey_red_rect_r12_hollow;

    /**
     * These four values are injected by ButterKnife.bind and give the next-step button its enabled
     * or disabled look.
     */
    @BindDrawable(R.drawable.bg_bright_aqua_rect_r25)
    Drawable mEnabledButtonBackground;
    @BindDrawable(R.drawable.bg_black30_rect_r25)
    Drawable mDisabledButtonBackground;
    @BindColor(R.color.textColor_enabled)
    int mEnabledButtonTextColor;
    @BindColor(R.color.textColor_disabled)
    int mDisableButtonTextColor;
    /**
     * Views are null until ButterKnife.bind runs in onCreateViewInit, so no handler can touch them
     * before then.
     */
    @BindView(R.id.add_user_name_edit_text)
    EditText mNameEditText;
    @BindView(R.id.add_user_name_divider)
    View mNameDivider;
    @BindView(R.id.add_user_name_container)
    RelativeLayout mNameContainer;
    @BindView(R.id.add_user_nick_edit_text)
    EditText mNickEditText;
    @BindView(R.id.add_user_nick_divider)
    View mNickDivider;
    @BindView(R.id.add_user_nick_container)
    RelativeLayout mNickContainer;
    @BindView(R.id.add_user_birthday_edit_text)
    EditText mBirthdayEditText;
    @BindView(R.id.add_user_birthday_container)
    RelativeLayout mBirthdayContainer;
    @BindView(R.id.add_user_birthday_divider)
    View mBirthdayDivider;
    @BindView(R.id.add_user_next_btn)
    Button mNextStepButton;
    @BindView(R.id.add_user_name_clear_btn)
    ImageView mClearNameButton;
    @BindView(R.id.add_user_nick_clear_btn)
    ImageView mClearNickButton;
    @BindView(R.id.add_user_avatar_container)
    ConstraintLayout mAvatarContainer;
    @BindView(R.id.add_user_avatar)
    RoundedImageView mAvatar;
    @BindView(R.id.add_contact_progress)
    ProgressBar mProgressBar;
    // Dialogs
    private AddFamilyNameDialogAdapter mAddFamilyErrorDialogAdapter;
    /**
     * This dialog's OK action backs out of the screen through mAlertNoInternetDialogListener.
     */
    private GardenDialog.Adapter1 mAlertNoInternetDialogAdapter;
    private GardenDialog mAlertNoInternetDialog;
    private AutoHideKeyboardHelper mAutoHideKeyboardHelper;
    private ImageHelper mImageHelper;
    private Contact mContact;
    /**
     * Starts empty, so a contact saved without picking a picture gets an empty avatar path;
     * onAvatarPath replaces it.
     */
    private String mAvatarPath = "";
    /**
     * Set by the birthday focus listener and consumed by onClickBirthdayEditText, so that one tap
     * that both focuses and clicks the field opens only one date picker.
     */
    private boolean mBirthdayEditTextFocusChanged = false;
    /**
     * Set by onClickNextStepButton when a field fails its check; while set, that field's focus
     * listener leaves the red styling in place.
     */
    private boolean mNickContainerOnError = false;
    private boolean mNameContainerOnError = false;
    /**
     * Guards the next-step button against repeated taps: it is set at the start of a check and
     * cleared by any failed check or failed save.
     */
    private boolean mSavingContact = false;

    private final GardenDialog.OnActionListener1 mAlertNoInternetDialogListener = new GardenDialog.OnActionListener1() {
        @Override
        public void onOk(GardenDialog dialog) {
            getActivity().onBackPressed();
        }
    };

    /**
     * Dismisses the error dialog and also removes that same fragment through the child fragment
     * manager.
     */
    private final GardenDialog.OnActionListener1 mOnAddFamilyErrorListener = new GardenDialog.OnActionListener1() {
        @Override
        public void onOk(GardenDialog dialog) {
            dialog.dismiss();
            getChildFragmentManager().beginTransaction().remove(dialog).commit();
        }
    };


    public static AddContactFragment newInstance() {
        return new AddContactFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once and shared by every error dialog; showAddFamilyErrorDialog overwrites its
        // message before each show.
        mAddFamilyErrorDialogAdapter = new AddFamilyNameDialogAdapter(getContext());
    }


    @Override
    protected void onCreateViewInit(View view, Bundle bundle) {
        // Must come first, because every later line uses the injected views.
        ButterKnife.bind(this, view);
        mImageHelper = new ImageHelper(getActivity(), this);
        // set up auto-hide keyboard
        mAutoHideKeyboardHelper = new AutoHideKeyboardHelper(getActivity());
        mAutoHideKeyboardHelper.addEditText(mNickEditText);
        mAutoHideKeyboardHelper.addEditText(mNameEditText);
        mAutoHideKeyboardHelper.addEditText(mBirthdayEditText);
        // Sets the keyboard's next-field order from nickname to name to birthday.
        mNickEditText.setNextFocusDownId(mNameEditText.getId());
        mNameEditText.setNextFocusDownId(mBirthdayEditText.getId());

        // init dialog
        mAlertNoInternetDialog = new GardenDialog();
        mAlertNoInternetDialogAdapter = new AlertNoInternetDialogAdapter(getContext());
        mAlertNoInternetDialog.setAdapter(mAlertNoInternetDialogAdapter);
        mAlertNoInternetDialog.setOnActionListener(mAlertNoInternetDialogListener);
        mNickEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The early return keeps the red error look while the flag is set; only a passing
                // check clears the flag.
                if (mNickContainerOnError) {
                    return; //Set by onclick next step
                }
                if (hasFocus) {
                    //move in
                    mNickContainer.setBackground(ContextCompat.getDrawable(getContext(), FOCUSED_BORDER));
                    mNickDivider.setBackground(new ColorDrawable(FOCUSED_COLOR));
                } else {
                    //move out
                    Logger.v("Remove focus for nick container");
                    mNickContainer.setBackground(ContextCompat.getDrawable(getContext(), DEFAULT_BORDER));
                    mNickDivider.setBackground(new ColorDrawable(DEFAULT_COLOR));
                }
            }
        });

        mNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same rule as for the nickname: a flagged name field keeps its error look through
                // focus changes.
                if (mNameContainerOnError) {
                    return; //Set by onclick next step
                }
                if (hasFocus) {
                    //move in
                    mNameContainer.setBackground(ContextCompat.getDrawable(getContext(), FOCUSED_BORDER));
                    mNameDivider.setBackground(new ColorDrawable(FOCUSED_COLOR));
                } else {
                    //move out
                    Logger.v("Remove focus for name container");
                    mNameContainer.setBackground(ContextCompat.getDrawable(getContext(), DEFAULT_BORDER));
                    mNameDivider.setBackground(new ColorDrawable(DEFAULT_COLOR));
                }
            }
        });


        mBirthdayEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d("Check focus:" + hasFocus);
                if (hasFocus) {
                    //move in
                    mBirthdayEditText.setInputType(InputType.TYPE_NULL);
                    mBirthdayContainer.setBackground(ContextCompat.getDrawable(getContext(), FOCUSED_BORDER));
                    mBirthdayDivider.setBackground(new ColorDrawable(FOCUSED_COLOR));
                    showDatePicker();
                } else {
                    //move out
                    Logger.v("Remove focus for birthday container");
                    mBirthdayContainer.setBackground(ContextCompat.getDrawable(getContext(), DEFAULT_BORDER));
                    mBirthdayDivider.setBackground(new ColorDrawable(DEFAULT_COLOR));
                }
                // Set on both gaining and losing focus; the click handler reads it to tell a
                // focusing tap from a later tap.
                mBirthdayEditTextFocusChanged = true;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.add_user_avatar_container)
    void onClickAvatarContainer() {
        // Both branches show the same chooser; the Android Q branch only adds a log line.
        if(AndroidVersionCode.isAndroidQ()){
            Log.d(TAG, "showCameraUi: is AndroidQ");
            captureImageCameraOrGallery();
        }else {
            captureImageCameraOrGallery();
        }
    }

    @Override
    public void showCameraUi() {
        mImageHelper.dispatchTakePictureIntent();
    }


    @Override
    public void finish() {
        getActivity().onBackPressed();
    }

    //-------------Action for Add User UI
    @OnTextChanged(R.id.add_user_nick_edit_text)
    void onNickEditTextChanged(CharSequence chars) {
        if (TextUtils.isEmpty(chars)) {
            mNextStepButton.setBackground(mDisabledButtonBackground);
            mNextStepButton.setTextColor(mDisableButtonTextColor);
            mClearNickButton.setVisibility(View.INVISIBLE);
        } else {
            mNextStepButton.setBackground(mEnabledButtonBackground);
            mNextStepButton.setTextColor(mEnabledButtonTextColor);
            mClearNickButton.setVisibility(View.VISIBLE);
        }
    }

    @OnTextChanged(R.id.add_user_name_edit_text)
    void onNameEditTextChanged(CharSequence chars) {
        if (TextUtils.isEmpty(chars)) {
            mNextStepButton.setBackground(mDisabledButtonBackground);
            mNextStepButton.setTextColor(mDisableButtonTextColor);
            mClearNameButton.setVisibility(View.INVISIBLE);
        } else {
            mNextStepButton.setBackground(mEnabledButtonBackground);
            mNextStepButton.setTextColor(mEnabledButtonTextColor);
            mClearNameButton.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.add_user_nick_clear_btn)
    void onClickClearNickNameButton() {
        //Clear the text
        mNickEditText.setText("");
        AppUtils.hideSoftKeyboard(getActivity());
    }

    @OnClick(R.id.add_user_name_clear_btn)
    void onClickClearNameButton() {
        //Clear the text
        mNameEditText.setText("");
        AppUtils.hideSoftKeyboard(getActivity());
    }

    @OnClick(R.id.add_user_birthday_edit_text)
    void onClickBirthdayEditText() {
        Logger.d("OnClick birthday edit text");
        // If the focus listener just ran for this same tap, the picker is already open and only
        // the keyboard is hidden; a tap on the already focused field opens the picker here.
        if (!mBirthdayEditTextFocusChanged) {
            showDatePicker();
        } else {
            AppUtils.hideSoftKeyboard(getActivity());
        }
        mBirthdayEditTextFocusChanged = false;
    }

    @OnLongClick(R.id.add_user_birthday_edit_text)
    boolean onLongClickBirthdayEditText() {
        AppUtils.hideSoftKeyboard(getActivity());
        return true;
    }

    @OnClick(R.id.add_user_back_btn)
    void onClickBackButton() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.add_user_next_btn)
    void onClickNextStepButton() {
        if (mSavingContact) {
            //Prevent be clicked many times.
            return;
        }
        Logger.v("Save contact before going to recognition UI");
        mSavingContact = true;
        // One contact list is fetched and used for both the name and nickname uniqueness checks.
        List<Contact> contactList = ContactManager.getInstance(getActivity()).getContactList();
        String username = mNameEditText.getText().toString();
        String nickname = mNickEditText.getText().toString();
        String birthday = mBirthdayEditText.getText().toString();
        //Check name
        boolean haveIllegalNameString = mPresenter.isSpecialSymbolsCanSpace(username);

        // Passes only if the name has no illegal symbols, is not empty and no existing contact
        // uses it. All three fields are checked even after one fails, so every field shows its
        // state at once.
        if (!haveIllegalNameString && !username.isEmpty() && !ContactUtils.isNameInUsed(contactList, username)) {
            mNameContainer.setBackground(ContextCompat.getDrawable(getContext(), DEFAULT_BORDER));
            mNameDivider.setBackground(new ColorDrawable(DEFAULT_COLOR));
            mNameContainerOnError = false;
        } else {
            Logger.w("have Illegal chars: " + haveIllegalNameString);
            mNameContainer.setBackground(ContextCompat.getDrawable(getContext(), ERROR_BORDER));
            mNameDivider.setBackground(new ColorDrawable(ERROR_COLOR));
            mNameContainerOnError = true;
            mSavingContact = false;
        }
        // Check Nickname
        boolean haveIllegalNickString = mPresenter.isSpecialSymbols(nickname);
        // Same three-part test for the nickname, this time against the nicknames of existing
        // contacts.
        if (!haveIllegalNickString && !nickname.isEmpty() && !ContactUtils.isNickInUsed(contactList, nickname)) {
            mNickContainer.setBackground(ContextCompat.getDrawable(getContext(), DEFAULT_BORDER));
            mNickDivider.setBackground(new ColorDrawable(DEFAULT_COLOR));
            mNickContainerOnError = false;
        } else {
            Logger.w("have Illegal chars: " + haveIllegalNickString);
            mNickContainer.setBackground(ContextCompat.getDrawable(getContext(), ERROR_BORDER));
            mNickDivider.setBackground(new ColorDrawable(ERROR_COLOR));
            mNickContainerOnError = true;
            mSavingContact = false;
        }
        // Check Birthday
        if (birthday.isEmpty()) {
            mBirthdayContainer.setBackground(ContextCompat.getDrawable(getContext(), ERROR_BORDER));
            mBirthdayDivider.setBackground(new ColorDrawable(ERROR_COLOR));
            mSavingContact = false;
        } else {
            mBirthdayContainer.setBackground(ContextCompat.getDrawable(getContext(), DEFAULT_BORDER));
            mBirthdayDivider.setBackground(new ColorDrawable(DEFAULT_COLOR));
        }

        //Check all contact is not empty
        if (username.isEmpty() || nickname.isEmpty() || birthday.isEmpty()) {
            showAddFamilyErrorDialog(getResources().getString(R.string.oobe_add_family_name_empty_detail));
            return;
        } else if (haveIllegalNameString || haveIllegalNickString) {
            showAddFamilyErrorDialog(getResources().getString(R.string.oobe_add_family_name_special_symbols_detail));
            return;
        }

        // Still true only if all three field checks passed.
        if (mSavingContact) {
            // The same Contact object is reused when the user retries after a failed save.
            if (mContact == null) {
                mContact = new Contact();
            }
            mContact.setName(username);
            mContact.setNickName(nickname);
            mContact.setAvatarPath(mAvatarPath);
            mContact.setBirthday(birthday);
            Logger.v("Contact: " + mContact);

            mPresenter.saveContact(mContact, new AddContactContract.Presenter.SaveContactCallback() {
                @Override
                public void onSuccess(Contact savedContact) {
                    Log.d(TAG, "onSuccess: savedContact = " + savedContact.toString());
                    // The flag stays set so that further taps are ignored while the activity
                    // finishes.
                    mSavingContact = true;
                    mContact = savedContact;
                    showRecognitionUi(mContact);
                    // The caller gets the saved contact under the "contact" key; the recognition
                    // screen is started before this activity finishes.
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("contact", mContact));
                    getActivity().finish();
                }

                @Override
                public void onFail(Throwable throwable) {
                    Logger.e("Failed to add new contact", throwable);
                    // Clearing the flag lets the next tap try the save again.
                    if (mSavingContact) {
                        mSavingContact = false;
                    } else {
                        hideLoading();
                    }
                }
            });
        } else {
            Logger.w("Contains illegal names. Skip setting up contact.");
            mSavingContact = false;
            showAddFamilyErrorDialog(getResources().getString(R.string.oobe_add_family_name_error_detail));
            return;
        }

    }

    /**
     * Passes the contact as a Parcelable under "contact" and starts the screen with its transition
     * animation.
     */
    private void showRecognitionUi(Contact contact) {
        //Go to Recognition Page
        beginActivityTransaction(RecognitionActivity.class)
                .putParcelable("contact", contact)
                .setAnimation(true).commit();
    }


    /**
     * Joins the characters with commas in the set's iteration order and drops the trailing comma,
     * for example a set of '#' and '@' gives "#,@"; an empty set gives "".
     */
    private String charSetToString(Set<Character> characters) {
        StringBuilder str = new StringBuilder();
        for (Character character : characters) {
            str.append(character).append(',');
        }
        int lastIndex = str.length();
        if (lastIndex > 0) {
            if (lastIndex == 1) {
                return str.toString();
            } else {
                str.deleteCharAt(lastIndex - 1);
                return str.toString();
            }
        } else {
            return "";
        }
    }

    /**
     * Opens the picker on today's date. The max date is now, so no future birthday can be chosen.
     */
    private void showDatePicker() {
        Logger.d("Show picker");
        AppUtils.hideSoftKeyboard(getActivity());
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, hence month + 1; parts are not zero-padded, so
                // 5 March 2010 becomes "2010-3-5".
                mBirthdayEditText.setText(year + "-" + (month + 1) + "-" + day);
            }
        }, year, month, day);
        DatePicker mDatePicker = datePickerDialog.getDatePicker();
        mDatePicker.setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    //-------------Present Contract Implementation

    @Override
    public void showAvatar(Drawable drawable) {
        // The avatar view is shown only once the presenter delivers a drawable.
        mAvatar.setVisibility(View.VISIBLE);
        mAvatar.setImageDrawable(drawable);
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Superclass hooks: the layout this screen inflates, and that it shows neither a toolbar nor a
     * bottom bar.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_add_contact;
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode);
        // ImageHelper reads the request code and result for both camera and gallery picks. On
        // error nothing changes, so the previous avatar path and image remain.
        mImageHelper.onActivityResult(requestCode, resultCode, data, new ImageHelper.OnGetImageCallback() {
            @Override
            public void onAvatarPath(String avatarPath) {
                mAvatarPath = avatarPath;
                // The stored path is the one later saved with the contact; loadAvatar eventually
                // calls showAvatar.
                mPresenter.loadAvatar(getContext(), mAvatarPath);
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * Exposes the helper that hides the keyboard for the three registered text fields.
     */
    public AutoHideKeyboardHelper getAutoHideKeyboardHelper() {
        return mAutoHideKeyboardHelper;
    }

    /**
     * Each call builds a new GardenDialog on the shared adapter and shows it under the tag
     * "AddFamilyNameError".
     */
    public void showAddFamilyErrorDialog(String message) {
        Logger.v("Show Add Family Erro dialog message = " + message);
        // init dialog
        mAddFamilyErrorDialogAdapter.setMessage(message);
        GardenDialog dialog = new GardenDialog();
        dialog.setAdapter(mAddFamilyErrorDialogAdapter);
        dialog.setOnActionListener(mOnAddFamilyErrorListener);
        showDialogFragmentSafely(dialog, "AddFamilyNameError");
    }


    //-----------------Non System Camera and gallery

    private void captureImageCameraOrGallery(){
        // The order is camera, gallery, cancel; the click handler picks its branch by comparing
        // labels, not by index.
        final CharSequence[] options = {
                getString(R.string.contact_pick_avatar_camera),
                getString(R.string.contact_pick_avatar_gallery),
                getString(R.string.contact_pick_avatar_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.album_menu_selection));
        builder.setItems(
                options,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        if (options[index].equals(getString(R.string.contact_pick_avatar_camera))) {
                            //Take a picture from Camera
                            try {
                                // If no app can take pictures, ActivityNotFoundException is caught
                                // and only logged, so the tap does nothing visible.
                                mImageHelper.dispatchTakePictureIntent();
                            } catch (ActivityNotFoundException anfe) {
                                String errorMessage = "Whoops - your device doesn't support capturing images!";
                                Log.e(TAG, "captureImageCameraOrGallery: " + errorMessage);
                            }
                        }else if(options[index].equals(getString(R.string.contact_pick_avatar_gallery))) {
                            //Choose a picture from file uri
                             mImageHelper.dispatchPickPictureIntent();
                        }else if (options[index].equals(getString(R.string.contact_pick_avatar_cancel))) {
                            dialog.dismiss();
                        }
                    }
                })
        .show();

    }
}
