/*
 * Fetches pet roles from the service on an IO thread and delivers them to the attached view on the
 * main thread. It also turns grid clicks into requests to open the role intro. loadRoles logs a
 * fetch_roles event that is ended when a response arrives.
 */
package com.braririo.android.kiwigarden.pet.role;

import android.util.Log;

import com.braririo.android.kiwigarden.analytics.FlurryAnalyticsHelper;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.pet.PetRole;
import com.braririo.lib.miboserviceclient.model.pet.PetRolesResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RolePresenter extends RoleContract.Presenter implements RoleAdapterHelper {

    private static final String TAG = "RolePresenter";
    private AppProperties mAppProperties;
    private MiboServiceClient mMiboServiceClient;

    public RolePresenter(AppProperties appProperties, MiboServiceClient miboServiceClient) {
        mAppProperties = appProperties;
        mMiboServiceClient = miboServiceClient;
    }

    @Override
    public void loadRoles() {

        FlurryAnalyticsHelper.logEvent("fetch_roles");

        // The access token comes from the stored authorization property. subscribeOn moves the
        // network call off the main thread, and observeOn brings both callbacks back to it so the
        // view can update its widgets.
        mMiboServiceClient.getPetRolesRx(mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PetRolesResponse>() {
                    @Override
                    public void accept(PetRolesResponse petRolesResponse) throws Exception {
                        // The event is ended only on success; the error path logs an error
                        // instead.
                        FlurryAnalyticsHelper.endTimedEvent("fetch_roles");

                        List<PetRole> petRoles = petRolesResponse.getPetRoles();
                        mView.showRoles(petRoles);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure an empty list is shown, so the progress bar does not stay
                        // visible; the next resume loads again.
                        FlurryAnalyticsHelper.logError(TAG, "Fetch role error", throwable);
                        Log.d(TAG, "throwable:" + throwable.toString());

                        mView.showRoles(new ArrayList<PetRole>());
                    }
                });
    }

    @Override
    public void onItemClick(PetRole role) {
        // The adapter calls this with the tapped role, and the view handles logging and
        // navigation.
        mView.startIntroRole(role);
    }
}
