/*
 * Reads the position and contact from its arguments, fills the fields, and wires each one to the
 * hosting EditContactActivity, the presenter or a launched activity. Each edit of nickname, name
 * or avatar first changes the held contact and then asks the presenter to update it. Recognition
 * and delete each go through a confirming dialog first. When the screen is left, the held contact
 * and position go back as the activity result, unless a delete was confirmed. The host must be an
 * EditContactActivity, since the click handlers cast getActivity to it.
 */
package com.braririo.android.kiwigarden.contact.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.recognition.RecognitionActivity;
import com.braririo.android.kiwigarden.utils.ImageHelper;

/**
 * Edit screen of one contact: nickname, name, avatar and face recognition, delete for the admin.
 * Leaving it hands the position and the edited contact back to the contact list.
 */
public class EditContactFragment extends EditContactContract.View {
    /**
     * Request code of the recognition activity, which is started for a result.
     */
    private static final int REQUEST_CODE_RECOGNITION = 10000;

    private int mPosition;
    private Contact mContact;
    /**
     * Set once the delete is confirmed; it stops showContactListUi from returning the contact.
     */
    private boolean mDeleted = false;
    private ImageHelper mImageHelper;

    private ImageView mAvatar;
    private TextView mNickText;
    private TextView mNameText;
    private TextView mRecognitionText;
    private ProgressBar mProgressBar;

    public static EditContactFragment newInstance(int position, Contact contact) {
        EditContactFragment fragment = new EditContactFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelable("contact", contact);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance and are kept across fragment recreation, so position and
        // contact survive it.
        mPosition = getArguments().getInt("position");
        mContact = getArguments().getParcelable("contact");
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        mImageHelper = new ImageHelper(getActivity(), this);
        mAvatar = view.findViewById(R.id.edit_contact_avatar);
        mNickText = view.findViewById(R.id.edit_contact_nick);
        mNameText = view.findViewById(R.id.edit_contact_name);
        mRecognitionText = view.findViewById(R.id.edit_contact_recognition);
        mProgressBar = view.findViewById(R.id.edit_contact_progress);
        TextView birthdayText = view.findViewById(R.id.edit_contact_birthday);
        TextView bindAccountText = view.findViewById(R.id.edit_contact_bind_account);
        View deleteButton = view.findViewById(R.id.edit_contact_delete_btn);

        mNickText.setText(mContact.getNickName());
        mNameText.setText(mContact.getName());
        birthdayText.setText(mContact.getBirthday());
        // A face id above zero counts as recognized when the screen opens.
        showRecognitionState(mContact.getFaceId() > 0);
        bindAccountText.setText(R.string.contact_bind_account);
        // Only a non-empty avatar path triggers a load; otherwise the avatar stays as the layout
        // defines it.
        if (!TextUtils.isEmpty(mContact.getAvatarPath())) {
            mPresenter.loadAvatar(getContext(), mContact.getAvatarPath());
        }

        // Only the user's own entry has accounts to link; the admin may delete anyone but himself.
        boolean isSelf = TextUtils.equals(mPresenter.getSelfId(), mContact.getId());
        bindAccountText.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        // Example: an admin viewing another member sees delete; an admin viewing himself, or any
        // non-admin, does not.
        deleteButton.setVisibility(mPresenter.isMyselfAdmin() && !isSelf ? View.VISIBLE : View.GONE);

        // Back goes through showContactListUi, so the edited contact is returned as the result.
        view.findViewById(R.id.edit_contact_back_btn).setOnClickListener(v -> showContactListUi());
        mNickText.setOnClickListener(v -> ((EditContactActivity) getActivity()).showEditNickNameUi(mContact));
        mNameText.setOnClickListener(v -> ((EditContactActivity) getActivity()).showEditNameUi(mContact));
        bindAccountText.setOnClickListener(v -> ((EditContactActivity) getActivity()).showBindAccountUi());
        mAvatar.setOnClickListener(v -> mPresenter.requestLaunchCamera());
        mRecognitionText.setOnClickListener(v -> {
            final ContactNoteDialog dialog = ContactNoteDialog.newInstance();
            dialog.setDialogOnClickListener(() -> {
                dialog.dismiss();
                // Started for a result with the contact and a need-result flag; the dialog is
                // dismissed first.
                beginActivityTransaction(RecognitionActivity.class)
                        .putParcelable(RecognitionActivity.KEY_CONTACT, mContact)
                        .putBoolean(RecognitionActivity.KEY_NEED_RESULT, true)
                        .setRequestCode(REQUEST_CODE_RECOGNITION)
                        .commit();
            });
            dialog.show(getChildFragmentManager(), "contact_note");
        });
        deleteButton.setOnClickListener(v -> {
            final ContactDeleteDialog dialog = ContactDeleteDialog.newInstance();
            dialog.setDialogOnClickListener(() -> {
                dialog.dismiss();
                // The flag is set before the delete call, so a later showContactListUi skips the
                // result.
                mDeleted = true;
                mPresenter.deleteContact(mContact);
            });
            dialog.show(getChildFragmentManager(), "contact_delete");
        });
    }

    @Override
    public void showCameraUi() {
        mImageHelper.dispatchTakePictureIntent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed to ImageHelper with their request code; on a new avatar path the
        // contact keeps it, the avatar reloads and the contact is saved through updateContact.
        mImageHelper.onActivityResult(requestCode, resultCode, data, new ImageHelper.OnGetImageCallback() {
            @Override
            public void onAvatarPath(String avatarPath) {
                mContact.setAvatarPath(avatarPath);
                mPresenter.loadAvatar(getContext(), avatarPath);
                mPresenter.updateContact(mContact, false);
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * A deleted contact goes back with no result; the list reloads from the backend on resume.
     */
    @Override
    public void showContactListUi() {
        // Returns with no result when the fragment is no longer attached, since getActivity is
        // then null.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!mDeleted) {
            Intent data = new Intent();
            data.putExtra("position", mPosition);
            data.putExtra("contact", mContact);
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
    }

    @Override
    public void refreshRecognitionState(boolean state, Contact contact) {
        // A null contact keeps the current face id and changes only the recognized flag and text.
        if (contact != null) {
            mContact.setFaceId(contact.getFaceId());
        }
        mContact.setRecognized(state);
        showRecognitionState(state);
    }

    private void showRecognitionState(boolean recognized) {
        mRecognitionText.setText(recognized ? R.string.recognition_done_text : R.string.recognition_not_yet_text);
    }

    @Override
    public void refreshNickNameField(String nickName) {
        // Each field change updates the held contact first, so both the returned result and the
        // update carry the new value.
        mContact.setNickName(nickName);
        mNickText.setText(nickName);
        mPresenter.updateContact(mContact, false);
    }

    @Override
    public void refreshNameField(String name) {
        mContact.setName(name);
        mNameText.setText(name);
        mPresenter.updateContact(mContact, false);
    }

    @Override
    public void showAvatar(Drawable avatar) {
        mAvatar.setImageDrawable(avatar);
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Guards the case where the view, and so mProgressBar, has not been set up yet.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_edit_contact;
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
