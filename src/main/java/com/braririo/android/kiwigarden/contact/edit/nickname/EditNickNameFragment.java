/*
 * Follows the same flow as the name editor, but for the nickname: the field starts with the
 * current nickname, and save runs the presenter's check. A passing value goes to
 * EditContactActivity.refreshNickName and the screen goes back. A failing value keeps the screen
 * open with an error on the field. The host must be EditContactActivity for the cast to succeed.
 */
package com.braririo.android.kiwigarden.contact.edit.nickname;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.contact.edit.EditContactActivity;
import com.braririo.android.kiwigarden.data.model.Contact;

/**
 * Edits the contact's nickname on top of the edit screen; saving hands it to that screen and goes back.
 */
public class EditNickNameFragment extends BaseView<EditNickNamePresenter> {
    public static EditNickNameFragment newInstance(Contact contact) {
        EditNickNameFragment fragment = new EditNickNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("contact", contact);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        // The argument contact only seeds the field; the new value travels to the host as a
        // string.
        Contact contact = getArguments().getParcelable("contact");
        final EditText editText = view.findViewById(R.id.edit_field_text);
        editText.setHint(R.string.contact_nickname);
        editText.setText(contact.getNickName());
        view.findViewById(R.id.edit_field_back_btn).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.edit_field_save_btn).setOnClickListener(v -> {
            String value = editText.getText().toString();
            if (mPresenter.isLegal(value)) {
                ((EditContactActivity) getActivity()).refreshNickName(value);
                getActivity().onBackPressed();
            } else {
                // An empty value picks the empty message; anything else that failed the check
                // picks the special-symbols message.
                editText.setError(getString(value.isEmpty() ? R.string.oobe_add_family_name_empty_detail
                        : R.string.oobe_add_family_name_special_symbols_detail));
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_edit_contact_field;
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
