/*
 * Loads every stored call record on a background thread and hands the list to the record view on
 * the main thread. Around the load, the view's progress indicator is shown and then hidden, and
 * every view call checks isViewAttached first. A dial request is simply passed back to the view as
 * showDialUi.
 */
package com.braririo.android.kiwigarden.contact.callrecord;

import com.braririo.android.kiwigarden.contact.ContactContract;
import com.braririo.android.kiwigarden.data.database.Condition;
import com.braririo.android.kiwigarden.data.database.RxDataStore;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.lib.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

@Deprecated
public class CallRecordPresenter extends ContactContract.RecordPresenter{
    /**
     * Source of the call records, given by whoever creates the presenter.
     */
    private RxDataStore mDataStore;

    public CallRecordPresenter(RxDataStore dataStore) {
        mDataStore = dataStore;
    }

    @Override
    public void loadCallRecordIfNeeded() {
        // The indicator is shown right away, and again in doOnSubscribe; either way it appears
        // before the query runs.
        if(isViewAttached()){
            mView.showLoading();
        }
        mDataStore.where(CallRecord.class)
                .findAll(new Condition.Builder() {
                    @Override
                    public Condition setup(Condition condition) {
                        // The condition is returned unchanged, so no filter is applied and all
                        // CallRecord rows are loaded.
                        return condition;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if(isViewAttached()) {
                            mView.showLoading();
                        }
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(isViewAttached()) {
                            mView.hideLoading();
                        }
                    }
                })
                .subscribe(new Consumer<List<CallRecord>>() {
                    @Override
                    public void accept(List<CallRecord> callRecords) throws Exception {
                        int recordCount = callRecords.size();
                        // The word follows the count: 2 logs "Loaded 2 records", 1 logs "Loaded 1
                        // record".
                        Logger.v("Loaded " + recordCount + (recordCount > 1? " records" : " record"));
                        if(isViewAttached()) {
                            mView.showCallRecords(callRecords);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged; the view gets no message and keeps whatever list
                        // it showed before.
                        Logger.e("Failed to load call records", throwable);
                    }
                });
    }

    @Override
    public void dialToRobot() {
        // Calls the view with no attachment check, so this must only be called while a view is
        // attached; the fragment calls it from a click on its own icon.
        mView.showDialUi();
    }
}
