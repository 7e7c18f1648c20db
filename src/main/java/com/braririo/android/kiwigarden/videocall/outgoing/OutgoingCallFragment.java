/*
 * Shows the dialing screen for one robot id passed through fragment arguments. When its view is
 * created, it asks the presenter to call and starts a 35-second countdown whose end acts like
 * pressing cancel. The cancel button, the timeout and a stop while the activity is not finishing
 * all go through presenter.cancel(). The last of these also cancels through the host activity and
 * finishes it. A second button opens an auto-answer tip dialog.
 */
package com.braririo.android.kiwigarden.videocall.outgoing;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.GardenDialogEx;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.errorhandle.GenericAdapter1;
import com.braririo.android.kiwigarden.utils.ProductUtils;
import com.braririo.lib.util.Logger;

public class OutgoingCallFragment extends OutgoingCallContract.View {
    private String mRobotId;
    private CountDownTimer mCountdownTimer;

    @BindView(R.id.outgoing_call_ripple_effect)
    LottieAnimationView mAnimationView;

    /**
     * Stores the id under "robot_id", the key onCreate reads back.
     */
    public static OutgoingCallFragment newInstance(String robotId) {
        OutgoingCallFragment fragment = new OutgoingCallFragment();
        Bundle bundle = new Bundle();
        bundle.putString("robot_id", robotId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRobotId = getArguments().getString("robot_id");
        if (mRobotId == null){
            throw new IllegalArgumentException("No available robot to dial out");
        }

        Logger.v("RobotId=" + mRobotId);
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState){
        ButterKnife.bind(this, view);
        // Fires onFinish after 35000 ms; the one-second ticks do nothing.
        mCountdownTimer = new CountDownTimer(35000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                onClickCancelButton();
            }
        };
    }

    @Override
    protected int getLayoutResource(){
        return R.layout.fragment_outgoing_call;
    }


    @Override
    protected boolean requireBottombar(){
        return false;
    }

    @Override
    protected boolean requireToolbar(){
        return false;
    }

    @Override
    protected boolean shouldHideNavigationBar(){
        return true;
    }

    /**
     * Relies on onCreateViewInit having already built mCountdownTimer; starting the call here
     * means dialing begins once the screen is laid out.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Dialing out
        mPresenter.call(mRobotId);
        mCountdownTimer.start();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Cancelling here keeps onFinish from running onClickCancelButton against a destroyed
        // view.
        mCountdownTimer.cancel();
        mAnimationView.pauseAnimation();
    }

    @OnClick(R.id.outgoing_call_cancel_btn)
    public void onClickCancelButton(){
        // This is safe to reach twice, for example from a click and then the timeout, because the
        // presenter ignores cancel() once dialing has stopped.
        mPresenter.cancel();
        mCountdownTimer.cancel();
        mAnimationView.pauseAnimation();
    }

    @Override
    public void showVideoCallUi() {
    }

    @Override
    public void finish() {
        // The record save completes asynchronously, so the fragment may already be detached when
        // this runs.
        if (getActivity() == null){
            Logger.e("getActivity()==null...");
            return;
        }
        getActivity().finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A normal finish sets isFinishing() and skips this. Any other stop cancels the dial,
        // records the failure and closes the screen. The cast requires the host to be
        // OutgoingCallActivity.
        if (!getActivity().isFinishing()){
            Logger.w("Abnormal terminating...");
            mPresenter.cancel();
            ((OutgoingCallActivity)getActivity()).cancelCall();
            getActivity().finish();
        }
    }
    @OnClick(R.id.auto_answer_tip_btn)
    public void onClickAutoAnswerTipButton() {

        // Builds a one-button dialog from string resources, and its OK action only dismisses it.
        GardenDialogEx dialogEx = new GardenDialogEx();
        dialogEx.setAdapter(new GenericAdapter1(getContext(),
                getString(R.string.video_call_auto_answer_tip_title),
                ProductUtils.format(getContext(), R.string.video_call_auto_answer_tip_message),
                getString(R.string.video_call_auto_answer_tip_button)
        ));
        dialogEx.setOnActionListener(new GardenDialog.OnActionListener1() {

            @Override
            public void onOk(GardenDialog dialog) {
                dialogEx.dismiss();
            }
        });
        dialogEx.show(getChildFragmentManager(), "auto_answer_tip");


    }
}
