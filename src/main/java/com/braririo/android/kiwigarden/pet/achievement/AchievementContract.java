/*
 * Pairs the achievement presenter with its view. The presenter offers three loads: all
 * achievements, achieved ones and not yet achieved ones. The view shows a PetAchievement list or
 * opens one achievement's intro screen.
 */
package com.braririo.android.kiwigarden.pet.achievement;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.lib.miboserviceclient.model.pet.PetAchievement;

import java.util.List;

public interface AchievementContract {
    abstract class Presenter extends BasePresenter<AchievementContract.View> {
        public abstract void loadAchievements();
        public abstract void loadAlreadyAchs();
        public abstract void loadNotAchs();
    }

    abstract class View extends BaseView<AchievementContract.Presenter> {
        public abstract void showAchievements(List<PetAchievement> achievements);
        public abstract void startIntroAchievement(PetAchievement achievement);
    }
}
