/*
 * Shows a titled list dialog built from the scene_event_types array resource and reports the
 * tapped item's zero-based index to the listener given through setDialogOnClickListener.
 */
package com.braririo.android.kiwigarden.iot.scene;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.braririo.android.kiwigarden.R;

/**
 * Lists the kinds of scene event (distance, pass, idle, time, temperature); the tapped position
 * goes to the listener.
 */
public class IotSceneEventDialogFragment extends DialogFragment {

    public interface DialogOnClickListener {
        void onItemClick(int position);
    }

    /**
     * Kept only on this instance, not in the arguments, so a fragment the system recreates has no
     * listener until it is set again, and taps are then ignored.
     */
    private DialogOnClickListener mDialogOnClickListener;

    public static IotSceneEventDialogFragment newInstance() {
        return new IotSceneEventDialogFragment();
    }

    public void setDialogOnClickListener(DialogOnClickListener listener) {
        mDialogOnClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.iot_scene_add_event)
                .setItems(R.array.scene_event_types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDialogOnClickListener != null) {
                            mDialogOnClickListener.onItemClick(which);
                        }
                    }
                })
                .create();
    }
}
