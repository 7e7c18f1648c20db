/*
 * Shows the call records in two tabs over one RecyclerView, each tab with its own adapter that is
 * swapped into the list: the left tab lists every record and the right tab lists only missed
 * calls. Records come from the presenter through showCallRecords, which keeps the latest list in
 * mCallRecordList and fills whichever tab is selected. A tab tapped before the first list arrives
 * only updates the title overlays and sets a pending flag, which showCallRecords consumes once
 * records exist. Loads start in onViewCreated and are forced again on every onResume.
 */
package com.braririo.android.kiwigarden.videocall.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.utils.ProductUtils;
import com.braririo.lib.util.Logger;

import java.util.List;

public class CallRecordFragment extends CallRecordContract.View {
    /**
     * Which tab is selected; true means the left tab, which lists every record.
     */
    private boolean mOnLeftPage = true;
    /**
     * Set when a tab is chosen before any list has arrived; at most one of the two is true, since
     * each tap clears the other.
     */
    private boolean mWaitToShowLeftPage = false;
    private boolean mWaitToShowRightPage = false;

    @BindView(R.id.call_record_list)
    RecyclerView mRecordRecyclerView;
    @BindView(R.id.call_record_left_page_title_overlay)
    TextView mLeftPageTitleOverlay;
    @BindView(R.id.call_record_right_page_title_overlay)
    TextView mRightPageTitleOverlay;
    @BindView(R.id.no_record_info_container)
    RelativeLayout mNoRecordInfoContainer;
    @BindView(R.id.call_record_edit_btn)
    ImageView mEditButton;

    /**
     * Latest list from the presenter, shared by both adapters; it is null until the first load
     * delivers, and that null is how tab taps know to wait.
     */
    private List<CallRecord> mCallRecordList;
    private CallRecordRecyclerViewAdapter mLeftPageAdapter;
    private CallRecordRecyclerViewAdapter mRightPageAdapter;

    public static CallRecordFragment newInstance() {
        return new CallRecordFragment();
    }

    /**
     * Binds the annotated views; they stay null until this runs.
     */
    @Override
    protected void onCreateViewInit(android.view.View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // As the presenter's first call this always loads; onResume, which follows, forces another
        // load, so a first display queries the store twice.
        mPresenter.loadCallRecord(false);
        initRecordRecyclerView();
    }

    private void initRecordRecyclerView() {
        // The left adapter keeps every record; the right one, built with true, keeps only missed
        // calls.
        mLeftPageAdapter = new CallRecordRecyclerViewAdapter(false);
        mLeftPageAdapter.setRobotName(ProductUtils.format(getContext(), R.string.robot_name));
        mRightPageAdapter = new CallRecordRecyclerViewAdapter(true);
        mRightPageAdapter.setRobotName(ProductUtils.format(getContext(), R.string.robot_name));
        mRecordRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The left tab is selected at start, matching mOnLeftPage.
        mRecordRecyclerView.setAdapter(mLeftPageAdapter);
        mRecordRecyclerView.addItemDecoration(new CallRecordItemDecoration());
    }

    @OnClick(R.id.call_record_back_btn)
    void onClickBackButton() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.call_record_edit_btn)
    void onClickEditButton() {
    }

    @OnClick(R.id.call_record_left_page_title)
    void onClickLeftPageTitle() {
        if (mOnLeftPage) {
            Logger.v("Already on left page");
            return;
        }
        mOnLeftPage = true;
        mLeftPageTitleOverlay.setVisibility(android.view.View.VISIBLE);
        mRightPageTitleOverlay.setVisibility(android.view.View.GONE);
        if (mCallRecordList == null) {
            // Will update view when record is loaded.
            Logger.v("Wait to finish loading records");
            // Clearing the other flag makes the latest tap win if both tabs are tapped during
            // loading.
            mWaitToShowLeftPage = true;
            mWaitToShowRightPage = false;
        } else {
            updateLeftPage();
        }
    }

    @OnClick(R.id.call_record_right_page_title)
    void onClickRightPageTitle() {
        if (!mOnLeftPage) {
            Logger.v("Already on right page");
            return;
        }
        mOnLeftPage = false;
        mLeftPageTitleOverlay.setVisibility(android.view.View.GONE);
        mRightPageTitleOverlay.setVisibility(android.view.View.VISIBLE);
        if (mCallRecordList == null) {
            // Will update view when record is loaded.
            Logger.v("Wait to finish loading records");
            mWaitToShowLeftPage = false;
            mWaitToShowRightPage = true;
        } else {
            updateRightPage();
        }
    }

    /**
     * Each switch refilters the shared list into that adapter, so a tab always reflects the latest
     * load, then swaps the adapter into the list.
     */
    private void updateLeftPage() {
        mLeftPageAdapter.setCallRecordList(mCallRecordList);
        mRecordRecyclerView.setAdapter(mLeftPageAdapter);
    }

    private void updateRightPage() {
        mRightPageAdapter.setCallRecordList(mCallRecordList);
        mRecordRecyclerView.setAdapter(mRightPageAdapter);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_call_record;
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
    public void showCallRecords(List<CallRecord> callRecords) {
        // An empty list clears both adapters and shows the placeholder. Any pending
        // page flag stays set until a non-empty list arrives.
        mCallRecordList = callRecords;
        if (callRecords.isEmpty()) {
            mLeftPageAdapter.setCallRecordList(callRecords);
            mRightPageAdapter.setCallRecordList(callRecords);
            mNoRecordInfoContainer.setVisibility(android.view.View.VISIBLE);
        } else {
            mNoRecordInfoContainer.setVisibility(android.view.View.GONE);
            // A pending flag is cleared before its page updates, so later reloads fall through to
            // the selected-tab branch below.
            if (mWaitToShowLeftPage) {
                Logger.v("About to update left page");
                mWaitToShowLeftPage = false;
                updateLeftPage();
            } else if (mWaitToShowRightPage) {
                Logger.v("About to update right page");
                mWaitToShowRightPage = false;
                updateRightPage();
            } else {
                // No tab was chosen while loading, so the selected page is shown. This also runs on
                // every reload with no pending flag.
                Logger.v("Should be initial case");
                if (mOnLeftPage) {
                    updateLeftPage();
                } else {
                    updateRightPage();
                }
            }
        }
    }

    @Override
    public void showError() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.loadCallRecord(true);
    }
}
