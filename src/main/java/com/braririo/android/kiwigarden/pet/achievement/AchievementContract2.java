/*
 * A second presenter and view pairing for achievements. The presenter has the same three load
 * calls. The view receives PetTask lists to show and PetItem lists of already achieved entries,
 * and it opens an intro for an AchievementRecyclerAdapter2.PetAchiev item.
 */
package com.braririo.android.kiwigarden.pet.achievement;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.lib.miboserviceclient.model.pet.PetItem;
import com.braririo.lib.miboserviceclient.model.pet.PetTask;

import java.util.List;

public interface AchievementContract2 {
    abstract class Presenter extends BasePresenter<AchievementContract2.View> {
        public abstract void loadAchievements();
        public abstract void loadAlreadyAchs();
        public abstract void loadNotAchs();
    }

    abstract class View extends BaseView<AchievementContract2.Presenter> {
        public abstract void updateAlreadyAchs(List<PetItem> items);
        public abstract void showAchievements(List<PetTask> items);
        public abstract void startIntroAchievement(AchievementRecyclerAdapter2.PetAchiev item);
    }
}
