/*
 * Drives the screen where a family contact is entered or edited. It prefills the nick, name and
 * birthday fields, styles each field's frame by focus and validation state, picks an avatar
 * through ImageHelper and a birthday through a date picker, then on the next-step button validates
 * the input and hands the contact to the presenter. The presenter calls back through showAvatar,
 * updateContact, showRecognitionUi, showHomeUi and the loading methods. onCreate must run before
 * onCreateViewInit, which reads mContact and mOriginContact. The two OnError flags are written by
 * validation and read by the focus listeners, so a red frame stays through focus changes until the
 * next validation pass.
 */
package com.braririo.android.kiwigarden.oobe.contact.add;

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
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.oobe.contact.familyCode.FamilyCodeActivity;
import com.braririo.android.kiwigarden.oobe.search.SearchActivity;
import com.braririo.android.kiwigarden.recognition.RecognitionActivity;
import com.braririo.android.kiwigarden.utils.AppUtils;
import com.braririo.android.kiwigarden.utils.AutoHideKeyboardHelper;
import com.braririo.android.kiwigarden.utils.ContactUtils;
import com.braririo.android.kiwigarden.utils.ImageHelper;
import com.braririo.lib.util.Logger;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * Implements the View half of AddContactContract; mPresenter is inherited and used for avatar
 * loading, input checks and saving.
 */
public class AddContactFragment extends AddContactContract.View {

    private static final String TAG = AddContactFragment.class.getSimpleName();
    private static final int TAKE_PICTURE = 10;
    private static final int PICK_PICTURE_FROM_GALLERY = 20;

    /**
     * Argument keys for the two contacts; showFamilyCodeUi reuses them as extra keys, so the
     * family code screen must read these same names.
     */
    private static final String NEW_CONTACT = "new_contact";
    private static final String PICK_CONTACT = "pick_contact";
    private static final int DEFAULT_BORDER = R.drawable.bg_black30_rect_r12_hollow;
    private static final int FOCUSED_BORDER = R.drawable.bg_bright_aqua_rect_r12_hollow;
    private static final int ERROR_BORDER = R.drawable.bg_orangey_red_rect_r12_hollow;
    /**
     * Divider colors for the default, focused and error states, set alongside the matching hollow
     * frame drawable on each container.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#4C000000");
    private static final int FOCUSED_COLOR = Color.parseColor("#1FF5DA");
    private static final int ERROR_COLOR = Color.parseColor("#F64635");

    @BindView(R.id.add_user_avatar)
    RoundedImageView mAvatar;
    @BindView(R.id.add_user_name_divider)
    View mNameDivider;
    @BindView(R.id.add_user_name_edit_text)
    EditText mNameEditText;
    @BindView(R.id.add_user_name_container)
    RelativeLayout mNameContainer;
    @BindView(R.id.add_user_nick_edit_text)
    EditText mNickEditText;
    @BindView(R.id.add_user_next_btn)
    Button mNextStepButton;
    @BindView(R.id.add_user_nick_divider)
    View mNickDivider;
    @BindDrawable(R.drawable.bg_bright_aqua_rect_r25)
    Drawable mEnabledButtonBackground;
    @BindDrawable(R.drawable.bg_black30_rect_r25)
    Drawable mDisabledButtonBackground;
    @BindColor(R.color.textColor_enabled)
    int mEnabledButtonTextColor;
    @BindColor(R.color.textColor_disabled)
    int mDisableButtonTextColor;
    @BindView(R.id.add_user_nick_container)
    RelativeLayout mNickContainer;
    @BindView(R.id.add_user_birthday_container)
    RelativeLayout mBirthdayContainer;
    @BindView(R.id.add_user_birthday_edit_text)
    EditText mBirthdayEditText;
    @BindView(R.id.add_user_birthday_divider)
    View mBirthdayDivider;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;
    @BindView(R.id.add_user_nick_clear_btn)
    ImageView mNickClearButton;
    
    //save the image file path for passing to the next ui
    private String mAvatarPath;
    /**
     * The contact that is filled in and saved; chosen in onCreate and replaced by updateContact.
     */
    private Contact mContact;
    //original information of the contact before editing
    private Contact mOriginContact;
    /**
     * Created in onCreate so camera and gallery results can be routed back through
     * onActivityResult.
     */
    private ImageHelper mImageHelper;
    // if from contact QR code
    private boolean mIsContactQRCode;
    /**
     * One adapter is reused for every validation dialog; showAddFamilyErrorDialog only replaces
     * its message.
     */
    private AddFamilyNameDialogAdapter mAddFamilyErrorDialogAdapter;
    /**
     * Set by the birthday focus listener and cleared by the click handler, so a tap that both
     * focuses and clicks the field opens the date picker only once.
     */
    private boolean mBirthdayEditTextFocusChanged = false;
    private AutoHideKeyboardHelper mAutoHideKeyboardHelper;


