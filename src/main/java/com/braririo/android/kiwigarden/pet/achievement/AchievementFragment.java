/*
 * Shows the achievement list as a three-column grid, with a progress bar until data arrives. Each
 * resume logs a page view and asks the presenter to load achievements. Results come back through
 * showAchievements, which fills the adapter and hides the progress bar. Taps on items go to the
 * presenter through the adapter's helper, and startIntroAchievement logs the chosen achievement
 * and opens the intro activity.
 */
package com.braririo.android.kiwigarden.pet.achievement;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.analytics.FlurryAnalyticsHelper;
import com.braririo.android.kiwigarden.pet.introachieve.IntroAchieveActivity;
import com.braririo.android.kiwigarden.widget.RecyclerItemSpaceDecoration;
import com.braririo.lib.miboserviceclient.model.pet.PetAchievement;

import java.util.HashMap;
import java.util.List;

public class AchievementFragment extends AchievementContract.View {

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.achievement_recycler)
    RecyclerView mAchievementRecycler;

    /**
     * Column count, shared by the grid layout manager and the spacing decoration so the two agree.
     */
    private static final int RECYCLER_ACHIEVEMENT_SPAN_COUNT = 3;

    private AchievementRecyclerAdapter mAchievementRecyclerAdapter;

    public static AchievementFragment newInstance() {
        return new AchievementFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_achievement;
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        setTitle(getString(R.string.achievement_toolbar_title));
        setBottombarStyle(1);

        initAchievementRecycler();
    }

    private void initAchievementRecycler(){
        GridLayoutManager glm = new GridLayoutManager(getContext(), RECYCLER_ACHIEVEMENT_SPAN_COUNT);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        mAchievementRecycler.setLayoutManager(glm);
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.achievement_grid_image_size);
        int verticalSpacing = getContext().getResources()
                .getDimensionPixelSize(R.dimen.achievement_grid_image_margin_vertical);
        // Given the same column count as the grid, plus the image size and vertical margin
        // dimensions.
        mAchievementRecycler.addItemDecoration(
                new RecyclerItemSpaceDecoration(RECYCLER_ACHIEVEMENT_SPAN_COUNT, itemWidth, verticalSpacing, false));
        mAchievementRecyclerAdapter = new AchievementRecyclerAdapter(getActivity(), Glide.with(this));
        // The presenter must also implement AchievementAdapterHelper, or this cast throws
        // ClassCastException; item taps go straight to it.
        mAchievementRecyclerAdapter.setHelper((AchievementAdapterHelper)mPresenter);
        mAchievementRecycler.setAdapter(mAchievementRecyclerAdapter);
    }

    @Override
    public void showAchievements(List<PetAchievement> achievements) {
        mAchievementRecyclerAdapter.setAchievementList(achievements);
        // INVISIBLE keeps the bar's layout space, so the grid does not shift when the bar hides.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        FlurryAnalyticsHelper.logPageViews();
        // Reloads on every resume, so the list refreshes when the user returns from the intro
        // screen.
        mPresenter.loadAchievements();
        super.onResume();
    }

    @Override
    public void startIntroAchievement(PetAchievement achievement) {
        // Capacity 2 matches the two event parameters added below.
        HashMap<String, String> itemClickEventParams = new HashMap<>(2);
        itemClickEventParams.put("selected_achievement_id", String.valueOf(achievement.getId()));
        itemClickEventParams.put("selected_achievement_name", achievement.getI18n().getName());
        FlurryAnalyticsHelper.logEvent("achievement_selected", itemClickEventParams);
        // The achievement is passed as a Parcelable under the key achievement.
        beginActivityTransaction(IntroAchieveActivity.class).
                putParcelable("achievement", achievement).commit();
    }
}
