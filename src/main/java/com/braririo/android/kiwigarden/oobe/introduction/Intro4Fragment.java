/*
 * The last intro page, shown either as the fourth pager page or directly by IntroActivity on a
 * direct-login start. Its next button starts ScanQRActivity. Its no-robot button opens a
 * GardenDialog built from SkipLoginDialogAdapter and mOnSkipDialogListener. Confirming that dialog
 * dismisses it and moves to HomeActivity through an activity transaction, while cancelling only
 * dismisses it.
 */
package com.braririo.android.kiwigarden.oobe.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.braririo.android.kiwigarden.BaseFragment;
import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.oobe.scanqr.ScanQRActivity;
import com.braririo.android.kiwigarden.widget.ProductButton;
import com.braririo.lib.util.Logger;

public class Intro4Fragment extends BaseFragment {
    private ProductButton mNoRobotBtn;
    private Button mNextButton;
    private GardenDialog.Adapter2 mSkipDialogAdapter;

    public Intro4Fragment() {
    }

    public static Intro4Fragment newInstance() {
        return new Intro4Fragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        mNextButton = view.findViewById(R.id.intro4_next_btn);
        mNoRobotBtn = view.findViewById(R.id.no_robot_btn);
        // Made once per view creation and reused by every dialog the no-robot button opens.
        mSkipDialogAdapter = new SkipLoginDialogAdapter(getContext());

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // getActivity serves both as the Intent's context and as the starter, so this
                // click needs the fragment to be attached.
                intent.setClass(Intro4Fragment.this.getActivity(), ScanQRActivity.class);
                Intro4Fragment.this.getActivity().startActivity(intent);
            }
        });

        mNoRobotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GardenDialog gardenDialog = new GardenDialog();
                gardenDialog.setAdapter(mSkipDialogAdapter);
                gardenDialog.setOnActionListener(mOnSkipDialogListener);
                // Each click creates and shows a new dialog on the child fragment manager under
                // the tag "SkipSearch".
                gardenDialog.show(getChildFragmentManager(), "SkipSearch");
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_intro4;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return true;
    }

    /**
     * This field initializer runs when the fragment is constructed, so the listener already exists
     * before any dialog receives it.
     */
    private final GardenDialog.OnActionListener2 mOnSkipDialogListener = new GardenDialog.OnActionListener2() {
        @Override
        public void onConfirm(GardenDialog dialog) {
            Logger.v("Forward to HomeActivity");
            dialog.dismiss();
            beginActivityTransaction(HomeActivity.class)
                    .setFinish(false).setImmediately(true).setClearTask(true).commit();
        }

        @Override
        public void onCancel(GardenDialog dialog) {
            dialog.dismiss();
        }
    };
}
