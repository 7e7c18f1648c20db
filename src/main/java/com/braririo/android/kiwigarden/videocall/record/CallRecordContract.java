/*
 * Declares the two roles of the call record screen as abstract classes: a presenter that loads
 * records, optionally forcing a reload, and a view that receives either the loaded list or an
 * error.
 */
package com.braririo.android.kiwigarden.videocall.record;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.CallRecord;

import java.util.List;

public interface CallRecordContract {
    abstract class View extends BaseView<Presenter> {
        public abstract void showCallRecords(List<CallRecord> records);

        public abstract void showError();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadCallRecord(boolean forceReload);
    }
}
