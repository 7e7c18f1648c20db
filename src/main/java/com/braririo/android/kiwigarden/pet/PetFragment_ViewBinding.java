/*
 * Wires the pet screen's layout to a PetFragment. The constructor finds each required view under
 * the given root and stores it in the fragment's fields. It also installs click forwarding on five
 * of those views and reads two theme colors. unbind later reverses the view part. The five
 * clickable views are kept in private fields so unbind can detach their listeners, and unbind may
 * run only once.
 */
package com.braririo.android.kiwigarden.pet;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.braririo.android.kiwigarden.R;

public class PetFragment_ViewBinding<T extends PetFragment> implements Unbinder {
    /**
     * Fragment that receives the views; it becomes null after unbind, and that is how a repeated
     * unbind is detected.
     */
    protected T target;

    /**
     * Held only so unbind can remove the listener installed on this view; the next four fields
     * serve the same purpose.
     */
    private View feedBtnView;
    private View missionBtnView;
    private View achievementBtnView;
    private View roleBtnView;
    private View kiwiFaceNormalView;

    @UiThread
    public PetFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the root has no view with this id; the description string names both the field
        // and the click method in that error.
        view = Utils.findRequiredView(source, R.id.feed_btn, "field 'mFeedBtn' and method 'OnClickFeedBtn'");
        // Checks that the found view is a LinearLayout before storing it, and fails with the field
        // name otherwise.
        target.mFeedBtn = Utils.castView(view, R.id.feed_btn, "field 'mFeedBtn'", LinearLayout.class);
        feedBtnView = view;
        // The debouncing listener drops repeat taps that arrive before the first one is handled,
        // so a quick double tap calls the handler once. The anonymous class captures the final
        // target, so the view keeps the fragment reachable until unbind clears the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickFeedBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.mission_btn, "field 'mMissionBtn' and method 'OnClickMissionBtn'");
        target.mMissionBtn = Utils.castView(view, R.id.mission_btn, "field 'mMissionBtn'", LinearLayout.class);
        missionBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickMissionBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.achievement_btn, "field 'mAchievementBtn' and method 'OnClickAchievementBtn'");
        target.mAchievementBtn = Utils.castView(view, R.id.achievement_btn, "field 'mAchievementBtn'", LinearLayout.class);
        achievementBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickAchievementBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.role_btn, "field 'mRoleBtn' and method 'OnClickRoleBtn'");
        target.mRoleBtn = Utils.castView(view, R.id.role_btn, "field 'mRoleBtn'", LinearLayout.class);
        roleBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickRoleBtn();
            }
        });
        // This animation view only gets a field; unlike the next one it has no click handler and
        // no stored view.
        target.mKiwiFaceStart = Utils.findRequiredViewAsType(source, R.id.kiwi_face_start, "field 'mKiwiFaceStart'", LottieAnimationView.class);
        view = Utils.findRequiredView(source, R.id.kiwi_face_re, "field 'mKiwiFaceNormal' and method 'onClickFaceNormalAnimation'");
        target.mKiwiFaceNormal = Utils.castView(view, R.id.kiwi_face_re, "field 'mKiwiFaceNormal'", LottieAnimationView.class);
        kiwiFaceNormalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFaceNormalAnimation();
            }
        });
        target.mRobotNameTextView = Utils.findRequiredViewAsType(source, R.id.robot_name, "field 'mRobotNameTextView'", TextView.class);
        target.mRobotRoleTextView = Utils.findRequiredViewAsType(source, R.id.robot_role, "field 'mRobotRoleTextView'", TextView.class);
        target.mConnectStatusTextView = Utils.findRequiredViewAsType(source, R.id.connect_status, "field 'mConnectStatusTextView'", TextView.class);
        target.petRootLayout = Utils.findRequiredViewAsType(source, R.id.pet_rootLayout, "field 'petRootLayout'", RelativeLayout.class);
        target.bottombarPetLayout = Utils.findRequiredViewAsType(source, R.id.bottombar_pet, "field 'bottombarPetLayout'", LinearLayout.class);
        target.mBatteryTextView = Utils.findRequiredViewAsType(source, R.id.battery, "field 'mBatteryTextView'", TextView.class);
        target.mBirthdayTextView = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'mBirthdayTextView'", TextView.class);
        target.mFullnessTextView = Utils.findRequiredViewAsType(source, R.id.fullness, "field 'mFullnessTextView'", TextView.class);

        // Colors are resolved with the source view's context and theme, so themed color resources
        // give the value for the theme in use.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.petBackgroundColor = Utils.getColor(res, theme, R.color.petBackgroundColor);
        target.disconnectedColor= Utils.getColor(res, theme, R.color.disconnectedColor);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, since target is cleared at the end of the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the view fields lets the view tree be collected while the fragment lives on;
        // the two color fields are ints and need no clearing.
        target.mFeedBtn = null;
        target.mMissionBtn = null;
        target.mAchievementBtn = null;
        target.mRoleBtn = null;
        target.mKiwiFaceStart = null;
        target.mKiwiFaceNormal = null;
        target.mRobotNameTextView = null;
        target.mRobotRoleTextView = null;
        target.mConnectStatusTextView = null;
        target.petRootLayout = null;
        target.bottombarPetLayout = null;
        target.mBatteryTextView = null;
        target.mBirthdayTextView = null;
        target.mFullnessTextView = null;

        // Removing each listener breaks the link from the view back to the fragment; the stored
        // views are non-null only between construction and unbind.
        feedBtnView.setOnClickListener(null);
        feedBtnView = null;
        missionBtnView.setOnClickListener(null);
        missionBtnView = null;
        achievementBtnView.setOnClickListener(null);
        achievementBtnView = null;
        roleBtnView.setOnClickListener(null);
        roleBtnView = null;
        kiwiFaceNormalView.setOnClickListener(null);
        kiwiFaceNormalView = null;

        // Cleared last so that any later unbind call hits the guard above.
        this.target = null;
    }
}
