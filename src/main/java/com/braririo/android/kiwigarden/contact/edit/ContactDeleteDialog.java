/*
 * A centred, fixed-size dialog without a title, asking the user to confirm deleting a contact.
 * Confirm calls the listener given through setDialogOnClickListener, and cancel only dismisses the
 * dialog. show first removes any earlier copy of this fragment from the manager, then shows it
 * again, and swallows any exception from that.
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

public class ContactDeleteDialog extends DialogFragment {

    private static final String TAG = ContactDeleteDialog.class.getSimpleName();

    /**
     * Must be set before the confirm button can be tapped, because the click handler calls it
     * without a null check.
     */
    private DialogOnClickListener mDialogOnClickListener;

    /**
     * To interact with ContactDeleteDialog
     */
    public interface DialogOnClickListener {
        void onDelete();
    }


    /**
     * Takes no arguments, so no bundle is set.
     */
    static ContactDeleteDialog newInstance() {
        ContactDeleteDialog dialog = new ContactDeleteDialog();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set Dialog width and height.
        final int width = getResources().getDimensionPixelSize(R.dimen.contact_delete_dialog_width);
        final int height = getResources().getDimensionPixelSize(R.dimen.contact_delete_dialog_height);
        Log.d(TAG, "width:" + width + " height:" + height);
        // Sizing is done in onResume, when the dialog's window exists, so the fixed dimensions
        // override the layout's own measurement.
        Window window = getDialog().getWindow();
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before content is added, which is why it happens
        // here; the transparent background lets the layout draw its own shape.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_contact_delete, container, false);
        Button confirmButton = view.findViewById(R.id.confirm_btn);
        Button cancelButton = view.findViewById(R.id.cancel_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the dialog; closing it is left to the listener.
                mDialogOnClickListener.onDelete();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without telling the listener.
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
            // Removing this fragment first lets the same instance be shown again without an
            // "already added" error. Failures, such as committing after the state is saved, are
            // caught and printed, so the dialog simply does not appear.
            fragmentManager.beginTransaction().remove(this).commit();
            super.show(fragmentManager, tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
