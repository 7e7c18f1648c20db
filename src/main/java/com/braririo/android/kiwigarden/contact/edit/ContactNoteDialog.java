/*
 * A centred, fixed-size dialog without a title with continue and cancel buttons for a contact
 * note. Continue logs the tap and calls the listener set through setDialogOnClickListener. Cancel
 * logs and dismisses. Its sizing, window setup and re-show behaviour follow the same steps as the
 * delete dialog.
 */
package com.braririo.android.kiwigarden.contact.edit;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.braririo.android.kiwigarden.R;
import com.braririo.lib.util.Logger;

public class ContactNoteDialog extends DialogFragment {

    private static final String TAG = ContactNoteDialog.class.getSimpleName();

    /**
     * Needed before the continue button is tapped: the click handler calls onContinue without a
     * null check.
     */
    private DialogOnClickListener mDialogOnClickListener;

    /**
     * To interact with ContactNoteDialog
     */
    public interface DialogOnClickListener {
        void onContinue();
    }


    /**
     * No arguments are attached, so the dialog carries no state of its own.
     */
    static ContactNoteDialog newInstance() {
        ContactNoteDialog dialog = new ContactNoteDialog();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set Dialog width and height.
        final int width = getResources().getDimensionPixelSize(R.dimen.contact_note_dialog_width);
        final int height = getResources().getDimensionPixelSize(R.dimen.contact_note_dialog_height);
        Log.d(TAG, "width:" + width + " height:" + height);
        // Applied on each resume, after the window exists, so the dimension resources decide the
        // final size rather than the layout.
        Window window = getDialog().getWindow();
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested here because a window feature cannot be changed once content is set; the
        // transparent background leaves the drawing to the layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_contact_note, container, false);
        Button confirmButton = view.findViewById(R.id.note_confirm_btn);
        Button cancelButton = view.findViewById(R.id.note_cancel_btn);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.v(TAG, "positive onClick");
                // The dialog stays open after continue; the listener decides whether to close it.
                mDialogOnClickListener.onContinue();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.v(TAG, "negative onClick");
                // Cancel only dismisses; the listener is not informed.
                getDialog().dismiss();
            }
        });
        return view;
    }

    public void setDialogOnClickListener(DialogOnClickListener listener) {
        mDialogOnClickListener = listener;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            // Removing the fragment before showing it lets one instance be shown more than once.
            // Any exception, such as a commit after state is saved, is printed and swallowed, so
            // nothing is shown.
            fragmentManager.beginTransaction().remove(this).commit();
            super.show(fragmentManager, tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
