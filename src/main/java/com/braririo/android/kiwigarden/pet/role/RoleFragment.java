/*
 * Shows pet roles in a two-column vertical grid, with a progress bar until data arrives. On every
 * resume it logs a page view and asks the presenter to load roles. The presenter answers through
 * showRoles, which hands the list to the adapter and hides the bar. Image taps go from the adapter
 * to the presenter, used here as a RoleAdapterHelper, and come back as startIntroRole, which logs
 * the choice and opens IntroRoleActivity with the role as a parcelable extra.
 */
package com.braririo.android.kiwigarden.pet.role;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.analytics.FlurryAnalyticsHelper;
import com.braririo.android.kiwigarden.pet.introrole.IntroRoleActivity;
import com.braririo.android.kiwigarden.widget.RecyclerItemSpaceDecoration;
import com.braririo.lib.miboserviceclient.model.pet.PetRole;

import java.util.HashMap;
import java.util.List;

public class RoleFragment extends RoleContract.View {

    private static final String TAG = RoleFragment.class.getSimpleName();

    @BindView(R.id.role_recycler)
    RecyclerView mRoleRecycler;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    private RoleRecyclerAdapter mRoleRecyclerAdapter;

    private static final int RECYCLER_ROLE_SPAN_COUNT = 2;

    public RoleFragment() {
    }

    public static RoleFragment newInstance() {
        return new RoleFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_role;
    }

    @Override
    protected void onCreateViewInit(android.view.View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        setTitle(getString(R.string.bottombar_pet_role));
        setBottombarStyle(1);

        // Set up role grid
        initRoleRecycler();
    }

    /**
     * The layout manager and the spacing decoration both get RECYCLER_ROLE_SPAN_COUNT, so the gaps
     * are computed for the same two columns.
     */
    private void initRoleRecycler() {
        GridLayoutManager glm = new GridLayoutManager(getContext(), RECYCLER_ROLE_SPAN_COUNT);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        mRoleRecycler.setLayoutManager(glm);

        // Use RecyclerItemSpaceDecoration for RecyclerView inner spacing
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.role_grid_image_width_size);
        int verticalSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.mission_grid_image_margin_vertical);
        mRoleRecycler.addItemDecoration(new RecyclerItemSpaceDecoration(
                RECYCLER_ROLE_SPAN_COUNT, itemWidth, verticalSpacing, false));

        mRoleRecyclerAdapter = new RoleRecyclerAdapter(getActivity(), Glide.with(this));
        // This cast works only while the presenter given to this view is a RolePresenter; any
        // other Presenter subclass throws ClassCastException here.
        mRoleRecyclerAdapter.setHelper((RoleAdapterHelper) mPresenter);
        mRoleRecycler.setAdapter(mRoleRecyclerAdapter);
    }

    @Override
    public void showRoles(List<PetRole> roles) {
        mRoleRecyclerAdapter.setRoleList(roles);
        // The presenter also calls this with an empty list when loading fails, so the bar is
        // hidden in both cases.
        mProgressBar.setVisibility(android.view.View.INVISIBLE);
    }

    @Override
    public void onResume() {
        FlurryAnalyticsHelper.logPageViews();

        // Loading on every resume refreshes the grid each time the screen comes back to the front,
        // not only the first time.
        mPresenter.loadRoles();
        super.onResume();
    }

    @Override
    public void startIntroRole(PetRole role) {
        HashMap<String, String> itemClickEventParams = new HashMap<>(2);
        itemClickEventParams.put("selected_role_id", String.valueOf(role.getId()));
        itemClickEventParams.put("selected_role_name", role.getI18n().getName());
        FlurryAnalyticsHelper.logEvent("role_selected", itemClickEventParams);

        beginActivityTransaction(IntroRoleActivity.class)
                .putParcelable("role", role)
                .commit();
    }
}
