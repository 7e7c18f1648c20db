/*
 * Loads every stored magic prop and forwards taps on them. The query runs on RxJava's io scheduler
 * and its result is delivered on the main thread. The view's loading indicator is shown on
 * subscribe and hidden on termination, and a tapped prop goes straight to the view's
 * startSendItem.
 */
package com.braririo.android.kiwigarden.pet.magicprop;

import android.util.Log;

import com.braririo.android.kiwigarden.data.database.DataService;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.MagicProp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MagicPropPresenter extends MagicPropContract.Presenter implements MagicPropAdapterHelper{
    private static final String TAG = "MagicPropPresenter";
    private DataService<MagicProp> mDataService;

    public MagicPropPresenter(RealmDataService<MagicProp> dataService) {
        mDataService = dataService;
    }

    /**
     * Each view call is guarded by isViewAttached because the view may detach while the query is
     * still running. A result that arrives after detaching is dropped.
     */
    public void loadMagicProps() {
        mDataService.queryAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            mView.showLoading();
                        }
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            mView.hideLoading();
                        }
                    }
                })
                .subscribe(new Consumer<List<MagicProp>>() {
                               @Override
                               public void accept(List<MagicProp> magicPropList) throws Exception {
                                   if (isViewAttached()) {
                                       Log.v(TAG, "load magic props - list size: " + magicPropList.size());
                                       mView.showMagicProps(magicPropList);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               // Errors are only logged, and the view keeps whatever list it
                               // showed before.
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   Log.e(TAG, "load magic props - onError: " + throwable.getMessage());
                                   throwable.printStackTrace();
                               }
                           }
                );
    }

    @Override
    public void onSelectMagicProp(int id) {
    }

    /**
     * Called from the adapter's click listener when an image is tapped.
     */
    public void onItemClick(MagicProp magicProp) {
        mView.startSendItem(magicProp);
    }
}
