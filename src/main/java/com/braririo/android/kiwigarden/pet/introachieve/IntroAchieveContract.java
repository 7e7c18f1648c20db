/*
 * Pairs the achievement intro view and presenter types so each base class is typed against the
 * other; neither class adds members.
 */
package com.braririo.android.kiwigarden.pet.introachieve;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface IntroAchieveContract {

    abstract class View extends BaseView<Presenter> {

    }

    abstract class Presenter extends BasePresenter<View> {

    }
}
