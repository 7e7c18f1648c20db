/*
 * Pairs the robot info screen's view and presenter; the view adds nothing to BaseView, and the
 * presenter's one job is supplying the Robot to display.
 */
package com.braririo.android.kiwigarden.contact.robot;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Robot;

public interface RobotInfoContract {
    abstract class View extends BaseView<Presenter> {

    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract Robot getRobotInfo();
    }
}
