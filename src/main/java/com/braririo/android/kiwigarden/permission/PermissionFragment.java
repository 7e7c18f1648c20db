/*
 * Shows a read-only list of four permission groups, each paired with an allowed or not-allowed
 * label, plus a button that opens the app's details page through the helper and a button that goes
 * back. All the work happens once in onCreateViewInit: it finds the views, asks the helper about
 * each group, builds two-string rows and hands them to the adapter. Permission results that reach
 * the fragment are forwarded to the same helper.
 */
package com.braririo.android.kiwigarden.permission;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.PermissionHelper2;

import java.util.ArrayList;

public class PermissionFragment extends PermissionContract.View {
    private static final String TAG = PermissionFragment.class.getSimpleName();

    private ImageButton mPermissionCancelBtn;
    private Button mPermissionManageBtn;
    private ListView mListView;
    /**
     * Rows of the list: index 0 is the display label and index 1 is the allowed or not-allowed
     * text.
     */
    private ArrayList<String[]> mData;
    private PermissionHelper2 mPermissionHelper;

    public PermissionFragment() {
    }

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_permission;
    }

    /**
     * No toolbar or bottom bar; the screen closes through its own cancel button.
     */
    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        mPermissionCancelBtn = (ImageButton) view.findViewById(R.id.permission_cancel_btn);
        mPermissionManageBtn = (Button) view.findViewById(R.id.permission_manage_btn);
        mListView = (ListView) view.findViewById(R.id.list_view);

        mData = new ArrayList<>();

        mPermissionHelper = new PermissionHelper2(this);
        // Each group is checked with its own call; the album row passes both storage permissions
        // in one array, so it gets a single label.
        boolean cameraPermission = mPermissionHelper.checkSelfPermission(new String[]{Manifest.permission.CAMERA});
        boolean recordPermission = mPermissionHelper.checkSelfPermission(new String[]{Manifest.permission.RECORD_AUDIO});
        boolean googleAccountPermission = mPermissionHelper.checkSelfPermission(new String[]{Manifest.permission.GET_ACCOUNTS});
        boolean albumPermission = mPermissionHelper.checkSelfPermission(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        });

        String allowPermissionText = getString(R.string.permission_allow);
        String notAllowPermissionText = getString(R.string.permission_not_allow);

        // Rows are fixed in the order camera, audio, account, album. The labels are computed only
        // here, from the checks made just above.
        String[][] permission = new String[][]{
                {getString(R.string.action_sheet_camera_ios), cameraPermission ? allowPermissionText : notAllowPermissionText},
                {getString(R.string.permission_audio), recordPermission ? allowPermissionText : notAllowPermissionText},
                {getString(R.string.permission_google_account), googleAccountPermission ? allowPermissionText : notAllowPermissionText},
                {getString(R.string.action_sheet_album_ios), albumPermission ? allowPermissionText : notAllowPermissionText},
        };

        for (int i = 0; i < permission.length; i++) {
            mData.add(permission[i]);
        }
        PermissionAdapter adapter = new PermissionAdapter(getActivity(), mData);
        mListView.setAdapter(adapter);


        mPermissionManageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the helper; this screen itself never requests a permission.
                mPermissionHelper.openAppDetailsActivity();
            }
        });

        mPermissionCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen through the activity's normal back handling.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper exists only after onCreateViewInit has run, so results that arrive earlier
        // are dropped.
        if (mPermissionHelper != null) {
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