    /**
     * Set by onClickNextStepButton when a field fails; while true, that field's focus listener
     * leaves the error frame in place.
     */
    private boolean mNickContainerOnError = false;
    private boolean mNameContainerOnError = false;

    /**
     * pickContact is optional; when it is null no PICK_CONTACT entry is stored and onCreate reads
     * null for it.
     */
    public static AddContactFragment newInstance(Contact contact,
                                                 Contact pickContact,
                                                 boolean isContactQRCode) {
        AddContactFragment fragment = new AddContactFragment();
        Bundle arg = new Bundle();
        arg.putParcelable(NEW_CONTACT, contact);
        arg.putBoolean("is_contact_qrcode", isContactQRCode);
        if (pickContact != null) {
            arg.putParcelable(PICK_CONTACT, pickContact);
        }
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAddFamilyErrorDialogAdapter = new AddFamilyNameDialogAdapter(getContext());
        mImageHelper = new ImageHelper(getActivity(), this);
        // The QR-code flag changes back navigation and whether a non-admin contact skips the
        // family code screen.
        mIsContactQRCode = getArguments().getBoolean("is_contact_qrcode", false);
        Contact contact = getArguments().getParcelable(NEW_CONTACT);
        Contact pickContact = getArguments().getParcelable(PICK_CONTACT);


        // An admin contact is kept as mContact, and pickContact only supplies the values to
        // prefill; otherwise a picked contact wins over the new one. Example: a non-admin contact
        // plus a pickContact means the picked contact is edited and saved.
        if (contact.isAdmin()) {
            mContact = contact;
            if (pickContact == null) {
                mOriginContact = new Contact(contact);
            } else {
                mOriginContact = new Contact(pickContact);
            }
        } else if (pickContact != null) {
            mContact = pickContact;
            mOriginContact = new Contact(pickContact);
        } else {
            mContact = contact;
            mOriginContact = new Contact(contact);
        }
        Logger.v("New contact: " + mContact + ", mOriginContact = " + mOriginContact);
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        // Binding must come first, since every field used below is injected here.
        ButterKnife.bind(this, view);
        mAutoHideKeyboardHelper = new AutoHideKeyboardHelper(getActivity());
        mAutoHideKeyboardHelper.addEditText(mNickEditText);
        mAutoHideKeyboardHelper.addEditText(mNameEditText);
        mAutoHideKeyboardHelper.addEditText(mBirthdayEditText);
        //prefill Nick name, name and birthday information so that
        // the user can edit their inputs again
        mNickEditText.setText(mOriginContact.getNickName());

        mNameEditText.setText(mOriginContact.getName());
        mBirthdayEditText.setText(mOriginContact.getBirthday());

		// Keyboard navigation moves from nick to name to birthday.
		mNickEditText.setNextFocusDownId(mNameEditText.getId());
		mNameEditText.setNextFocusDownId(mBirthdayEditText.getId());
		
        // Gaining focus opens the date picker and sets TYPE_NULL so the keyboard can't type into
        // the field; the flag is set on gain and on loss so the click that follows a focus change
        // does not open a second picker.
        mBirthdayEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Logger.d("Check focus:" + hasFocus);
                if (hasFocus) {
                    showDatePicker();
                    mBirthdayEditText.setInputType(InputType.TYPE_NULL);
                }
                mBirthdayEditTextFocusChanged = true;
            }
        });

        // Switches the nick frame and divider between the focused and default styles.
        mNickEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

              // if nick field has been checked invalid in onClickNextStepButton(),
              // keep background at hollow orange-red and no change.
              if (mNickContainerOnError) {
                  return;
              }

              if (hasFocus) {
                  mNickContainer.setBackground(
                          ContextCompat.getDrawable(getContext(), R.drawable.bg_bright_aqua_rect_r12_hollow));
                  mNickDivider.setBackground(
                          new ColorDrawable(FOCUSED_COLOR));
              } else {
                  Logger.v("Remove focus for nick container");
                  mNickContainer.setBackground(
                          ContextCompat.getDrawable(getContext(), R.drawable.bg_black30_rect_r12_hollow));
                  mNickDivider.setBackground(
                          new ColorDrawable(DEFAULT_COLOR));
              }
            }
        });

        // Same focus styling as the nick field, guarded by the name field's own error flag.
        mNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

              // if name field has been checked invalid in onClickNextStepButton(),
              // keep background at hollow orange-red and no change.
              if (mNameContainerOnError) {
                  return;
              }

                if (hasFocus) {
                    mNameContainer.setBackground(
                            ContextCompat.getDrawable(getContext(), R.drawable.bg_bright_aqua_rect_r12_hollow));
                    mNameDivider.setBackground(
                            new ColorDrawable(FOCUSED_COLOR));
                } else {
                    Logger.v("Remove focus for name container");
                    mNameContainer.setBackground(
                            ContextCompat.getDrawable(getContext(), R.drawable.bg_black30_rect_r12_hollow));
                    mNameDivider.setBackground(
                            new ColorDrawable(DEFAULT_COLOR));
                }

            }
        });
        //show the avatar again when the contact already has one
        if (!TextUtils.isEmpty(mContact.getAvatarPath())) {
            // Without a presenter the avatar can't be loaded, so the activity finishes and the
            // flow restarts at SearchActivity; the return skips loadAvatar.
            if (mPresenter == null) {
                Logger.d("reset oobe add contact fragment");
                getActivity().finish();
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                return;
            }
            mPresenter.loadAvatar(mContact.getAvatarPath());
        }
    }

    private void showDatePicker() {
        Logger.d("Show picker");
        AppUtils.hideSoftKeyboard(getActivity());
        // The picker opens on today's date, which is also set as the latest date allowed.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dateDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Picker months are zero-based, so one is added, and parts are not zero-padded:
                // monthOfYear 2 and dayOfMonth 5 give year-3-5.
                mBirthdayEditText.setText(year +"-" + +(monthOfYear+1) + "-" + dayOfMonth);
            }
        }, year, month, day);
        //disable applying future date
        dateDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        dateDialog.show();
    }

    @OnClick(R.id.add_user_back_btn)
    void onClickBackButton() {
        // In the QR-code flow the activity is closed outright instead of going back through the
        // back stack.
        if (mIsContactQRCode) {
            getActivity().finish();
        } else {
            getActivity().onBackPressed();
        }
    }

    @OnClick(R.id.add_user_nick_clear_btn)
    void onClickClearNickButton() {
        // Clearing the text triggers onNickEditTextChanged, which disables the next button.
        mNickEditText.setText("");
    }

    @OnTextChanged(R.id.add_user_nick_edit_text)
    void onNickEditTextChanged(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            mNextStepButton.setEnabled(false);
            mNextStepButton.setBackground(mDisabledButtonBackground);
            mNextStepButton.setTextColor(mDisableButtonTextColor);
        } else {
            mNextStepButton.setEnabled(true);
            mNextStepButton.setBackground(mEnabledButtonBackground);
            mNextStepButton.setTextColor(mEnabledButtonTextColor);
        }
    }
    @OnClick(R.id.add_user_birthday_edit_text)
    void onClickBirthdayEditText() {
        Logger.d("OnClick birthday edit text");
        // Right after a focus change the focus listener has already opened the picker, so this tap
        // only hides the keyboard; resetting the flag lets later taps on the already focused field
        // open the picker.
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

    @OnClick(R.id.add_user_capture_btn)
    void onClickCaptureButton() {
        // Only asks the presenter; the chooser itself is built in showCameraUi.
        mPresenter.requestLaunchCamera();
    }

    @Override
    public void showCameraUi() {
        // Choices are matched by their label text rather than by index, so the three strings must
        // stay distinct.
        final CharSequence[] options = {
                getString(R.string.contact_pick_avatar_camera),
                getString(R.string.contact_pick_avatar_gallery),
                getString(R.string.contact_pick_avatar_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.album_menu_selection));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.contact_pick_avatar_camera))) {
                    try {
                        // A device with no camera app throws ActivityNotFoundException, which is
                        // logged and the dialog closes with nothing chosen.
                        mImageHelper.dispatchTakePictureIntent();
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "captureImageCameraOrGallery: " + "Whoops - your device doesn't support capturing images!");
                    }
                } else if (options[item].equals(getString(R.string.contact_pick_avatar_gallery))) {
                    mImageHelper.dispatchPickPictureIntent();
                } else if (options[item].equals(getString(R.string.contact_pick_avatar_cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @OnClick(R.id.add_user_next_btn)
    void onClickNextStepButton() {
        // save contact and go to next UI
        Logger.v("Save contact before going to recognition UI");
        // The current contact list is read once and used for both duplicate checks.
        List<Contact> contactList = ContactManager.getInstance(getActivity()).getContactList();
        String name = mNameEditText.getText().toString();
        String nick = mNickEditText.getText().toString();
        String birthday = mBirthdayEditText.getText().toString();

        // color name input field to red if it has illegal special symbols, is empty or already in use.
        boolean nameHasSpecialSymbols = mPresenter.isSpecialSymbolsCanSpace(name);
        // A name fails if it has disallowed symbols (the variant that permits spaces), is empty,
        // or is used by another contact; a name equal to the original contact's name passes even
        // though it is in the list, so editing without renaming works.
        boolean nameInputIssue = (nameHasSpecialSymbols || name.isEmpty() ||
                (ContactUtils.isNameInUsed(contactList, name) &&
                        !TextUtils.equals(mOriginContact.getName(), name)));
        if (nameInputIssue) {
            Logger.w("have Illegal chars: " + nameHasSpecialSymbols);
            mNameContainer.setBackground(
                    ContextCompat.getDrawable(getContext(), R.drawable.bg_orangey_red_rect_r12_hollow));
            mNameDivider.setBackground(
                    new ColorDrawable(ERROR_COLOR));
            mNameContainerOnError = true;
        } else {
            mNameContainer.setBackground(
                    ContextCompat.getDrawable(getContext(), R.drawable.bg_black30_rect_r12_hollow));
            mNameDivider.setBackground(
                    new ColorDrawable(DEFAULT_COLOR));
            mNameContainerOnError = false;
        }

        // color nick input field to red if it has illegal special symbols, is empty or already in use.
        boolean nickHasSpecialSymbols = mPresenter.isSpecialSymbols(nick);
        // Same rule as the name, but checked with isSpecialSymbols, the variant without the space
        // allowance.
        boolean nickInputIssue = (nickHasSpecialSymbols || nick.isEmpty() ||
                (ContactUtils.isNickInUsed(contactList, nick) &&
                !TextUtils.equals(mOriginContact.getNickName(), nick)));
        if (nickInputIssue) {
            Logger.w("have Illegal chars: " + nickHasSpecialSymbols);
            mNickContainer.setBackground(
                    ContextCompat.getDrawable(getContext(), R.drawable.bg_orangey_red_rect_r12_hollow));
            mNickDivider.setBackground(
                    new ColorDrawable(ERROR_COLOR));
            mNickContainerOnError = true;
        } else {
            mNickContainer.setBackground(
                    ContextCompat.getDrawable(getContext(), R.drawable.bg_black30_rect_r12_hollow));
            mNickDivider.setBackground(
                    new ColorDrawable(DEFAULT_COLOR));
            mNickContainerOnError = false;
        }

        boolean inputIssue = nameInputIssue || nickInputIssue;

        // The birthday is only checked for being empty; its text always comes from the date picker
        // or prefill.
        if (birthday.isEmpty()) {
            inputIssue = true;
            mBirthdayContainer.setBackground(
                    ContextCompat.getDrawable(getContext(), R.drawable.bg_orangey_red_rect_r12_hollow));
            mBirthdayDivider.setBackground(
                    new ColorDrawable(ERROR_COLOR));

        } else {
            mBirthdayContainer.setBackground(
                    ContextCompat.getDrawable(getContext(), R.drawable.bg_black30_rect_r12_hollow));
            mBirthdayDivider.setBackground(
                    new ColorDrawable(DEFAULT_COLOR));
        }

        // show an error dialog to block further actions if any input has an issue,
        //  like empty input, duplicated name, or special symbols.
        if (name.isEmpty() || nick.isEmpty() || birthday.isEmpty()) {
            showAddFamilyErrorDialog(getResources().getString(R.string.oobe_add_family_name_empty_detail));
            return;
        }

        if (nameHasSpecialSymbols || nickHasSpecialSymbols) {
            showAddFamilyErrorDialog(getResources().getString(R.string.oobe_add_family_name_special_symbols_detail));
            return;
        }

        if (inputIssue) {
            Logger.w("Contains illegal names. Skip setting up contact.");
            showAddFamilyErrorDialog(getResources().getString(R.string.oobe_add_family_name_error_detail));
            return;
        }

        if (mContact == null) {
            mContact = new Contact();
            Logger.d("An empty contact created");
        }
        // Field values are copied onto mContact only after every check passed, so a failed attempt
        // leaves the contact unchanged.
        mContact.setName(name);
        mContact.setNickName(nick);
        mContact.setAvatarPath(mAvatarPath);
        mContact.setBirthday(birthday);
        Logger.v("Contact = " + mContact.toString());
        // Admin contacts are always saved here. Non-admin contacts go to the family code screen
        // instead only when isKebbiAir() is true and the QR-code flag is false; every other case
        // saves directly.
        if (mContact.isAdmin()) {
            mPresenter.saveContact(mContact, mOriginContact, mIsContactQRCode);
        } else {
            //navigate to family code ui on Kebbi air unless added from contact QR code
            if (mPresenter.isKebbiAir()) {
                if (mIsContactQRCode) {
                    mPresenter.saveContact(mContact, mOriginContact, mIsContactQRCode);
                }
                else {
                    showFamilyCodeUi(mContact, mOriginContact);
                }
            } else {
                mPresenter.saveContact(mContact, mOriginContact, mIsContactQRCode);
            }
        }
    }

    /**
     * Passes the edited and the original contact under the same keys newInstance uses; nothing is
     * saved on this path.
     */
    private void showFamilyCodeUi(Contact newContact, Contact originContact) {
        mPresenter.showFamilyCode();
        beginActivityTransaction(FamilyCodeActivity.class)
                .putParcelable(NEW_CONTACT, newContact)
                .putParcelable(PICK_CONTACT, originContact)
                .setAnimation(true)
                .commit();
    }

    private String charSetToString(Set<Character> charSet) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Character character: charSet) {
            stringBuilder.append(character);
            stringBuilder.append(',');
        }
        int length = stringBuilder.length();
        if (length > 0) {
            if (length == 1) {
                return stringBuilder.toString();
            }
            //remove last comma
            stringBuilder.deleteCharAt(length - 1);
            return stringBuilder.toString();
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageHelper turns the camera or gallery result into a file path; the path is kept for
        // saving and the presenter is asked to load it for display.
        mImageHelper.onActivityResult(requestCode, resultCode, data, new ImageHelper.OnGetImageCallback() {
            @Override
            public void onAvatarPath(String avatarPath) {
                mAvatarPath = avatarPath;
                mPresenter.loadAvatar(mAvatarPath);
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    @Override
    public void showAvatar(Drawable drawable) {
        mAvatar.setImageDrawable(drawable);
    }

    @Override
    public void showRecognitionUi(Contact contact) {
        // The contact travels under the key "contact", which the recognition screen must read.
        beginActivityTransaction(RecognitionActivity.class)
                .putParcelable("contact", contact)
                .setFinish(true)
                .commit();

    }

    @Override
    public void showHomeUi() {
        beginActivityTransaction(HomeActivity.class)
                .setAnimation(true)
                .setFinish(true)
                .setClearTask(true)
                .commit();

    }

    @Override
    public void updateContact(Contact mContact) {
        this.mContact = mContact;
        Logger.v("Check updated contact: " + mContact.toString());
        if (mContact.getAvatarPath() != null) {
            mPresenter.loadAvatar(mContact.getAvatarPath());
        }

        mNickEditText.setText(mContact.getNickName());

        mNameEditText.setText(mContact.getName());
        mBirthdayEditText.setText(mContact.getBirthday());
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
     * family name dialog
     */
    public void showAddFamilyErrorDialog(String errorDetail) {
        Logger.v("Show Add Family Erro dialog message = " + errorDetail);
        mAddFamilyErrorDialogAdapter.setMessage(errorDetail);
        GardenDialog dialog = new GardenDialog();
        // Set dialog view and action listener
        dialog.setAdapter(mAddFamilyErrorDialogAdapter);
        dialog.setOnActionListener(mOnAddFamilyErrorListener);
        showDialogFragmentSafely(dialog, "AddFamilyNameError");
    }

    private final GardenDialog.OnActionListener1 mOnAddFamilyErrorListener = new
            GardenDialog.OnActionListener1() {
                @Override
                public void onOk(GardenDialog dialog) {
                
                    // Dismiss dialog
                    dialog.dismiss();
                    // Besides dismissing, the dialog is removed from the child fragment manager so
                    // it is not kept there.
                    getChildFragmentManager().beginTransaction().remove(dialog).commit();
                }
            };

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_oobe_add_contact;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    public AutoHideKeyboardHelper getAutoHideKeyboardHelper() {
      return mAutoHideKeyboardHelper;
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return true;
    }
}
