/*
 * Pairs the accessories presenter and view: the presenter loads decorations and already owned
 * items, and the view shows them per section, marks owned ones and opens a chosen one.
 */
package com.braririo.android.kiwigarden.pet.accessories;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.lib.miboserviceclient.model.pet.PetDecoration2;
import com.braririo.lib.miboserviceclient.model.pet.PetItem;

import java.util.List;

public interface AccessoriesContract {
    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadAccessories();
        public abstract void loadGotDeco();
    }

    abstract class View extends BaseView<Presenter> {
        /**
         * Element i holds the decorations for section i.
         */
        public abstract void showAccessories(List<PetDecoration2>[] sectionDecorations);

        public abstract void startAccessories(AccessoriesRecyclerAdapter.PetDeco decoration);

        public abstract void updateGotDeco(List<PetItem> items);
    }
}
