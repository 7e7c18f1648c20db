package com.braririo.android.kiwigarden.pet.deco;

import com.braririo.lib.miboserviceclient.model.pet.PetDecoration;

/**
 * Click callback from DecoRecyclerAdapter; DecoPresenter implements it.
 */
public interface DecoAdapterHelper {
    /**
     * Invoked when a decoration is clicked in the adapter
     *
     * @param deco deco selected
     */
    void onItemClick(PetDecoration deco);
}
