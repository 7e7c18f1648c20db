/*
 * Presenter for AchievementFragment2. loadAchievements fetches up to 300 pet tasks, keeps those
 * for the role shown in the fragment's static instance, and gives them to showAchievements on the
 * main thread, or gives an empty list on failure. The fragment then calls loadAlreadyAchs, which
 * fetches the user's "mission" items by Mibo id and passes them to updateAlreadyAchs. attachView
 * must be called before any load, because every callback uses mView.
 */
package com.braririo.android.kiwigarden.pet.achievement;

import android.util.Log;

import com.braririo.android.kiwigarden.analytics.FlurryAnalyticsHelper;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.pet.PetItem;
import com.braririo.lib.miboserviceclient.model.pet.PetItemsRequest;
import com.braririo.lib.miboserviceclient.model.pet.PetItemsResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetTask;
import com.braririo.lib.miboserviceclient.model.pet.PetTaskRequest;
import com.braririo.lib.miboserviceclient.model.pet.PetTasksResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


public class AchievementPresenter2 extends AchievementContract2.Presenter implements AchievementAdapterItemClickListener {
    private static final String TAG = "AchievementPresenter";

    public static final int ACHIEVEMENT_NOT = 0x0;
    public static final int ACHIEVEMENT_ALREADY = 0x1;

    /**
     * Read once in the constructor; a token stored later is not seen until a new presenter is
     * built.
     */
    private String mAccessToken;
    /**
     * Kept as a string and parsed to a long in loadAlreadyAchs.
     */
    private String mMiboID;
    private AppProperties mAppProperties;
    private MiboServiceClient mMiboServiceClient;

    /**
     * Typed as the concrete fragment so the callbacks can call its methods directly; it is set in
     * attachView.
     */
    private AchievementFragment2 mView;

    public AchievementPresenter2(AppProperties appProperties, MiboServiceClient miboServiceClient) {
        mAppProperties = appProperties;
        mMiboServiceClient = miboServiceClient;

        // Requires the authorization property to be present when the presenter is built, since
        // getAccess_token is called on it at once.
        mAccessToken = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        mMiboID = mAppProperties.getProperty(PropertyKey.MIBO_ID);
    }

    @Override
    public void loadNotAchs() {

    }

    @Override
    public void loadAchievements() {
        FlurryAnalyticsHelper.logEvent("fetch_achievements");

        PetTaskRequest request = new PetTaskRequest();
        // The task list is requested in a single page of at most 300 entries.
        request.setLimit(300);

        mMiboServiceClient.getPetTasksRx(mAccessToken, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PetTasksResponse>() {
                    @Override
                    public void accept(PetTasksResponse petTaskResponse) throws Exception {
                        FlurryAnalyticsHelper.endTimedEvent("fetch_achievements");

                        List<PetTask> petTasks = petTaskResponse.getPetTasks();

                        // The role is taken from the static instance each time a response arrives,
                        // so it reflects the role at that moment rather than when the request was
                        // sent.
                        int curRole = AchievementFragment2.getInstance().getCurrentRoleNum();

                        for (Iterator<PetTask> iTasks = petTasks.iterator(); iTasks.hasNext();) {
                            PetTask task = iTasks.next();
                            // keep only tasks of the current role, except ids 0 and 10000
                            if (task.getRoles().contains(String.valueOf(curRole+1)) && task.getId().intValue() != 0 && task.getId().intValue() != 10000)
                                continue;

                            // Removes through the iterator, which edits the response list in place
                            // without a ConcurrentModificationException.
                            iTasks.remove();
                        }

                        mView.showAchievements(petTasks);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure an empty list is shown, so the progress bar does not stay
                        // visible.
                        Log.e(TAG, "ERROR:"+throwable.getMessage());

                        FlurryAnalyticsHelper.logError(TAG, "Fetch achievement error", throwable);

                        // Also ends the chain, because showAchievements goes on to call
                        // loadAlreadyAchs.
                        mView.showAchievements(new ArrayList<PetTask>());
                    }
                });
    }

    @Override
    public void onItemClick(AchievementRecyclerAdapter2.PetAchiev achievement) {
        mView.startIntroAchievement(achievement);
    }

    @Override
    public void loadAlreadyAchs() {
        Log.d(TAG, "loadAlreadyAchs");

        // Without a Mibo id no earned items are fetched, and the grid stays without earned marks.
        if (mMiboID == null || mMiboID.isEmpty())
            return;

        PetItemsRequest request = new PetItemsRequest();
        // Only items of type "mission" are requested as earned achievements.
        request.setType("mission");

        mMiboServiceClient.getPetItemsByMiboIdRx(
                mAccessToken,
                Long.parseLong(mMiboID),
                request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PetItemsResponse>() {
                    @Override
                    public void accept(PetItemsResponse petItemsResponse) throws Exception {
                        List<PetItem> petItems = petItemsResponse.getPetItems();

                        mView.updateAlreadyAchs(petItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failure is only logged; updateAlreadyAchs is not called, so earned marks
                        // stay as they were.
                        Log.d(TAG, "fail:" + throwable.toString());
                    }
                });
    }


    public void attachView(AchievementFragment2 fragment) {
        mView = fragment;
        // The fragment gets its presenter reference before the base attach runs.
        mView.setPresenter(AchievementPresenter2.this);
        // The base class puts the presenter on EventBus only if it has @Subscribe methods.
        super.attachView(fragment);
    }
}
