/*
 * Fetches pages of food recognitions from the service and pushes them to the feed view. The
 * fragment's onResume starts with page 1 through loadRecognitions, and the adapter's onRefresh
 * bumps the page number and loads again as the grid nears its end. Three fields carry the paging
 * state: the page to request, an in-flight flag that blocks overlapping requests, and a flag set
 * once the final page has been shown, after which no more requests go out. Responses and errors
 * arrive on the main thread, where that state is updated.
 */
package com.braririo.android.kiwigarden.pet.feed;

import com.braririo.android.kiwigarden.analytics.FlurryAnalyticsHelper;
import com.braririo.android.kiwigarden.data.database.DataService;
import com.braririo.android.kiwigarden.data.database.RealmDataService;
import com.braririo.android.kiwigarden.data.model.Food;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.pet.PetRecognition;
import com.braririo.lib.miboserviceclient.model.pet.PetRecognitionsRequest;
import com.braririo.lib.miboserviceclient.model.pet.PetRecognitionsResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FeedPresenter extends FeedContract.Presenter implements FeedAdapterHelper {
    private final static String TAG = FeedPresenter.class.getSimpleName();

    private DataService<Food> mDataService;
    private AppProperties mAppProperties;
    private MiboServiceClient mMiboServiceClient;

    /**
     * Replaced by the page number the server reports on each successful response.
     */
    private int mCurrentPage = 1;
    /**
     * Once true it stays true for this presenter, so every later loadRecognitions call returns
     * early.
     */
    private boolean mLoadLastOneItem = false;
    /**
     * Set while a page request is in flight; no other page is requested until it ends.
     */
    private boolean mLoading = false;

    public FeedPresenter(RealmDataService<Food> dataService, AppProperties appProperties
            , MiboServiceClient miboServiceClient) {
        mDataService = dataService;
        mAppProperties = appProperties;
        mMiboServiceClient = miboServiceClient;
    }

    @Override
    public void loadRecognitions() {
        PetRecognitionsRequest request = new PetRecognitionsRequest();
        // Captured so the error handler can tell whether mCurrentPage still holds the page that
        // failed.
        final int requestedPage = mCurrentPage;
        request.setPage(requestedPage);
        request.setType("food");

        // This event is logged before the guard, so skipped calls log it too; its timed end is
        // logged only on success.
        FlurryAnalyticsHelper.logEvent("fetch_foods");

        // stop once the last page has been loaded, or while a page is loading
        if (mLoadLastOneItem || mLoading) {
            return;
        }
        mLoading = true;

        mMiboServiceClient.getPetRecognitionsRx(mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token(),
                request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PetRecognitionsResponse>() {
                    @Override
                    public void accept(PetRecognitionsResponse petRecognitionsResponse) throws Exception {
                        FlurryAnalyticsHelper.endTimedEvent("fetch_foods");
                        mLoading = false;

                        mCurrentPage = petRecognitionsResponse.getQueryResult().getCurrentPage();

                        List<PetRecognition> petRecognitionList = petRecognitionsResponse.getPetRecognitions();

                        int currentPage = petRecognitionsResponse.getQueryResult().getCurrentPage();
                        int totalPages = petRecognitionsResponse.getQueryResult().getTotalPages();

                        // With totalPages 4, pages 1 to 3 are appended as they arrive; page 4 is
                        // appended once and sets mLoadLastOneItem, so a second page-4 response
                        // would be dropped.
                        if (currentPage != totalPages) {
                            mView.insertRecognitions(petRecognitionList);
                        } else if (!mLoadLastOneItem) {
                            mView.insertRecognitions(petRecognitionList);
                            mLoadLastOneItem = true;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are logged and the page number is rolled back, so the next
                        // refresh requests the failed page again.
                        FlurryAnalyticsHelper.logError(TAG, "Fetch food error", throwable);
                        mLoading = false;
                        // Example: onRefresh raised the page to 3 and the request failed, so
                        // mCurrentPage drops to 2 and the next onRefresh asks for 3 again; a
                        // failed page 1 is left as is.
                        if (requestedPage > 1 && mCurrentPage == requestedPage) {
                            mCurrentPage = requestedPage - 1;
                        }
                    }
                });
    }

    @Override
    public void onSelectRecognition(int id) {

    }

    @Override
    public void onItemClick(PetRecognition petRecognition) {
        mView.startSendItem(petRecognition);
    }

    @Override
    public void onRefresh() {
        // Returning here keeps the counter from advancing while a request is in flight, which
        // would skip a page, since loadRecognitions would drop that call.
        if (mLoading) {
            return;
        }
        mCurrentPage++;
        loadRecognitions();
    }
}
