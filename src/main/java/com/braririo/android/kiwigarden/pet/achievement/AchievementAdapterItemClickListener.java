/*
 * Callback for a tapped item of AchievementRecyclerAdapter2's PetAchiev list.
 */
package com.braririo.android.kiwigarden.pet.achievement;

public interface AchievementAdapterItemClickListener {
    void onItemClick(AchievementRecyclerAdapter2.PetAchiev item);
}
