/*
 * Defines the view and presenter pair for the search screen as two nested abstract classes typed
 * to each other, so SearchActivity can wire a SearchPresenter to a SearchFragment through
 * attachView. The view side covers search results, contact and home screens, and the authorization
 * dialogs. The presenter side covers scanning, authorization and resetting login info.
 */
package com.braririo.android.kiwigarden.oobe.search;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Robot;

public interface SearchContract {
    abstract class View extends BaseView<SearchContract.Presenter> {

        public abstract void showSearchFinishUi();

        public abstract void showNoSearchResultUi();

        public abstract void showRobot(Robot robot);

        abstract public void showHomeUi();

        public abstract void showNoConnectResultUi();

        public abstract void showAddContactUi(String openId, boolean isUseNickName);

        public abstract void showOobeContactUi(String oobeName);

        public abstract void showNotifyRobotNeedInitDialog();

        public abstract void showMijiaAuthDialog();

        public abstract void startMijiaMarket();

        public abstract void showMijiaAuthFailDialog(String resolveContactOpenId);

        /**
         * Unlike the other view methods, this one returns a value the presenter can read instead
         * of changing what is displayed.
         */
        public abstract boolean isMijiaInstalled();
    }

    abstract class Presenter extends BasePresenter<SearchContract.View> {
        abstract public void startScan(boolean clearAdapter);

        abstract public void stopScan();

        abstract public String getUnresolvedContacts();

        abstract public void startMijiaAuthorization();

        abstract public void cancelMijiaAuthorization();

        abstract public void resetLoginInfo();
    }
}
