/*
 * Pairs the food screen's view and presenter: the presenter fetches items through loadItems and
 * hands them back to the view through showFoods.
 */
package com.braririo.android.kiwigarden.pet.food;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.lib.miboserviceclient.model.pet.PetItem2;

import java.util.List;

public interface FoodContract {
    abstract class View extends BaseView<Presenter> {

        public abstract void showFoods(List<PetItem2> petItems);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadItems();
    }
}
