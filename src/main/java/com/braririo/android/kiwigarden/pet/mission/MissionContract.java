/*
 * Pairs the mission screen's presenter and view as abstract classes. The presenter loads missions,
 * and the view shows the loaded list and opens a mission's intro screen. MissionPresenter and
 * MissionFragment extend these.
 */
package com.braririo.android.kiwigarden.pet.mission;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.lib.miboserviceclient.model.pet.PetMission;

import java.util.List;

public interface MissionContract {
    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadMissions();
    }

    abstract class View extends BaseView<MissionContract.Presenter> {
        public abstract void showMissions(List<PetMission> missionList);
        public abstract void startIntroMission(PetMission selectMission);
    }
}
