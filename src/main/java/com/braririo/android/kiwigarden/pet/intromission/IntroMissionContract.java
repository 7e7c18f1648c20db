/*
 * Pairs the mission intro view and presenter types so each base class is typed against the other;
 * neither class adds members.
 */
package com.braririo.android.kiwigarden.pet.intromission;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface IntroMissionContract {

    abstract class View extends BaseView<Presenter> {

    }

    abstract class Presenter extends BasePresenter<View> {

    }
}
