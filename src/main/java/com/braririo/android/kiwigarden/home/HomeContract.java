/*
 * Pairs the home screen's view and presenter as abstract classes, each typed with the other
 * through BaseView and BasePresenter. The View side covers screen navigation, connection hints,
 * the energy bar and the notification list; the Presenter side covers button clicks, connection
 * status listeners, reconnecting, and storing, building and removing push notifications.
 * HomeActivity creates the presenter and attaches the fragment as its view.
 */
package com.braririo.android.kiwigarden.home;

import android.content.Context;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.PushNotification;

import java.util.List;

public interface HomeContract {

    /**
     * Member types of an interface are implicitly public and static, so this class can be extended
     * outside the interface, but abstract methods without public can only be overridden and called
     * from this package.
     */
    abstract class View extends BaseView<Presenter> {

        abstract void updateEnergyBar(int energy);

        abstract void startDialogueActivity();

        abstract void startCustomSkillActivity();

        abstract void startAlbumActivity();

        abstract void startFamilyActivity();

        abstract void startSettingActivity();

        abstract void startMicroCodingActivity();

        abstract void startVideoRemoteControlActivity();

        abstract void startRunCmdActivity();

        abstract void startDownloadAppActivity();

        abstract void startSupportActivity();

        abstract void promptPurchaseDialog();

        public abstract void showDisconnectedHint();

        abstract void setNotifications(List<PushNotification> notifications);

        abstract void addNewNotification(PushNotification notification);

        abstract void removeNotification(PushNotification notification);

        public abstract void hideConnectRelatedHints();

        public abstract void showConnectingHint();
    }

    abstract class Presenter extends BasePresenter<View> {

        /**
         * Receives the connection status as a plain int; listeners are added and removed through
         * the two methods below.
         */
        public interface OnConnectionStatusChangeListener {
            void onChange(int status);
        }

        public abstract boolean isFunctionEnabled(int functionId);

        public abstract boolean isKebbiAir();

        public abstract void reconnect();

        public abstract void setOnConnectionStatusChangeListener(OnConnectionStatusChangeListener listener);

        public abstract void clearOnConnectionStatusChangeListener(OnConnectionStatusChangeListener listener);

        public abstract void savePushNotification(PushNotification pushNotification);

        public abstract int computeDisplayableProgress(int progress);

        public abstract void onClickAlbumButton();

        public abstract void onClickSettingButton();

        public abstract void onClickSupportButton();

        public abstract void onClickFamilyButton();

        public abstract void onClickDialogueButton();

        public abstract void onClickCustomSkillButton();

        public abstract void onClickVideoRemoteControlButton();

        public abstract void onClickMicroCodingButton();

        public abstract void onClickRunCmdButton();

        /**
         * Package-private; HomeActivity calls it once both permissions of request 100 are granted.
         */
        abstract void downloadMicroCoding();

        public abstract void reloadNotification();

        public abstract List<PushNotification> getNotificationDataMock();

        public abstract List<PushNotification> getNotificationData();

        public abstract void removeNotificationFromDatabase(PushNotification pushNotification);

        /**
         * Takes the same fields as processNotification below but returns the built
         * PushNotification instead of void.
         */
        public abstract PushNotification createNotification(Context context, long id, int createTime,
                                                            int expire, String json);

        public abstract void processNotification(Context context, long id, int createTime,
                                                 int expire, String json);

        public abstract boolean isVisitorMode();
    }
}
