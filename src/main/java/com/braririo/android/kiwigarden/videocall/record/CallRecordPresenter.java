/*
 * Loads all call records for the view: the query runs on the io scheduler and results come back on
 * the main thread. The view is shown a loading state, then either the list or an error, and each
 * callback first checks that the view is still attached.
 */
package com.braririo.android.kiwigarden.videocall.record;

import com.braririo.android.kiwigarden.data.database.Condition;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CallRecordPresenter extends CallRecordContract.Presenter {

    private RxDataStore mDataStore;

    /**
     * Lets the first load run even when it is not forced; the first call clears it.
     */
    private boolean mFirstLoad = true;

    public CallRecordPresenter(RxDataStore dataStore) {
        mDataStore = dataStore;
    }

    @Override
    public void loadCallRecord(boolean forceReload) {
        // After the first call, only forced calls reach the store; an unforced call is ignored.
        if (mFirstLoad || forceReload) {
            mFirstLoad = false;
            if (isViewAttached()) {
                mView.showLoading();
            }
            // The builder returns the condition unchanged and adds no criteria, so every
            // CallRecord is requested.
            mDataStore.where(CallRecord.class).findAll(new Condition.Builder() {
                @Override
                public Condition setup(Condition cond) {
                    return cond;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<CallRecord>>() {
                        @Override
                        public void accept(List<CallRecord> results) throws Exception {
                            Logger.v("Load call records successfully");
                            // The result can arrive after the view has detached, and then it is
                            // dropped.
                            if (isViewAttached()) {
                                mView.hideLoading();
                                mView.showCallRecords(results);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.v("Failed to load call records", throwable);
                            if (isViewAttached()) {
                                mView.hideLoading();
                                mView.showError();
                            }
                        }
                    });
        }
    }
}
