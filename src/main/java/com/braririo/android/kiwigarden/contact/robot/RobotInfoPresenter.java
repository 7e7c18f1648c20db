/*
 * Supplies the Robot for the info screen straight from the ROBOT entry in AppProperties.
 */
package com.braririo.android.kiwigarden.contact.robot;

import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;

public class RobotInfoPresenter extends RobotInfoContract.Presenter {

    private AppProperties mAppProperties;

    public RobotInfoPresenter(AppProperties appProperties) {
        mAppProperties = appProperties;
    }

    @Override
    public Robot getRobotInfo() {
        // Nothing is cached, so each call reflects whatever Robot is stored at that moment.
        return mAppProperties.getProperty(PropertyKey.ROBOT);
    }
}
