/*
 * Fetches the pet missions for the stored authorization token, pushes them to the attached view,
 * and forwards item clicks from the adapter to the view. The request runs on an IO thread and its
 * result is delivered on the main thread. loadMissions can be called repeatedly, and each call
 * starts a new request.
 */
package com.braririo.android.kiwigarden.pet.mission;

import com.braririo.android.kiwigarden.analytics.FlurryAnalyticsHelper;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.pet.PetMission;
import com.braririo.lib.miboserviceclient.model.pet.PetMissionsResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MissionPresenter extends MissionContract.Presenter implements MissionAdapterHelper {
    private static final String TAG = "MissionPresenter";
    private MiboServiceClient mMiboServiceClient;
    private AppProperties mAppProperties;

    public MissionPresenter(AppProperties appProperties, MiboServiceClient miboServiceClient) {
        mAppProperties = appProperties;
        mMiboServiceClient = miboServiceClient;
    }

    @Override
    public void loadMissions() {
        FlurryAnalyticsHelper.logEvent("fetch_missions");
        // The access token is read from the AUTHORIZATION property at call time, so a token stored
        // after construction is still used.
        mMiboServiceClient.getPetMissionsRx(mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PetMissionsResponse>() {
                    @Override
                    public void accept(PetMissionsResponse petMissionsResponse) throws Exception {
                        // On success the fetch_missions event is ended and the response's mission
                        // list goes straight to the view.
                        FlurryAnalyticsHelper.endTimedEvent("fetch_missions");
                        List<PetMission> petMissions = petMissionsResponse.getPetMissions();
                        mView.showMissions(petMissions);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged and showMissions is not called, so the view
                        // keeps its previous state.
                        FlurryAnalyticsHelper.logError(TAG, "Fetch mission error", throwable);
                    }
                });
    }

    @Override
    public void onItemClick(PetMission selectMission) {
        mView.startIntroMission(selectMission);
    }
}
