/*
 * Shows the stored robot's display name and a birthday, with buttons to go back or start an
 * outgoing call. The text is filled once in onCreateViewInit from mPresenter.getRobotInfo, so the
 * presenter must be attached before the view is created. Toolbar and bottom bar are off, and the
 * navigation bar is hidden.
 */
package com.braririo.android.kiwigarden.contact.robot;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.videocall.outgoing.OutgoingCallActivity;

public class RobotInfoFragment extends RobotInfoContract.View {

    @BindView(R.id.robot_info_nick)
    TextView mNickText;
    @BindView(R.id.robot_info_birthday)
    TextView mBirthdayText;

    public static RobotInfoFragment newInstance() {
        RobotInfoFragment fragment = new RobotInfoFragment();
        return fragment;
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        // Binding first fills mNickText and mBirthdayText; setting text before this would hit null
        // fields.
        ButterKnife.bind(this, rootView);

        Robot robot = mPresenter.getRobotInfo();
        mNickText.setText(robot.getDisplayName());
        //TODO remove hard code
        mBirthdayText.setText("2017-12-25");
    }

    @OnClick(R.id.robot_info_back_btn)
    void onClickBackButton() {
        // Back is handed to the host activity, so it acts the same as the system back key.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.robot_info_call_btn)
    void onClickCallButton() {
        // Passing false to setFinish means this screen is not asked to finish when the call screen
        // opens.
        beginActivityTransaction(OutgoingCallActivity.class)
                .setFinish(false)
                .commit();
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return true;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_robot_info;
    }
}
