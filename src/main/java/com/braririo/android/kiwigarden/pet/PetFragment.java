/*
 * Shows robot status on the pet screen and forwards its four bottom-bar buttons to the presenter.
 * On each resume it logs a page view and asks the presenter for robot status. The presenter
 * answers through the show methods, and each of those posts its view changes to the main thread
 * through RxAndroid's scheduler. The connected and disconnected states switch the root and
 * bottom-bar backgrounds between two bound colours. When the start face animation ends, the normal
 * face animation takes over.
 */
package com.braririo.android.kiwigarden.pet;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.analytics.FlurryAnalyticsHelper;
import com.braririo.android.kiwigarden.data.model.Info;
import com.braririo.android.kiwigarden.pet.achievement.AchievementActivity;
import com.braririo.android.kiwigarden.pet.feed.FeedActivity;
import com.braririo.android.kiwigarden.pet.mission.MissionActivity;
import com.braririo.android.kiwigarden.pet.role.RoleActivity;
import com.braririo.android.kiwigarden.utils.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class PetFragment extends PetContract.View {
    private static final String TAG = "PetFragment";

    @BindView(R.id.achievement_btn)
    LinearLayout mAchievementBtn;

    @BindView(R.id.feed_btn)
    LinearLayout mFeedBtn;

    @BindView(R.id.mission_btn)
    LinearLayout mMissionBtn;

    @BindView(R.id.role_btn)
    LinearLayout mRoleBtn;

    @BindView(R.id.connect_status)
    TextView mConnectStatusTextView;

    @BindView(R.id.battery)
    TextView mBatteryTextView;

    @BindView(R.id.fullness)
    TextView mFullnessTextView;

    @BindView(R.id.robot_name)
    TextView mRobotNameTextView;

    @BindView(R.id.robot_role)
    TextView mRobotRoleTextView;

    @BindView(R.id.birthday)
    TextView mBirthdayTextView;

    @BindView(R.id.kiwi_face_start)
    LottieAnimationView mKiwiFaceStart;

    @BindView(R.id.kiwi_face_re)
    LottieAnimationView mKiwiFaceNormal;

    @BindView(R.id.pet_rootLayout)
    RelativeLayout petRootLayout;

    @BindView(R.id.bottombar_pet)
    LinearLayout bottombarPetLayout;

    @BindColor(R.color.petBackgroundColor)
    int petBackgroundColor;
    @BindColor(R.color.disconnectedColor)
    int disconnectedColor;

    /**
     * Only onAnimationEnd does anything: it hides the start face and shows and plays the normal
     * face. The other callbacks are empty.
     */
    private Animator.AnimatorListener kiwiStartFaceListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mKiwiFaceStart.setVisibility(View.INVISIBLE);
            mKiwiFaceNormal.setVisibility(View.VISIBLE);
            mKiwiFaceNormal.playAnimation();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public static PetFragment newInstance() {
        return new PetFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_pet;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        // The listener must be attached after bind, because mKiwiFaceStart is null until
        // ButterKnife fills it.
        mKiwiFaceStart.addAnimatorListener(kiwiStartFaceListener);

        // start with the bottom bar in its normal style
        setBottombarStyle(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        FlurryAnalyticsHelper.logPageViews();
        // This runs on every resume, so robot status is requested again each time the screen
        // returns. mPresenter must already be set by then.
        mPresenter.getRobotStatus();
    }

    /**
     * Each bottom-bar button logs its own analytics event and then passes its target activity
     * class to the presenter. The presenter may then call startOnClickPetBottomBar.
     */
    @OnClick(R.id.feed_btn)
    void OnClickFeedBtn() {
        FlurryAnalyticsHelper.logEvent("pet_feed");
        mPresenter.onClickPetBottomBar(FeedActivity.class);
    }

    @OnClick(R.id.mission_btn)
    void OnClickMissionBtn() {
        FlurryAnalyticsHelper.logEvent("pet_mission");
        mPresenter.onClickPetBottomBar(MissionActivity.class);
    }

    @OnClick(R.id.achievement_btn)
    void OnClickAchievementBtn() {
        FlurryAnalyticsHelper.logEvent("pet_achievement");
        mPresenter.onClickPetBottomBar(AchievementActivity.class);
    }

    @OnClick(R.id.role_btn)
    void OnClickRoleBtn() {
        FlurryAnalyticsHelper.logEvent("pet_role");
        mPresenter.onClickPetBottomBar(RoleActivity.class);
    }

    @Override
    void showConnectedStatusView() {
        // change textview, background color and bottom bar
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                mConnectStatusTextView.setText(R.string.status_connected);
                petRootLayout.setBackgroundColor(petBackgroundColor);
                bottombarPetLayout.setBackgroundColor(petBackgroundColor);
                setBottombarStyle(0);
            }
        });
    }

    @Override
    void showDisconnectedStatusView() {
        // change textview, background color , button background to disable
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                mConnectStatusTextView.setText(R.string.status_disconnected);
                petRootLayout.setBackgroundColor(disconnectedColor);
                bottombarPetLayout.setBackgroundColor(disconnectedColor);
                setBottombarStyle(6);
            }
        });
    }

    @Override
    void showRobotBatteryLevel(final int level) {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // For example, a level of 80 is shown as "80 %".
                mBatteryTextView.setText(level + " %");
            }
        });
    }

    @Override
    void showRobotInfo(String info) {
        // Parsing happens on the calling thread, and only the view updates are posted. Entries are
        // read by position: index 0 is the name, 1 is the role, and 2 is a birthday in
        // milliseconds that CommonUtils turns into a date.
        final List<Info> infoList = new Gson().fromJson(info, new TypeToken<List<Info>>() {
        }.getType());
        // An empty list changes nothing. A list with two entries sets the name and role and leaves
        // the birthday text as it was.
        if (infoList.size() > 0) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    mRobotNameTextView.setText(infoList.get(0).value);
                    if (infoList.size() > 1) {
                        mRobotRoleTextView.setText(infoList.get(1).value);
                    }
                    if (infoList.size() > 2) {
                        mBirthdayTextView.setText(CommonUtils.timeInMillisToDate(infoList.get(2).value));
                    }
                }
            });
        }
    }

    @Override
    void startOnClickPetBottomBar(Class<? extends Activity> activity) {
        // The presenter chooses the class; this only builds and commits the transaction through
        // the base view.
        beginActivityTransaction(activity).setImmediately(true).commit();
    }

    @OnClick(R.id.kiwi_face_re)
    void onClickFaceNormalAnimation() {
        // Tapping the normal face only logs an analytics event.
        FlurryAnalyticsHelper.logEvent("pet_robot_animation");
    }
}
