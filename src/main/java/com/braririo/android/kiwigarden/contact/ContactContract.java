/*
 * Pairs abstract presenters and views for two screens, each view typed to its presenter and each
 * presenter to its view through BasePresenter and BaseView. The unresolved pair creates and syncs
 * a contact by nickname and opens recognition; the record pair loads call records when needed and
 * dials the robot.
 */
package com.braririo.android.kiwigarden.contact;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.model.Contact;

import java.util.List;

/**
 * Contracts of the unresolved-contact screen and the robot call record screen.
 */
public interface ContactContract {
    abstract class UnresolvePresenter extends BasePresenter<UnresolvedView> {
        public abstract Contact createNewContact();

        public abstract void syncContact(String nickName);
    }

    abstract class UnresolvedView extends BaseView<UnresolvePresenter> {
        public abstract void startRecognitionView();
    }

    abstract class RecordPresenter extends BasePresenter<RecordView> {
        public abstract void loadCallRecordIfNeeded();

        public abstract void dialToRobot();
    }

    abstract class RecordView extends BaseView<RecordPresenter> {
        public abstract void showCallRecords(List<CallRecord> callRecords);

        public abstract void showDialUi();
    }
}
