/*
 * Shows a small, undimmed, untitled popup menu whose one item replaces the activity's
 * content_frame with a LogOffFragment. The host should call showByView with an anchor view before
 * the dialog is created, because onCreateDialog reads that view's left and bottom edges to place
 * the window. Tapping the log-off item reuses a LogOffFragment already registered under its tag,
 * or creates one from the app's SKU property. It then pushes the replacement onto the back stack
 * and dismisses the menu.
 */
package com.braririo.android.kiwigarden.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.settings.logoff.LogOffFragment;

public class SettingsMenuDialogFragment extends DialogFragment {
    private static final String TAG = SettingsMenuDialogFragment.class.getSimpleName();

    private LinearLayout mMenuLogOff;
    /**
     * The anchor's left and bottom edges offset the dialog window; when it is null, the window
     * stays at the gravity origin.
     */
    View mOverlapView;

    static SettingsMenuDialogFragment newInstance() {
        return new SettingsMenuDialogFragment();
    }

    public void showByView(View overlapView) {
        mOverlapView = overlapView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_menu, container, false);

        mMenuLogOff = (LinearLayout) view.findViewById(R.id.menu_log_off);

        mMenuLogOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogOffFragment fragment;
                // Find LogOffFragment from backstack
                fragment = (LogOffFragment) getFragmentManager().findFragmentByTag("LogOffFragment");
                // Reusing the tagged instance keeps its state. Only when none exists is the SKU id
                // read, which needs the activity's application context to be a KGApplication.
                if (fragment == null) {
                    String skuId = ((KGApplication) getActivity().getApplicationContext()).getAppProperties().getProperty(PropertyKey.SKU_ID);
                    // Create a new Fragment to be placed in the activity layout
                    fragment = LogOffFragment.newInstance(skuId);
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Adding to the back stack lets Back restore the previous content of
                // content_frame.
                transaction.addToBackStack("LogOffFragment");
                // Replace whatever is in the content_frame view with this fragment
                transaction.replace(R.id.content_frame, fragment, "LogOffFragment");
                // Commit the transaction
                transaction.commit();
                // commit only schedules the transaction, so the replacement runs after this
                // dismissal, once the manager executes pending transactions.
                getDialog().dismiss();
            }
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Zero dim keeps the screen behind the menu fully visible. The same value is set again
        // through setDimAmount below.
        params.dimAmount = 0;
        if (mOverlapView != null) {
            params.x = mOverlapView.getLeft();
            params.y = mOverlapView.getBottom();
        }
        // With TOP|LEFT gravity, params.x and params.y act as offsets from the top-left corner, so
        // the anchor's left and bottom edges set where the menu appears.
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setDimAmount(0);

        // Remove title by window settings
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Make the window background transparent
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }
}
