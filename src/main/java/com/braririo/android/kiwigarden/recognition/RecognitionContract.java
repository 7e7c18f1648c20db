/*
 * Defines the two halves of the recognition screen. The presenter starts, cancels and finishes
 * recognition and reports success and robot connection. The view switches to the contact list or
 * home, or shows success and fail results in Oobe and plain variants.
 */
package com.braririo.android.kiwigarden.recognition;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.Contact;

public interface RecognitionContract {
    abstract class Presenter extends BasePresenter<View> {
        public abstract void startRecognition(Contact contact);
        public abstract void cancelRecognition();
        public abstract void finishRecognition();
        public abstract boolean isRecognitionSuccess();
        public abstract boolean isRobotConnected();
    }

    abstract class View extends BaseView<Presenter> {
        public abstract void showContactListUi();
        public abstract void showHomeUi();
        public abstract void showOobeRecognizeSuccessUi(Contact contact);
        public abstract void showRecognizeSuccessUi(Contact contact);
        public abstract void showOobeRecognizeFailUi(Contact contact);
        public abstract void showRecognizeFailUi(Contact contact);
    }
}
