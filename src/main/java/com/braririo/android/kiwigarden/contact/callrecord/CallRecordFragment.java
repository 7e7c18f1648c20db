/*
 * Shows one robot's call records in a vertical list and offers a dial action in the title bar. The
 * robot is stored as JSON in the argument bundle by newInstance, parsed back in onCreate, and
 * handed to the adapter when the view is built. Each onResume asks the presenter to load records.
 * The presenter then calls back showLoading, showCallRecords and hideLoading. A tap on the dial
 * icon also goes through the presenter, which calls back showDialUi to open OutgoingCallActivity
 * for the robot's id.
 */
package com.braririo.android.kiwigarden.contact.callrecord;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.contact.ContactContract;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.utils.ScreenUtils;
import com.braririo.android.kiwigarden.videocall.outgoing.OutgoingCallActivity;

import java.util.List;

@Deprecated
public class CallRecordFragment extends ContactContract.RecordView {

    /**
     * Bundle key for the robot JSON; newInstance writes it and onCreate reads it, so both must use
     * the same key.
     */
    private static final String KEY_ROBOT = "robot";

    @BindView(R.id.call_record_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.call_record_progress)
    ProgressBar mProgressBar;

    private CallRecordItemAdapter mAdapter;
    private Robot mRobot;

    /**
     * Keeping the robot in the arguments rather than a field lets it survive fragment re-creation,
     * because onCreate rebuilds mRobot from the bundle each time.
     */
    public static CallRecordFragment newInstance(Robot robot) {
        CallRecordFragment fragment = new CallRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ROBOT, new Gson().toJson(robot));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced with no null check, so the fragment must be created
        // through newInstance.
        String robotJson = getArguments().getString(KEY_ROBOT, "");
        mRobot = new Gson().fromJson(robotJson, Robot.class);
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        // Binding must come first: mRecyclerView and mProgressBar stay null until ButterKnife
        // fills them from the inflated view.
        ButterKnife.bind(this, view);
        setTitle(getString(R.string.video_call_record));
        // The adapter needs mRobot for every row's name, which works because onCreate runs before
        // the view is created.
        mAdapter = new CallRecordItemAdapter(mRobot);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // A vertical divider between rows, drawn with the app's own drawable instead of the
        // platform default.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recyclerview_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Action icon with 18dp horizontal and 17dp vertical padding. A tap goes to the presenter,
     * which calls back showDialUi.
     */
    @Override
    protected View getActionView() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_dial);
        int paddingX = ScreenUtils.dpToPx(getContext(), 18);
        int paddingY = ScreenUtils.dpToPx(getContext(), 17);
        ImageView iconImage = new ImageView(getContext());
        iconImage.setImageDrawable(drawable);
        iconImage.setPadding(paddingX, paddingY, paddingX, paddingY);
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.dialToRobot();
            }
        });
        return iconImage;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_robot_call_record;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so records added while another screen was in front show up; the
        // presenter in this package queries the store each time.
        mPresenter.loadCallRecordIfNeeded();
    }

    @Override
    public void showCallRecords(List<CallRecord> callRecords) {
        // The presenter delivers the list on the main thread, so the adapter can be updated
        // directly.
        mAdapter.setCallRecords(callRecords);
    }

    @Override
    public void showDialUi() {
        // The target activity gets the robot's id under "robot_id"; setFinish(false) is passed so
        // this screen is not asked to finish.
        beginActivityTransaction(OutgoingCallActivity.class)
                .putString("robot_id", mRobot.getId())
                .setImmediately(false)
                .setFinish(false)
                .setAnimation(true)
                .commit();
    }

    @Override
    protected boolean requireBottombar() {
        // This screen is shown without the bottom bar.
        return false;
    }

    @Override
    public void showLoading() {
        // Shown by the presenter before the query starts and hidden again when it ends, with or
        // without an error.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }
}
