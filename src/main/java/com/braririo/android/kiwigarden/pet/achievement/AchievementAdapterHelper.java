/*
 * Callback through which the achievement list reports a tapped achievement.
 */
package com.braririo.android.kiwigarden.pet.achievement;

import com.braririo.lib.miboserviceclient.model.pet.PetAchievement;

public interface AchievementAdapterHelper {
    void onItemClick(PetAchievement item);
}
