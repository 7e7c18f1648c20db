/*
 * Builds the remote control screen from sticks and circle buttons bound by ButterKnife. Each stick
 * listener turns raw joystick readings into robot parameters through RobotParamTranslator and
 * passes them to the presenter. The four motion buttons each play a sticker named by the motions
 * string array. Every input path checks that a presenter is attached, because the screen can exist
 * without one. The presenter controls the sync highlight and whether the left-hand stick is
 * enabled.
 */
package com.braririo.android.kiwigarden.remote;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Sticker;
import com.braririo.android.kiwigarden.utils.RobotParamTranslator;
import com.braririo.android.kiwigarden.widget.ArcAnalogStickView;
import com.braririo.android.kiwigarden.widget.CircleButton;
import com.braririo.android.kiwigarden.widget.JoystickView;

/**
 * Sticks for moving, the head and both hands, a reset and a sync-hands button, and an action
 * button that opens four motion buttons. Stick readings go to the presenter as robot parameters.
 */
public class RemoteControlFragment extends RemoteControlContract.ControlView {
    /**
     * View fields are filled by ButterKnife.bind in onCreateViewInit and are null before it.
     */
    @BindView(R.id.remote_controller_container)
    RelativeLayout mContainer;
    @BindView(R.id.remote_move_stick)
    JoystickView mMoveStick;
    @BindView(R.id.remote_left_hand_stick)
    JoystickView mLeftHandStick;
    @BindView(R.id.remote_right_hand_stick)
    JoystickView mRightHandStick;
    @BindView(R.id.remote_head_stick)
    ArcAnalogStickView mHeadStick;
    @BindView(R.id.remote_action_one_btn)
    CircleButton mActionOneButton;
    @BindView(R.id.remote_action_two_btn)
    CircleButton mActionTwoButton;
    @BindView(R.id.remote_action_three_btn)
    CircleButton mActionThreeButton;
    @BindView(R.id.remote_action_four_btn)
    CircleButton mActionFourButton;
    @BindView(R.id.remote_action_btn)
    CircleButton mActionButton;
    @BindView(R.id.remote_switch_mode_btn)
    CircleButton mSwitchModeButton;
    @BindView(R.id.remote_sync_btn)
    CircleButton mSyncButton;
    @BindView(R.id.remote_reset_btn)
    CircleButton mResetButton;

    /**
     * Bound from resources by the same bind call and used to style the title and toolbar.
     */
    @BindColor(R.color.textColor1)
    int mTitleColor;
    @BindColor(R.color.mainBackground)
    int mToolbarBackground;
    @BindString(R.string.remote_control_toolbar_title)
    String mTitle;

    public static RemoteControlFragment newInstance() {
        return new RemoteControlFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_remote_control;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        // Binding has to come first, because every following line reads the bound views, colours
        // or title.
        ButterKnife.bind(this, rootView);
        setTitle(mTitle);
        setTitleColor(mTitleColor);
        // Not every host provides an inner toolbar, so its background is set only when one exists.
        if (getInsideToolbar() != null) getInsideToolbar().setBackgroundColor(mToolbarBackground);

        mMoveStick.setOnControlListener(new JoystickView.OnControlListener() {
            @Override
            public void onValueChanged(int angle, int power, int direction, int offsetX, int offsetY) {
                // mPresenter stays null when the hosting activity found no Bluetooth connection,
                // so input is then ignored.
                if (mPresenter != null) {
                    // The translator returns two floats, which go to onControlMove as dy and then
                    // dx.
                    float[] params = RobotParamTranslator.translateToMoveParams(
                            mMoveStick, angle, power, direction, offsetX, offsetY);
                    mPresenter.onControlMove(params[0], params[1]);
                }
            }
        });
        mLeftHandStick.setOnControlListener(new JoystickView.OnControlListener() {
            @Override
            public void onValueChanged(int angle, int power, int direction, int offsetX, int offsetY) {
                // A disabled stick still moves under the finger, so its input is dropped here.
                if (mPresenter != null && mLeftHandStick.isEnabled()) {
                    // The hand translator returns whole numbers as x then y, and the same method
                    // serves both hand sticks.
                    int[] params = RobotParamTranslator.translateToHandParams(
                            mLeftHandStick, angle, power, direction, offsetX, offsetY);
                    mPresenter.onControlLeftHand(params[0], params[1]);
                }
            }
        });
        mRightHandStick.setOnControlListener(new JoystickView.OnControlListener() {
            @Override
            public void onValueChanged(int angle, int power, int direction, int offsetX, int offsetY) {
                // Unlike the left stick, this one is never disabled by the presenter, so only the
                // presenter check applies.
                if (mPresenter != null) {
                    int[] params = RobotParamTranslator.translateToHandParams(
                            mRightHandStick, angle, power, direction, offsetX, offsetY);
                    mPresenter.onControlRightHand(params[0], params[1]);
                }
            }
        });
        mHeadStick.setOnControlListener(new ArcAnalogStickView.OnControlListener() {
            @Override
            public void onControl(float level) {
                if (mPresenter != null) {
                    // The arc stick gives one level value, sent with hasMoved as false.
                    mPresenter.onControlHead(level, false);
                }
            }
        });

        // The motions array needs at least four entries, or the loop below fails on an
        // out-of-range index. Button i plays motions[i].
        final String[] motions = getResources().getStringArray(R.array.remote_action_motions);
        final CircleButton[] actions = {mActionOneButton, mActionTwoButton, mActionThreeButton, mActionFourButton};
        for (int i = 0; i < actions.length; i++) {
            // A final copy per pass lets each listener keep its own motion. The same string is
            // both the first and second Sticker argument.
            final String motion = motions[i];
            actions[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.onPlaySticker(new Sticker(motion, motion, null));
                    }
                }
            });
        }
    }

    void onClickActionButton() {
        // All four buttons follow the first one's visibility. If the first is visible, all four
        // become gone. If it is gone or invisible, all four become visible.
        int visibility = mActionOneButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        mActionOneButton.setVisibility(visibility);
        mActionTwoButton.setVisibility(visibility);
        mActionThreeButton.setVisibility(visibility);
        mActionFourButton.setVisibility(visibility);
    }

    void onClickSyncButton() {
        if (mPresenter != null) {
            // Asks for the opposite of the current highlight. The button's selected state changes
            // only when the presenter calls highlightSyncButton.
            mPresenter.syncHands(!mSyncButton.isSelected());
        }
    }

    void onClickResetButton() {
        if (mPresenter != null) {
            mPresenter.onReset();
        }
    }

    @Override
    public void highlightSyncButton(boolean highlight) {
        mSyncButton.setSelected(highlight);
    }

    @Override
    public void enableLeftHandStick(boolean enable) {
        mLeftHandStick.setEnabled(enable);
        // A disabled stick is drawn at 40 percent opacity. Its input is also dropped in its
        // listener.
        mLeftHandStick.setAlpha(enable ? 1f : 0.4f);
    }
}
