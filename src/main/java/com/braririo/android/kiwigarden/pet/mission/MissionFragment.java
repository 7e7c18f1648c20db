/*
 * Shows pet missions in a one-column vertical grid and reacts to the presenter. Each resume asks
 * the presenter to load missions, and showMissions hands the list to the adapter and hides the
 * progress bar. Taps on items travel from the adapter to the presenter, which calls back into
 * startIntroMission to log the selection and open the intro screen.
 */
package com.braririo.android.kiwigarden.pet.mission;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.analytics.FlurryAnalyticsHelper;
import com.braririo.android.kiwigarden.pet.intromission.IntroMissionActivity;
import com.braririo.lib.miboserviceclient.model.pet.PetMission;

import java.util.HashMap;
import java.util.List;

public class MissionFragment extends MissionContract.View {
    private static final String TAG = MissionFragment.class.getSimpleName();
    /**
     * A span count of one makes the GridLayoutManager lay out a single column.
     */
    private static final int RECYCLER_MISSION_SPAN_COUNT = 1;

    @BindView(R.id.mission_recycler) RecyclerView mMissionRecycler;
    @BindView(R.id.progressBar) ProgressBar mProgressBar;

    private MissionRecyclerAdapter mMissionRecyclerAdapter;

    public static MissionFragment newInstance() {
        return new MissionFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_mission;
    }

    @Override
    protected void onCreateViewInit(android.view.View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        setTitle(getString(R.string.bottombar_pet_mission));
        setBottombarStyle(1);
        // Runs after binding, since it uses mMissionRecycler.
        initMissionRecycler();
    }

    private void initMissionRecycler() {
        GridLayoutManager glm = new GridLayoutManager(getContext(), RECYCLER_MISSION_SPAN_COUNT);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        mMissionRecycler.setLayoutManager(glm);

        mMissionRecyclerAdapter = new MissionRecyclerAdapter(getActivity(), Glide.with(this));
        // The presenter doubles as the click helper, and the cast holds for MissionPresenter,
        // which implements MissionAdapterHelper.
        mMissionRecyclerAdapter.setHelper((MissionAdapterHelper) mPresenter);
        mMissionRecycler.setAdapter(mMissionRecyclerAdapter);
    }

    @Override
    public void showMissions(List<PetMission> missionList) {
        mMissionRecyclerAdapter.setMissionList(missionList);
        mProgressBar.setVisibility(android.view.View.INVISIBLE);
    }

    @Override
    public void onResume() {
        FlurryAnalyticsHelper.logPageViews();
        // Missions are fetched again on every resume, so coming back from the intro screen
        // refreshes the list.
        mPresenter.loadMissions();
        super.onResume();
    }

    @Override
    public void startIntroMission(PetMission selectMission) {
        // Logs the selected mission's id before launching IntroMissionActivity with the mission
        // passed under the key "mission".
        HashMap<String, String> itemClickEventParams = new HashMap<>(2);
        itemClickEventParams.put("selected_mission_id", String.valueOf(selectMission.getId()));
        FlurryAnalyticsHelper.logEvent("mission_selected", itemClickEventParams);

        beginActivityTransaction(IntroMissionActivity.class)
                .putParcelable("mission", selectMission)
                .commit();
    }

}
