/*
 * Fetches the pet's decoration catalog and the list of decorations already owned, and hands both
 * to an AccessoriesFragment. Requests run on the IO scheduler and results come back on the Android
 * main thread. There, catalog entries are filtered by the current role and sorted into one list
 * per AccessoriesSection. The view must be attached through attachView before a response arrives,
 * because both success paths call into mView. Grid taps come back through
 * AccessoriesAdapterListener and are passed on to the view.
 */
package com.braririo.android.kiwigarden.pet.accessories;

import android.util.Log;

import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.pet.achievement.AchievementFragment2;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.pet.PetDecoration2;
import com.braririo.lib.miboserviceclient.model.pet.PetDecorationsRequest;
import com.braririo.lib.miboserviceclient.model.pet.PetDecorationsResponse2;
import com.braririo.lib.miboserviceclient.model.pet.PetItem;
import com.braririo.lib.miboserviceclient.model.pet.PetItemsRequest;
import com.braririo.lib.miboserviceclient.model.pet.PetItemsResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;


public class AccessoriesPresenter extends AccessoriesContract.Presenter
        implements AccessoriesAdapterListener {
    private static final String TAG = AccessoriesPresenter.class.getSimpleName();
    private AppProperties mAppProperties;
    private MiboServiceClient mMiboServiceClient;
    private AccessoriesFragment mView;
    private int mCurrentPage;
    /**
     * One list per section, indexed by AccessoriesSection ordinal. The same array and lists are
     * reused on every load and handed to the view.
     */
    private List<PetDecoration2>[] acceList;
    private String mMiboID = null;
    private String mAccessToken;

    /**
     * Order matters: the ordinals index acceList and the adapter's section argument. The last
     * constant only supplies the count, 7.
     */
    public enum AccessoriesSection {
        EYES,
        HEAD,
        NOSE,
        MOUTH,
        CHEEK,
        FULL_FACE,
        EFFECT,
        TOTAL_ACCESSORIES_SECTION_COUNT;
    }

    public AccessoriesPresenter(AppProperties appProperties, MiboServiceClient miboServiceClient) {
        this.mCurrentPage = 1;
        this.mAppProperties = appProperties;
        this.mMiboServiceClient = miboServiceClient;
        // Seven empty lists, one for each of EYES through EFFECT; TOTAL_ACCESSORIES_SECTION_COUNT
        // itself gets no list.
        this.acceList = new List[AccessoriesSection.TOTAL_ACCESSORIES_SECTION_COUNT.ordinal()];
        for (int i = 0; i < AccessoriesSection.TOTAL_ACCESSORIES_SECTION_COUNT.ordinal(); i++) {
            acceList[i] = new ArrayList<>();
        }
        // Token and ID are read once here, so later changes to these properties are not seen by
        // this presenter.
        mAccessToken = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        mMiboID = mAppProperties.getProperty(PropertyKey.MIBO_ID);
    }

    @Override
    public void loadAccessories() {
        PetDecorationsRequest request = new PetDecorationsRequest();
        // Asks for up to 300 decorations in one call; only the page that comes back is used.
        request.setLimit(300);
        // cleanup sections content
        for (int i = 0; i < AccessoriesSection.TOTAL_ACCESSORIES_SECTION_COUNT.ordinal(); i++) {
            acceList[i].clear();
        }
        mMiboServiceClient.getPetAccessoriesRx(mAccessToken, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PetDecorationsResponse2>() {
                    @Override
                    public void accept(PetDecorationsResponse2 petDecorationsResponse) throws Exception {
                        mCurrentPage = petDecorationsResponse.getQueryResult().getCurrentPage();
                        List<PetDecoration2> decos = petDecorationsResponse.getPetDecorations();
                        int mCurPage = petDecorationsResponse.getQueryResult().getCurrentPage();
                        int mTotalPage = petDecorationsResponse.getQueryResult().getTotalPages();
                        int nowRole = AchievementFragment2.getInstance().getCurrentRoleNum();
                        // keep only visible decorations that belong to the current role
                        for (PetDecoration2 deco : decos) {
                            // Roles are stored as strings counted from 1, while the role number
                            // counts from 0, so role 0 matches "1". A visibility of 0 hides the
                            // decoration.
                            if (deco.getRoles().contains(String.valueOf(nowRole + 1))
                                    && deco.getVisibility() != 0) {
                                acceList[getUIindex(deco.getCatalog())].add(deco);
                            }
                        }
                        // The view receives the same list array that the next loadAccessories call
                        // clears.
                        mView.showAccessories(acceList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged. The view is not told, and the section lists
                        // stay empty after the clear above.
                        Log.e(TAG, "ERROR:" + throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadGotDeco() {
        Log.d(TAG, "loadAlreadyAchs");
        // Without a stored ID nothing is requested and updateGotDeco is never called.
        if (mMiboID != null && !mMiboID.isEmpty()) {
            PetItemsRequest petItemsRequest = new PetItemsRequest();
            petItemsRequest.setType("decoration");
            // The ID must be a decimal number. Otherwise Long.parseLong throws on the calling
            // thread before any request is made.
            mMiboServiceClient.getPetItemsByMiboIdRx(mAccessToken, Long.parseLong(mMiboID), petItemsRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PetItemsResponse>() {
                        @Override
                        public void accept(PetItemsResponse petItemsResponse) throws Exception {
                            List<PetItem> items = petItemsResponse.getPetItems();
                            mView.updateGotDeco(items);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.d(TAG, "fail:" + throwable.toString());
                        }
                    });
        }
    }

    /**
     * Maps a server catalog number to a section ordinal. Values 1 to 6 give EYES through
     * FULL_FACE, and every other value, such as 0 or 9, falls into EFFECT (ordinal 6).
     */
    public static int getUIindex(int catalog) {
        switch (catalog) {
            case 1:
                return AccessoriesSection.EYES.ordinal();
            case 2:
                return AccessoriesSection.HEAD.ordinal();
            case 3:
                return AccessoriesSection.NOSE.ordinal();
            case 4:
                return AccessoriesSection.MOUTH.ordinal();
            case 5:
                return AccessoriesSection.CHEEK.ordinal();
            case 6:
                return AccessoriesSection.FULL_FACE.ordinal();
            default:
                return AccessoriesSection.EFFECT.ordinal();

        }
    }

    /**
     * Links the view and the presenter both ways, then lets the base class put the presenter on the
     * default EventBus if it has @Subscribe methods.
     */
    public void attachView(AccessoriesFragment frag) {
        mView = frag;
        mView.setPresenter(this);
        super.attachView(frag);
    }

    @Override
    public void onItemClick(AccessoriesRecyclerAdapter.PetDeco deco) {
        // Opening the chosen decoration is left to the view.
        mView.startAccessories(deco);
    }
}
