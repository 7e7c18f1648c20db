/*
 * Callback an accessories adapter uses to report a tapped decoration.
 */
package com.braririo.android.kiwigarden.pet.accessories;

public interface AccessoriesAdapterListener {
    void onItemClick(AccessoriesRecyclerAdapter.PetDeco decoration);
}
