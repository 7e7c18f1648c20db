/*
 * Click callback from MissionRecyclerAdapter, implemented by MissionPresenter.
 */
package com.braririo.android.kiwigarden.pet.mission;

import com.braririo.lib.miboserviceclient.model.pet.PetMission;

public interface MissionAdapterHelper {
    void onItemClick(PetMission mission);
}
