/*
 * Displays the title of a failed call and then lets the screen close itself. The arguments set by
 * newInstance are read back in onCreate, and the title is picked from the reason once the views
 * are bound. When the activity is ready, the presenter's countdown starts and ends by calling
 * finish. The toolbar and bottom bar are turned off and the navigation bar is hidden.
 */
package com.braririo.android.kiwigarden.videocall.fail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Robot;

public class CallFailFragment extends CallFailContract.View {

    @BindView(R.id.fail_call_title)
    TextView mTitle;

    @BindString(R.string.video_call_fail_title_callee_offline)
    String mCalleeOfflineString;
    @BindString(R.string.video_call_fail_title_call_cancel)
    String mCallCanceledString;

    private Robot mRobot;
    private int mReason;

    public CallFailFragment() {
    }

    /**
     * Robot and reason travel in the fragment arguments, so they are still there when the system
     * recreates the fragment and onCreate reads them again.
     */
    public static CallFailFragment newInstance(Robot robot, int reason) {
        CallFailFragment fragment = new CallFailFragment();
        Bundle args = new Bundle();
        args.putParcelable("robot", robot);
        args.putInt("reason", reason);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mRobot = bundle.getParcelable("robot");
        mReason = bundle.getInt("reason");
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {

        ButterKnife.bind(this, view);

        // Any reason other than REASON_CALL_CANCELED (0) shows the offline title; for example,
        // reason 1 (REASON_CALLEE_OFFLINE) and an unknown 5 both get it.
        mTitle.setText(mReason == CallFailContract.REASON_CALL_CANCELED ? mCallCanceledString : mCalleeOfflineString);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.countDownToDisappear();
    }

    @Override
    public void finish() {
        getActivity().finish();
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
    protected int getLayoutResource() {
        return R.layout.fragment_call_fail;
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return true;
    }
}
