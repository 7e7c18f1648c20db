/*
 * Fetches decorations from the remote service and passes them, and clicked items, to the view.
 * loadDecos sends a request authorized with the stored access token, runs it on the IO scheduler
 * and delivers the result on the main thread to showDecos. Failures are only logged. Because the
 * presenter is also the adapter's click helper, onItemClick forwards the decoration straight to
 * startSendItem.
 */
package com.braririo.android.kiwigarden.pet.deco;

import com.braririo.android.kiwigarden.analytics.FlurryAnalyticsHelper;
import com.braririo.android.kiwigarden.data.database.DataService;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.Deco;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.pet.PetDecoration;
import com.braririo.lib.miboserviceclient.model.pet.PetDecorationsRequest;
import com.braririo.lib.miboserviceclient.model.pet.PetDecorationsResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DecoPresenter extends DecoContract.Presenter implements DecoAdapterHelper {
    private static final String TAG = "DecoPresenter";
    private DataService<Deco> mDataService;
    private AppProperties mAppProperties;
    private MiboServiceClient mMiboServiceClient;

    public DecoPresenter(RealmDataService<Deco> dataService, AppProperties appProperties,
                         MiboServiceClient miboServiceClient) {
        mDataService = dataService;
        mAppProperties = appProperties;
        mMiboServiceClient = miboServiceClient;
    }

    @Override
    public void loadDecos() {
        FlurryAnalyticsHelper.logEvent("fetch_decorations");
        // The access token is read from the stored authorization each time this method is called.
        // The returned subscription is not kept.
        mMiboServiceClient.getPetDecorationsRx(mAppProperties.getProperty(PropertyKey.AUTHORIZATION)
                        .getAccess_token(), new PetDecorationsRequest()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PetDecorationsResponse>() {
                    @Override
                    public void accept(PetDecorationsResponse petDecorationsResponse) throws Exception {
                        // Ends the timed event that the logEvent call above started under the same
                        // name.
                        FlurryAnalyticsHelper.endTimedEvent("fetch_decorations");
                        List<PetDecoration> petDecos = petDecorationsResponse.getPetDecorations();
                        // Runs on the main thread because of observeOn, so the view can update its
                        // widgets directly.
                        mView.showDecos(petDecos);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only logged: the view gets no call, so its progress bar is left showing.
                        FlurryAnalyticsHelper.logError(TAG, "Fetch decoration error", throwable);
                    }
                });
    }

    @Override
    public void onItemClick(PetDecoration deco) {
        mView.startSendItem(deco);
    }
}
