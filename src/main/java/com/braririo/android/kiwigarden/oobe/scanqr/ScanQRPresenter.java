/*
 * Receives the checked QR text from the view, stores it, and picks the next screen. A non-empty
 * SKU or a device model recognised by KebbiAirSkuUtils goes to that utility's login view and sets
 * the current product; anything else opens the product picker. In every case the host activity is
 * then finished. The presenter also reports an OK or cancelled result to the activity, and resets
 * login state by clearing cookies, starting an asynchronous third-party logout and blanking the
 * stored credentials.
 */
package com.braririo.android.kiwigarden.oobe.scanqr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.braririo.android.kiwigarden.app.AppLogicFunction;
import com.braririo.android.kiwigarden.data.model.Product;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.oobe.chooseProduct.ChooseProductActivity;
import com.braririo.android.kiwigarden.utils.AppUtils;
import com.braririo.android.kiwigarden.utils.KebbiAirSkuUtils;
import com.braririo.lib.net.ConnectionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class ScanQRPresenter extends ScanQRContract.Presenter {
    private static final String TAG = ScanQRPresenter.class.getSimpleName();

    /**
     * Held weakly so the presenter does not keep a context alive; resetLoginInfo skips its context
     * work once it is gone.
     */
    private WeakReference<Context> mWeakContext;
    private ConnectionManager mConnectionManager;
    private AppProperties mAppProperties;

    public ScanQRPresenter(Context context, ConnectionManager connectionManager, AppProperties appProperties) {
        mWeakContext = new WeakReference<>(context);
        mConnectionManager = connectionManager;
        mAppProperties = appProperties;
    }

    @Override
    public void startLoginView(String text) {
        Intent intent = new Intent();

        // Stored before branching, so the screen opened next can read the scanned text from
        // properties.
        mAppProperties.setProperty(PropertyKey.SCAN_QR_RESULT, text);

        Log.d(TAG, "startLoginView: "+ mAppProperties.getProperty(PropertyKey.SCAN_QR_RESULT));
        String sku=KebbiAirSkuUtils.getSku(text,null);
        String deviceModel=KebbiAirSkuUtils.getDeviceModel(text,null);
        // The SKU is tried first. The device-model branch is reached only when the SKU is null or
        // empty, and that empty value is still passed to onLoginView.
        if(sku!=null&&!sku.equals("")){
            Log.d(TAG, "sku: "+sku);
            KebbiAirSkuUtils.onLoginView(mView.getActivity(),sku);
            // PRODUCT is read after onLoginView, so it picks up any value that call stored.
            Product.setCurrentProduct(mAppProperties.getProperty(PropertyKey.PRODUCT));
        } else if (KebbiAirSkuUtils.isKebbiAir(deviceModel)) {
            Log.d(TAG, "deviceModel: "+deviceModel);
            KebbiAirSkuUtils.onLoginView(mView.getActivity(),sku);
            Product.setCurrentProduct(mAppProperties.getProperty(PropertyKey.PRODUCT));

        }else {
            Log.d(TAG, "ChooseProduct: ");
            intent.setClass(mView.getActivity(), ChooseProductActivity.class);
            mView.getActivity().startActivity(intent);
        }
        // Runs after every branch, so the scan screen always closes; mView and its activity must
        // both be non-null here.
        mView.getActivity().finish();
    }

    @Override
    public void sendResult(String result, String data) {
        Intent intent = new Intent();

        // Only a null result gives RESULT_CANCELED; an empty string still counts as OK. The intent
        // carries no extras.
        if (result != null) {
            Log.d(TAG, "mView.getActivity(): " + mView.getActivity());
            mView.getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            mView.getActivity().setResult(Activity.RESULT_CANCELED, intent);
        }

        mView.getActivity().finish();
    }


    @Override
    public void resetLoginInfo() {
        Context ctx = mWeakContext.get();

        // With no context left, the cookies and the remote logout are skipped, but the stored
        // properties below are still cleared.
        if (ctx != null) {
            AppUtils.clearCookies(ctx);

            // Logout runs on the io scheduler; a failure is only logged.
            AppLogicFunction.getInstance(ctx.getApplicationContext()).logoutThirdPart()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> { }, throwable -> Log.e(TAG, "logoutThirdPart failed", (Throwable) throwable));
        }
        // Cleared whether or not a context existed; setting ALREADY_OOBE to false marks setup as
        // not yet done.
        mAppProperties.setProperty(PropertyKey.AUTHORIZATION, null);
        mAppProperties.setProperty(PropertyKey.USER, null);
        mAppProperties.setProperty(PropertyKey.USER_PROFILE, null);
        mAppProperties.setProperty(PropertyKey.ALREADY_OOBE, false);
    }
}
