/*
 * Fetches the pet item list from the service and passes it to the attached FoodFragment. The
 * access token is read once in the constructor and reused for every request. attachView must run
 * before loadItems, so that mView is set when the response comes back. The request runs on an
 * RxJava I/O thread, and its result is delivered on the Android main thread.
 */
package com.braririo.android.kiwigarden.pet.food;

import android.util.Log;

import com.braririo.android.kiwigarden.analytics.FlurryAnalyticsHelper;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.pet.PetItem2;
import com.braririo.lib.miboserviceclient.model.pet.PetItemsRequest2;
import com.braririo.lib.miboserviceclient.model.pet.PetItemsResponse2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;


public class FoodPresenter extends FoodContract.Presenter  {
    private static final String TAG = FoodPresenter.class.getSimpleName();

    private AppProperties mAppProperties;
    private MiboServiceClient mMiboServiceClient;
    /**
     * Set only in attachView; the success handler calls it without a null check.
     */
    private FoodFragment mView;
    private String mAccessToken;
    private boolean mLoadLastOneItem = false;

    public FoodPresenter(AppProperties appProperties, MiboServiceClient miboServiceClient) {
        mAppProperties = appProperties;
        mMiboServiceClient = miboServiceClient;
        // Assumes the authorization property is stored; this presenter never reads the token again
        // afterwards.
        mAccessToken = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
    }

    @Override
    public void loadItems() {
        PetItemsRequest2 request = new PetItemsRequest2();

        FlurryAnalyticsHelper.logEvent("fetch_foods");

        if(!mLoadLastOneItem) {
            // The network call runs on an I/O thread and both consumers run on the main thread, so
            // showFoods touches views on the thread that owns them.
            mMiboServiceClient.getPetItemsRx(mAccessToken, request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PetItemsResponse2>() {
                        @Override
                        public void accept(PetItemsResponse2 petItemsResponse) throws Exception {
                            FlurryAnalyticsHelper.endTimedEvent("fetch_foods");
                            List<PetItem2> petItems = petItemsResponse.getPetItems();
                            mView.showFoods(petItems);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Failures are only logged and reported; the view keeps its progress
                            // bar and its current list.
                            Log.e(TAG, "ERROR:" + throwable.getMessage());
                            FlurryAnalyticsHelper.logError(TAG, "Fetch achievement error", throwable);
                        }
                    });

        }
    }

    public void attachView(FoodFragment view) {
        mView = view;
        mView.setPresenter(this);

        // The base class puts the presenter on EventBus only if it has @Subscribe methods.
        super.attachView(view);
    }

}
