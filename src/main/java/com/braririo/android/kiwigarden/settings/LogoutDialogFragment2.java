/*
 * Shows a centered dialog with no title and a transparent background that asks the user to confirm
 * logout. Confirm calls the registered listener's onLogout; cancel dismisses the dialog. The
 * listener has to be set through setDialogOnClickListener before confirm is tapped, because it is
 * called with no null check. The size comes from dimension resources and is applied each time the
 * fragment resumes.
 */
package com.braririo.android.kiwigarden.settings;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.braririo.android.kiwigarden.R;

public class LogoutDialogFragment2 extends DialogFragment {
    private static final String TAG = LogoutDialogFragment2.class.getSimpleName();
    private DialogOnClickListener mDialogOnClickListener;

    static LogoutDialogFragment2 newInstance() {
        return new LogoutDialogFragment2();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after super.onResume, when the dialog window exists, so the fixed pixel size
        // replaces the size that comes from the layout.
        int width = getResources().getDimensionPixelSize(R.dimen.setting_logout_dialog_width);
        int height = getResources().getDimensionPixelSize(R.dimen.setting_logout_dialog_height);
        Log.d(TAG, "width:" + width + " height:" + height);
        Window window = getDialog().getWindow();
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog gets its content, so it is done
        // here, before the inflated view is returned to be placed in the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final View rootView = inflater.inflate(R.layout.dialog_setting_logout, container, false);

        Button confirmBtn = (Button) rootView.findViewById(R.id.confirm_btn);
        Button cancelBtn = (Button) rootView.findViewById(R.id.cancel_btn);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This throws if no listener was set.
                mDialogOnClickListener.onLogout();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        return rootView;
    }

    public void setDialogOnClickListener(DialogOnClickListener dialogOnClickListener) {
        mDialogOnClickListener = dialogOnClickListener;
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
        try {
            // Any earlier add of this instance is removed before showing it again. If the
            // transaction or the show throws, the stack trace is printed and the dialog is not
            // shown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //callback
    public interface DialogOnClickListener {
        void onLogout();
    }
}
