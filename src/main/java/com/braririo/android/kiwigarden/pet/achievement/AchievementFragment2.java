/*
 * Shows a three-column grid of achievement tasks for one of three roles, with forward and backward
 * arrows that cycle the role and reload the grid. onCreateViewInit binds the views, builds the
 * service client and presenter, and sets up the grid. onResume and each role change ask the
 * presenter for tasks. showAchievements hands them to the adapter, hides the progress bar and then
 * asks the presenter which items are already earned; updateAlreadyAchs passes those to the
 * adapter. One static instance is exposed through getInstance, and the presenter reads the current
 * role from it when filtering tasks.
 */
package com.braririo.android.kiwigarden.pet.achievement;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.analytics.FlurryAnalyticsHelper;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.utils.SoundEffectManager;
import com.braririo.android.kiwigarden.utils.SoundEffectManagerImpl;
import com.braririo.android.kiwigarden.widget.RecyclerItemSpaceDecoration;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.pet.PetItem;
import com.braririo.lib.miboserviceclient.model.pet.PetTask;

import java.util.HashMap;
import java.util.List;

public class AchievementFragment2 extends AchievementContract2.View {
    /**
     * Created once at class load and returned by getInstance; AchievementPresenter2 filters tasks
     * by the role held in this object's iCurrentRoleNum.
     */
    private static AchievementFragment2 instance = new AchievementFragment2();
    private static final String TAG = "AchievementFragment2";
    /**
     * Grid column count, also given to the spacing decoration so both use the same number of
     * columns.
     */
    private static final int RECYCLER_ACHIEVEMENT_SPAN_COUNT = 3;

    public static AchievementFragment2 getInstance() {
        return instance;
    }

    @BindView(R.id.achievement_role_backward_btn)
    ImageView achievementRoleBackwardBtn;
    @BindView(R.id.achievement_role_img)
    ImageView achievementRoleImg;
    @BindView(R.id.achievement_role_name)
    TextView achievementRoleName;
    @BindView(R.id.achievement_role_forward_btn)
    ImageView achievementRoleForwardBtn;
    @BindView(R.id.achievement_recycler)
    RecyclerView mAchievementRecycler;
    @BindView(R.id.progressBar)
    ProgressBar achievementProgressBar;
    /**
     * Set in onCreateViewInit and used in onDestroyView to null the bound views.
     */
    Unbinder unbinder;

    private AchievementPresenter2 mPresenter;
    private MiboServiceClient mMiboServiceClient;
    private AchievementRecyclerAdapter2 mAchievementRecyclerAdapter;
    private AppProperties mAppProperties;
    private SoundEffectManager sound;

    /**
     * Role index in the range 0 to iTotalRoleCount - 1; it lives on the fragment object rather
     * than the view, so it survives onDestroyView.
     */
    private int iCurrentRoleNum = ROLE_DANNY;
    private int iTotalRoleCount = TOTAL_ROLE_COUNT;

    @OnClick(R.id.achievement_role_forward_btn)
    void OnClickForwardBtn() {
        sound.playSoundEffect(R.raw.pg_btn_next);
        iCurrentRoleNum ++;
        // Wraps past the last role, for example 2 + 1 = 3, and 3 % 3 = 0.
        iCurrentRoleNum %= iTotalRoleCount;
        showRole(iCurrentRoleNum);
        // Reloaded because the presenter keeps only tasks for the role that is now current.
        mPresenter.loadAchievements();
    }

    @OnClick(R.id.achievement_role_backward_btn)
    void OnClickBackwardBtn() {
        sound.playSoundEffect(R.raw.pg_btn_back);
        // Adds count - 1 instead of subtracting 1 so the value is never negative before %, since
        // Java's -1 % 3 is -1; for example 0 + 2 = 2, and 2 % 3 = 2.
        iCurrentRoleNum += iTotalRoleCount - 1;
        iCurrentRoleNum %= iTotalRoleCount;
        showRole(iCurrentRoleNum);
        mPresenter.loadAchievements();
    }

