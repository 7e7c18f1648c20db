/*
 * Declares the two halves of the decoration screen. The view shows a list of decorations and
 * starts sending a chosen one, and the presenter loads that list.
 */
package com.braririo.android.kiwigarden.pet.deco;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.lib.miboserviceclient.model.pet.PetDecoration;

import java.util.List;

public interface DecoContract {
    abstract class View extends BaseView<Presenter> {
        public abstract void showDecos(List<PetDecoration> decos);

        public abstract void startSendItem(PetDecoration deco);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadDecos();
    }
}
