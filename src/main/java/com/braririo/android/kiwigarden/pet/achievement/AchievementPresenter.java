/*
 * Presenter for the first achievement screen. loadAchievements asks the service for the user's pet
 * achievements on an IO thread and gives the list to the view's showAchievements on the main
 * thread. Errors are only logged, so the view receives nothing on failure. Item clicks are passed
 * straight to the view's startIntroAchievement. loadNotAchs and loadAlreadyAchs have empty bodies.
 */
package com.braririo.android.kiwigarden.pet.achievement;

import com.braririo.android.kiwigarden.analytics.FlurryAnalyticsHelper;
import com.braririo.android.kiwigarden.data.database.DataService;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.Achievement;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.pet.PetAchievement;
import com.braririo.lib.miboserviceclient.model.pet.PetAchievementsResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AchievementPresenter extends AchievementContract.Presenter implements AchievementAdapterHelper {
    private static final String TAG = "AchievementPresenter";

    public static final int ACHIEVEMENT_NOT = 0x0;
    public static final int ACHIEVEMENT_ALREADY = 0x1;

    private DataService<Achievement> mDataService;
    private AppProperties mAppProperties;
    private MiboServiceClient mMiboServiceClient;

    private List<PetAchievement> mAchievementList;

    /**
     * Only stores the three collaborators; no request is made until loadAchievements.
     */
    public AchievementPresenter(RealmDataService<Achievement> dataService, AppProperties appProperties, MiboServiceClient miboServiceClient) {
        mDataService = dataService;
        mAppProperties = appProperties;
        mMiboServiceClient = miboServiceClient;
    }

    @Override
    public void loadNotAchs() {

    }

    @Override
    public void loadAlreadyAchs() {

    }

    @Override
    public void loadAchievements() {
        // Logged before the request; the success handler ends it as a timed event.
        FlurryAnalyticsHelper.logEvent("fetch_achievements");
        // The access token is read from the stored authorization at each call, so a newer token is
        // picked up on the next load.
        mMiboServiceClient.getPetAchievementsRx(
                mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PetAchievementsResponse>() {
                    @Override
                    public void accept(PetAchievementsResponse petAchievementsResponse) throws Exception {
                        FlurryAnalyticsHelper.endTimedEvent("fetch_achievements");

                        // The response data is passed to the view as it arrives, with no filtering
                        // or sorting.
                        List<PetAchievement> petAchievements = petAchievementsResponse.getData();

                        mView.showAchievements(petAchievements);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failure is only reported; showAchievements is not called, so the view
                        // keeps whatever it showed before.
                        FlurryAnalyticsHelper.logError(TAG, "Fetch achievement error", throwable);
                    }
                });
    }

    @Override
    public void onItemClick(PetAchievement achievement) {
        // Receives clicks as the adapter helper and forwards the chosen achievement without
        // changing it.
        mView.startIntroAchievement(achievement);
    }
}
