/*
 * Builds a confirm dialog whose message and positive action depend on whether the package in
 * IotConstants.XIAOMI_HOME_PACKAGE_NAME is installed. If it is, the button launches that package's
 * activity by its explicit component. If not, the button opens the download URL with ACTION_VIEW.
 * The style given to newInstance travels in the arguments bundle and is applied in onCreate,
 * before onCreateDialog runs.
 */
package com.braririo.android.kiwigarden.iot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.braririo.android.kiwigarden.IotConstants;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.AppUtils;

/**
 * Asks before leaving for the Mi Home app, where devices are added; without that app it offers
 * its download page.
 */
public class IotDialogFragment extends DialogFragment {
    private static final String ARG_STYLE = "style";

    public static IotDialogFragment newInstance(int style) {
        IotDialogFragment fragment = new IotDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STYLE, style);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance, because the arguments bundle is read
        // here without a null check; theme 0 lets the framework pick the theme for the style.
        setStyle(getArguments().getInt(ARG_STYLE), 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The package is checked once, when the dialog is built, and the listener captures this
        // value, so the action stays the same if the package is installed while the dialog is
        // open.
        final boolean installed = AppUtils.checkPackageExist(getActivity(), IotConstants.XIAOMI_HOME_PACKAGE_NAME);
        return new AlertDialog.Builder(getActivity())
                .setMessage(installed ? R.string.iot_dialog_go_to_mi_home : R.string.iot_dialog_mi_home_not_found)
                .setPositiveButton(installed ? R.string.iot_dialog_open : R.string.iot_dialog_download,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                if (installed) {
                                    intent.setComponent(new ComponentName(IotConstants.XIAOMI_HOME_PACKAGE_NAME, IotConstants.XIAOMI_HOME_ACTIVITY_NAME));
                                } else {
                                    intent.setData(Uri.parse(IotConstants.XIAOMI_HOME_DOWNLOAD_URL));
                                }
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
