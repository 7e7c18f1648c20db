/*
 * Fills a one-button dialog layout with the family-full title, message and button text, and gives
 * the button the listener set beforehand.
 */
package com.braririo.android.kiwigarden.contact.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.braririo.android.kiwigarden.R;

/**
 * Tells the admin that the family is full; the button runs the listener given by the caller.
 */
public class ContactOverHintDialogFragment extends DialogFragment {
    private View.OnClickListener mBtnListener;

    public static ContactOverHintDialogFragment newInstance() {
        return new ContactOverHintDialogFragment();
    }

    public void setBtnListener(View.OnClickListener listener) {
        mBtnListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_one_btn, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.contact_list_title);
        ((TextView) view.findViewById(R.id.message)).setText(R.string.contact_over_hint);
        TextView okButton = view.findViewById(R.id.ok_btn);
        okButton.setText(R.string.contact_ok);
        // The listener is read when the view is built, so setBtnListener must come before show; it
        // is not kept in arguments, so after recreation the button has no listener.
        okButton.setOnClickListener(mBtnListener);
        return view;
    }
}
