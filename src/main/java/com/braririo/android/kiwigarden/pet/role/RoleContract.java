/*
 * Pairs the role screen's view and presenter. The presenter loads roles, and the view shows them
 * and opens the intro screen for the role the user chose.
 */
package com.braririo.android.kiwigarden.pet.role;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.lib.miboserviceclient.model.pet.PetRole;

import java.util.List;

public interface RoleContract {
    abstract class View extends BaseView<Presenter> {
        public abstract void showRoles(List<PetRole> roles);

        public abstract void startIntroRole(PetRole role);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadRoles();
    }
}
