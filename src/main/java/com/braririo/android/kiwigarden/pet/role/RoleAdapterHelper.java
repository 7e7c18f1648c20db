/*
 * Click callback from the role grid adapter, implemented by RolePresenter.
 */
package com.braririo.android.kiwigarden.pet.role;

import com.braririo.lib.miboserviceclient.model.pet.PetRole;

public interface RoleAdapterHelper {
    void onItemClick(PetRole role);
}
