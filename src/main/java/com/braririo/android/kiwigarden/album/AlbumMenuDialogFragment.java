/*
 * A popup menu dialog with a selection entry and a storage entry. The caller builds it with
 * newInstance and may pass an anchor through showByView before the dialog is created.
 * onCreateDialog then places the transparent, undimmed window at the anchor's left edge and
 * bottom. Choosing selection sends a select intent to the fragment tagged AlbumFragment, and
 * choosing storage pushes the storage screen onto the back stack. Both entries then close the
 * menu.
 */
package com.braririo.android.kiwigarden.album;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.album.storage.AlbumStorageFragment;
import com.braririo.android.kiwigarden.base.BaseDialogFragment;
import com.braririo.lib.util.Logger;

public class AlbumMenuDialogFragment extends BaseDialogFragment {
    private static final String KEY_BOOLEAN_SHOW_SELECTION = "show_selection";

    @BindView(R.id.menu_selection)
    LinearLayout mMenuSelection;

    @BindView(R.id.menu_storage)
    LinearLayout mMenuStorage;

    private static final String TAG = AlbumMenuDialogFragment.class.getSimpleName();
    /**
     * The anchor is read only in onCreateDialog, so showByView must run before the dialog is
     * created. It is not kept in the arguments, so a recreated fragment opens at the default
     * position.
     */
    View mOverlapView;

    /**
     * The flag goes into the arguments bundle so that onCreateViewInit can read it back, even
     * after the fragment is recreated.
     */
    static AlbumMenuDialogFragment newInstance(boolean showSelection) {
        AlbumMenuDialogFragment fragment = new AlbumMenuDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_BOOLEAN_SHOW_SELECTION, showSelection);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showByView(View view) {
        mOverlapView = view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        window.dimAmount = 0.0f;

        // Place the menu right below the anchor view
        if (mOverlapView != null) {
            // getLeft and getBottom are measured inside the anchor's parent. With the TOP|LEFT
            // gravity set below, they act as offsets from the top-left corner of the window area.
            window.x = mOverlapView.getLeft();
            window.y = mOverlapView.getBottom();
        }

        dialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        dialog.getWindow().setAttributes(window);
        dialog.getWindow().setDimAmount(0.0f);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_album_menu;
    }

    @Override
    public void onCreateViewInit(View view, Bundle savedInstanceState) {
        mMenuSelection.setOnClickListener(mMenuClickListener);
        mMenuStorage.setOnClickListener(mMenuClickListener);

        Bundle bundle = getArguments();
        // Only a true flag changes the selection row; otherwise the row keeps the visibility set
        // in the layout.
        if (bundle != null && bundle.getBoolean(KEY_BOOLEAN_SHOW_SELECTION)) {
            mMenuSelection.setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener mMenuClickListener = v -> {
        Logger.d("onClick");
        switch (v.getId()) {
            case R.id.menu_selection:
                Intent intent = new Intent("ACTION_SELECT");
                sendToFragment(intent, "AlbumFragment");
                dismiss();
                break;
            case R.id.menu_storage:
                AlbumStorageFragment storageFragment = AlbumStorageFragment.newInstance();
                getBaseActivity()
                        .replaceFragmentToBackstackSafely(R.id.content_frame, storageFragment, "AlbumStorageFragment");
                dismiss();
                break;
            default:
                break;
        }

    };


}