    /**
     * Must run after mPresenter exists, because the presenter becomes the adapter's item click
     * listener.
     */
    private void initAchievementRecycler() {
        GridLayoutManager glm = new GridLayoutManager(getContext(), RECYCLER_ACHIEVEMENT_SPAN_COUNT);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        mAchievementRecycler.setLayoutManager(glm);
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.feed_grid_image_size);
        int verticalSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.feed_grid_image_margin_vertical);
        // Column count, item width and vertical spacing together set the gaps between grid cells.
        mAchievementRecycler.addItemDecoration(new RecyclerItemSpaceDecoration(RECYCLER_ACHIEVEMENT_SPAN_COUNT, itemWidth, verticalSpacing, false));
        mAchievementRecyclerAdapter = new AchievementRecyclerAdapter2(getActivity());
        mAchievementRecyclerAdapter.setItemClickListener(mPresenter);
        mAchievementRecycler.setAdapter(mAchievementRecyclerAdapter);
    }

    @Override
    public void showAchievements(List<PetTask> tasks) {
        // A list that arrives after the view is gone is dropped.
        if (achievementProgressBar == null) {
            return;
        }
        // The task list goes in before earned items are requested, so updateShownState always runs
        // on the newest list.
        mAchievementRecyclerAdapter.setAchievementList(tasks);
        achievementProgressBar.setVisibility(View.INVISIBLE);
        // Chains the second request, so earned marks are fetched only after a task list, even an
        // empty one, has been shown.
        mPresenter.loadAlreadyAchs();
    }

    @Override
    public void updateAlreadyAchs(List<PetItem> items) {
        Log.d(TAG, "updateAlreadyAchs");
        mAchievementRecyclerAdapter.updateShownState(items);
        // Returns to the top after earned marks change, for example after switching roles.
        mAchievementRecycler.scrollToPosition(0);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume---");
        // Runs on every resume, so the grid is fetched again each time the fragment comes back.
        mPresenter.loadAchievements();
        // Also repaints the role header, which may belong to a freshly created view.
        showRole(iCurrentRoleNum);
        super.onResume();
    }

    @Override
    public void startIntroAchievement(AchievementRecyclerAdapter2.PetAchiev achievement) {
        sound.playSoundEffect(R.raw.pg_badge_selected);
        // Capacity 2 matches the two event parameters added below.
        HashMap<String, String> itemClickEventParams = new HashMap<>(2);
        itemClickEventParams.put("selected_achievement_id", String.valueOf(achievement.getTask().getId()));
        itemClickEventParams.put("selected_achievement_name", achievement.getTask().getName());
        FlurryAnalyticsHelper.logEvent("achievement_selected", itemClickEventParams);

        IntroAchieveDialogFragment introFragment = IntroAchieveDialogFragment.newInstance(achievement);
        introFragment.show(getFragmentManager(), "dialog");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_achievement2;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() { return false; }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        // Must come first, because showRole, the touch listeners and initAchievementRecycler all
        // use bound views.
        unbinder = ButterKnife.bind(this, rootView);
        mAppProperties = ((KGApplication) getActivity().getApplication()).getAppProperties();
        mMiboServiceClient = new MiboServiceClient.Builder()
                .setScheme(BuildConfig.SERVER_SCHEME)
                .setEndPoint("api.service.example/v1")
                .setPort(-1)
                .enableHttpLog(BuildConfig.DEBUG)
                .build();

        // Built again on each view creation; the constructor reads the access token and Mibo id at
        // that moment.
        mPresenter = new AchievementPresenter2(mAppProperties, mMiboServiceClient);
        mPresenter.attachView(this);
        initAchievementRecycler();

        // The header is drawn here, and onResume draws it again before the first load.
        showRole(iCurrentRoleNum);

        // Swaps the pressed and normal arrow images on touch down and up; returning false lets the
        // event reach the click handler bound by ButterKnife.
        achievementRoleForwardBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        achievementRoleForwardBtn.setImageResource(R.drawable.bt_petgame_forward_press);
                        break;

                    case MotionEvent.ACTION_UP:
                        achievementRoleForwardBtn.setImageResource(R.drawable.bt_petgame_forward_normal);
                        break;
                }
                return false;
            }
        });
        achievementRoleBackwardBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        achievementRoleBackwardBtn.setImageResource(R.drawable.bt_petgame_backward_press);
                        break;

                    case MotionEvent.ACTION_UP:
                        achievementRoleBackwardBtn.setImageResource(R.drawable.bt_petgame_backward_normal);
                        break;
                }
                return false;
            }
        });

        // Must exist before any arrow or badge click, because those handlers play sounds through
        // it.
        sound = new SoundEffectManagerImpl(getContext());
        sound.init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, so a late showAchievements sees a null progress bar and returns.
        unbinder.unbind();
        sound.release();
    }

    /**
     * Read by AchievementPresenter2 to pick which role's tasks to keep.
     */
    public int getCurrentRoleNum() {
        return iCurrentRoleNum;
    }

    private static final int ROLE_DANNY = 0;
    private static final int ROLE_MIUBO = 1;
    private static final int ROLE_WANBO = 2;
    private static final int TOTAL_ROLE_COUNT = 3;

    /**
     * Any number other than ROLE_MIUBO or ROLE_WANBO falls through to the default case and shows
     * the first role.
     */
    private void showRole(int number) {
        switch(number) {
            case ROLE_MIUBO:
                achievementRoleImg.setImageResource(R.drawable.graphic_petgame_role_2);
                achievementRoleName.setText(R.string.pet_role_cat);
                break;
            case ROLE_WANBO:
                achievementRoleImg.setImageResource(R.drawable.graphic_petgame_role_3);
                achievementRoleName.setText(R.string.pet_role_dog);
                break;
            case ROLE_DANNY:
            default:
                achievementRoleImg.setImageResource(R.drawable.graphic_petgame_role_1);
                achievementRoleName.setText(R.string.pet_role_danny);
                break;
        }
    }
}
