/*
 * Runs the robot search screen of the setup flow. On resume it checks that Wi-Fi or the hotspot is
 * on and asks the presenter to scan. The presenter reports back through the view methods here,
 * such as showRobot, showSearchFinishUi, showNoSearchResultUi and the dialog methods, which update
 * the radar view and the status texts. Picking a robot on the radar enables the connect button.
 * Connecting saves the robot and its SKU in the app properties, opens the login or product-choice
 * screen, and finishes the activity. Views are bound in onCreateViewInit and unbound in
 * onDestroyView, so late presenter calls meet null fields, which the null checks below skip.
 */
package com.braririo.android.kiwigarden.oobe.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Product;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.oobe.chooseProduct.ChooseProductActivity;
import com.braririo.android.kiwigarden.oobe.contact.OobeContactActivity;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.android.kiwigarden.utils.KebbiAirSkuUtils;
import com.braririo.android.kiwigarden.utils.ProductUtils;
import com.braririo.lib.util.Logger;

import java.lang.reflect.Method;

public class SearchFragment extends SearchContract.View {
    private final String TAG = SearchFragment.class.getSimpleName();
    /**
     * One package name serves both isMijiaInstalled and the store link that startMijiaMarket
     * opens.
     */
    private static final String MIJIA_PACKAGE_NAME = "com.xiaomi.smarthome";

    @BindView(R.id.search_robot2_chart)
    SearchRobotRadarView mSearchRobotView;
    @BindView(R.id.search_robot2_not_found_container)
    RelativeLayout mRobotNotFoundUi;
    @BindView(R.id.search_robot2_not_found_scroll_view)
    ScrollView mRobotNotFoundScrollView;
    @BindView(R.id.search_robot2_not_connect_container)
    RelativeLayout mRobotNotConnectUi;
    @BindView(R.id.search_robot2_rescan_btn)
    Button mRescanButton;
    @BindView(R.id.search_robot2_connect_btn)
    Button mConnectButton;
    @BindDrawable(R.drawable.bt_reload)
    Drawable mRescanButtonDrawable;
    @BindDrawable(R.drawable.bt_reload_press)
    Drawable mRescanButtonPressedDrawable;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindDrawable(R.drawable.btn_translucent)
    Drawable mDisabledConnectButtonBackground;
    @BindString(R.string.search_robot_progress_text)
    String mSearchRobotString;
    @BindString(R.string.search_robot_finish_text)
    String mFinishRobotString;
    @BindView(R.id.search_robot2_status)
    TextView mStatusText;
    @BindView(R.id.search_robot2_sub_status)
    TextView mSubStatusText;
    /**
     * Underlined in onCreateViewInit; tapping it runs showBarcodeScan.
     */
    @BindView(R.id.search_robot2_not_found_qr_link)
    TextView searchRobot2NotFoundQrLink;

    /**
     * The dialog adapters are built once in onCreateViewInit and reused by every dialog of their
     * kind shown while the view exists.
     */
    private GardenDialog.Adapter2 mReloginAdapter;
    private GardenDialog.Adapter2 mMijiaAuthDialogAdapter;
    private MijiaAuthFailDialogAdapter mMijiaAuthFailDialogAdapter;

    private GardenDialog.Adapter1 mNotifyRobotNeedInitDialogAdapter;

    Unbinder unbinder;
    @BindView(R.id.search_robot2_back_btn)
    ImageView searchRobot2BackBtn;
    @BindView(R.id.llSearchStatus)
    LinearLayout llSearchStatus;

    /**
     * The robot last picked on the radar. It is null until the first pick, and
     * onClickConnectButton reads it.
     */
    private Robot mRobot;
    /**
     * Set in onViewCreated; onResume and onClickRescanButton call it, so they depend on that
     * having run first.
     */
    private WifiManager mWiFiManager;
    private AppProperties mAppProperties;
    /**
     * On a pick, gives the connect button its bright background and black text, enables it, and
     * records the robot; onClickRescanButton undoes the styling and disables it again.
     */
    private SearchRobotRadarView.OnPickRobotListener mOnPickRobotListener = new SearchRobotRadarView.OnPickRobotListener() {
        @Override
        public void onPick(Robot robot) {
            Logger.v("Pick " + robot.getName());
            mConnectButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.bg_bright_aqua_rect_r25));
            mConnectButton.setTextColor(Color.BLACK);
            mConnectButton.setEnabled(true);
            mRobot = robot;

        }
    };

    private GardenDialog.Adapter1 mLinkQrCodeErrorDialogAdapter;

    /**
     * Confirm clears the stored login through the presenter, closes the dialog, then opens
     * IntroActivity with direct_login set to true; cancel only closes the dialog.
     */
    private final GardenDialog.OnActionListener2 mReloginDialogListener = new GardenDialog.OnActionListener2() {
        @Override
        public void onConfirm(GardenDialog dialog) {
            Logger.v("Relogging in...");
            mPresenter.resetLoginInfo();
            dialog.dismiss();

            beginActivityTransaction(IntroActivity.class)
                    .setFinish(true)
                    .setImmediately(false)
                    .putBoolean("direct_login", true)
                    .commit();
        }

        @Override
        public void onCancel(GardenDialog dialog) {
            dialog.dismiss();
        }
    };
    /**
     * Confirm retries the Mijia authorization; cancel skips it and goes on to the contact screen
     * with the presenter's unresolved contacts.
     */
    private final GardenDialog.OnActionListener2 mOnMijiaAuthFailListener = new GardenDialog.OnActionListener2() {
        @Override
        public void onConfirm(GardenDialog dialog) {
            mPresenter.startMijiaAuthorization();
            dialog.dismiss();
        }

        @Override
        public void onCancel(GardenDialog dialog) {
            showOobeContactUi(mPresenter.getUnresolvedContacts());
            dialog.dismiss();
        }
    };
    private final GardenDialog.OnActionListener2 mOnConfirmMijiaAuthListener = new GardenDialog.OnActionListener2() {
        @Override
        public void onConfirm(GardenDialog dialog) {
            // If the Mijia app is missing, the dialog stays open while the store opens, so the
            // user can install it, return and confirm again.
            if (isMijiaInstalled()) {
                mPresenter.startMijiaAuthorization();
                dialog.dismiss();
            } else {
                startMijiaMarket();
            }
        }

        @Override
        public void onCancel(GardenDialog dialog) {
            // Cancel tells the presenter the authorization was declined before the dialog closes.
            mPresenter.cancelMijiaAuthorization();
            dialog.dismiss();
        }
    };

    /**
     * Besides dismissing, removes the dialog fragment from the child fragment manager in a
     * separate transaction.
     */
    private final GardenDialog.OnActionListener1 mOnAcceptRobotInitListener = new GardenDialog.OnActionListener1() {
        @Override
        public void onOk(GardenDialog dialog) {
            dialog.dismiss();
            getChildFragmentManager().beginTransaction().remove(dialog).commit();
        }
    };

    private final GardenDialog.OnActionListener1 mOnLinkConfirmQrCodeErrorListener = new GardenDialog.OnActionListener1() {
        @Override
        public void onOk(GardenDialog dialog) {
            dialog.dismiss();
            getChildFragmentManager().beginTransaction().remove(dialog).commit();
        }
    };

    /**
     * Kept public and empty so the framework can recreate the fragment; newInstance adds no
     * arguments.
     */
    public SearchFragment() {
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_search_robot;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return true;
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        // Binding has to come first, because every later line here uses bound views or resources.
        unbinder = ButterKnife.bind(this, view);
        setTitle(ProductUtils.format(getContext(), R.string.robot_list_title_text));
        setTitleColor(ContextCompat.getColor(getContext(), android.R.color.white));
        mSearchRobotView.setOnPickRobotListener(mOnPickRobotListener);
        mReloginAdapter = new ReloginDialogAdapter(getContext());
        mMijiaAuthDialogAdapter = new MijiaAuthorizeDialogAdapter(getContext());
        mMijiaAuthFailDialogAdapter = new MijiaAuthFailDialogAdapter(getContext());
        mNotifyRobotNeedInitDialogAdapter = new NotifyRobotNeedInitDialogAdapter(getContext());
        mLinkQrCodeErrorDialogAdapter = new LinkQrCodeErrorDialogAdapter(getContext());
        searchRobot2NotFoundQrLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The properties come from the application object, so the application class must be
        // KGApplication or this cast fails.
        mAppProperties = ((KGApplication) getActivity().getApplicationContext()).getAppProperties();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the application context to get the Wi-Fi service, so the manager does not hold the
        // activity.
        mWiFiManager = (WifiManager) getActivity().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scans only when Wi-Fi or the hotspot is on. With Wi-Fi off and AP state 13 it scans;
        // with both off it shows the not-found panel. getWiFiApStatus returns -1 on failure, which
        // counts as hotspot off.
        boolean wifiEnabled = mWiFiManager.isWifiEnabled();
        // 13: hotspot (WiFi AP) enabled
        boolean isWiFiApOpen = 13 == getWiFiApStatus();
        if (!wifiEnabled && !isWiFiApOpen){
            showNoSearchResultUi();
        }else {
            // Passes false here, while a rescan from the button passes true.
            mPresenter.startScan(false);
        }
    }

    @Override
    public void onPause() {
        // Stops only a scan the presenter reports as running. The cast requires the presenter to
        // be a SearchPresenter.
        if (((SearchPresenter) mPresenter).getScanStatus()) {
            mPresenter.stopScan();
        }
        super.onPause();
    }

    @Override
    public void showNoSearchResultUi(){
        //    If Not found, show message, retry button
        if (mSearchRobotView != null) {
            // Empties the radar, then shows the not-found panel with its rescan button and hides
            // the sub-status line.
            mSearchRobotView.clearRobots();
            mRobotNotFoundScrollView.setVisibility(View.VISIBLE);
            mRobotNotFoundUi.setVisibility(View.VISIBLE);
            mRescanButton.setVisibility(View.VISIBLE);

            Log.d(TAG, "SearchFragment.showNoSearchResultUi: "
                    + ProductUtils.format(getContext(), R.string.search_robot_not_found_text));
            showStatus(ProductUtils.format(getContext(), R.string.search_robot_not_found_text));
            mSubStatusText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoConnectResultUi() {
        // Posts its work to the UI thread, so the presenter may call it from another thread; every
        // view is null-checked because the post can run after unbind.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRobotNotConnectUi != null) {
                    mRobotNotConnectUi.setVisibility(View.VISIBLE);
                }
                if (mStatusText != null) {
                    mStatusText.setVisibility(View.INVISIBLE);
                }
                if (mConnectButton != null) {
                    // Only restyles the connect button as dimmed; its enabled state is left as it
                    // was.
                    mConnectButton.setBackground(mDisabledConnectButtonBackground);
                    mConnectButton.setTextColor(Color.parseColor("#26FFFFFF"));
                }
            }
        });
    }

    @Override
    public void showSearchFinishUi() {
        Log.d(TAG, "showSearchFinishUi: "+mFinishRobotString);
        showStatus(mFinishRobotString);
        // The rescan button is not null-checked itself, since it is bound and unbound together
        // with the sub-status text.
        if (mSubStatusText != null) {
            mSubStatusText.setVisibility(View.VISIBLE);
            mRescanButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showHomeUi() {
        Logger.v("Forward to HomeActivity");
        // Opens the home screen and finishes this activity.
        getBaseActivity().launchActivityAndFinish(HomeActivity.class, false, true);
    }

    @Override
    public void showAddContactUi(String qrcodeAddContact, boolean isContactQrCode) {
        // Passes the scanned add-contact code and whether it is a contact QR code to the contact
        // screen.
        beginActivityTransaction(OobeContactActivity.class)
                .putString("qrcode_add_contact", qrcodeAddContact)
                .putBoolean("is_contact_qrcode", isContactQrCode)
                .commit();
    }

    @Override
    public void showOobeContactUi(String unresolvedContacts) {
        Logger.v("Forward to OobeContactActivity. Check unresolved: " + unresolvedContacts);
        // Hands the unresolved contacts string to the contact screen with setFinish(false).
        beginActivityTransaction(OobeContactActivity.class)
                .putString("unresolved_contacts", unresolvedContacts)
                .setFinish(false)
                .commit();
    }

    @Override
    public void showMijiaAuthDialog() {
        Logger.v("Show Mijia auth dialog");
        // A new dialog is made for each call, but it shares the one adapter and listener built for
        // this view.
        GardenDialog dialog = new GardenDialog();
        dialog.setAdapter(mMijiaAuthDialogAdapter);
        dialog.setOnActionListener(mOnConfirmMijiaAuthListener);
        dialog.show(getChildFragmentManager(), "MijiaAuth");
    }

    @Override
    public void showMijiaAuthFailDialog(String message) {
        Logger.v("Show Mijia auth fail dialog message=" + message);
        // The message goes onto the shared adapter before the new dialog is attached, so the
        // dialog shows the latest message.
        mMijiaAuthFailDialogAdapter.setMessage(message);
        GardenDialog dialog = new GardenDialog();
        dialog.setAdapter(mMijiaAuthFailDialogAdapter);
        dialog.setOnActionListener(mOnMijiaAuthFailListener);
        showDialogFragmentSafely(dialog, "MijiaAuthFail");
    }

    @Override
    public void showNotifyRobotNeedInitDialog() {
        Logger.v("Show notify robot init dialog");
        GardenDialog dialog = new GardenDialog();
        dialog.setAdapter(mNotifyRobotNeedInitDialogAdapter);
        dialog.setOnActionListener(mOnAcceptRobotInitListener);
        dialog.show(getChildFragmentManager(), "NotifyRobotNeedInit");
    }

    @OnTouch(value = {R.id.search_robot2_rescan_btn})
    boolean onTouchRescanButton(View v, MotionEvent event) {
        // On press only, swaps in the pressed drawable; returning false lets the click handler
        // run, and it restores the normal drawable.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.search_robot2_rescan_btn:
                    mRescanButton.setBackground(mRescanButtonPressedDrawable);
                    break;
            }
        }
        return false; // let it be handled by the click method
    }

    @OnClick({R.id.search_robot2_rescan_btn})
    void onClickRescanButton() {
        Logger.v("Perform rescan");
        // Uses the same Wi-Fi or hotspot check as onResume, so rescanning with both off shows the
        // not-found panel again.
        boolean wifiEnabled = mWiFiManager.isWifiEnabled();
        // 13: hotspot (WiFi AP) enabled
        boolean isWiFiApOpen = 13 == getWiFiApStatus();
        if (!wifiEnabled && !isWiFiApOpen){
            mRescanButton.setBackground(mRescanButtonDrawable);
            showNoSearchResultUi();
        }else {
            mRescanButton.setBackground(mRescanButtonDrawable);
            // Hides the progress bar, both failure panels and the rescan button, and shows the
            // searching text before the new scan starts.
            mProgressBar.setVisibility(View.GONE);
            mRobotNotFoundScrollView.setVisibility(View.GONE);
            mRobotNotFoundUi.setVisibility(View.GONE);
            mRobotNotConnectUi.setVisibility(View.GONE);
            mRescanButton.setVisibility(View.INVISIBLE);

            Log.d(TAG, "onClickRescanButton: "+mSearchRobotString);
            showStatus(mSearchRobotString);
            // Returns the connect button to its unpicked, disabled state, as the earlier pick
            // belongs to the old scan.
            mConnectButton.setBackground(mDisabledConnectButtonBackground);
            mConnectButton.setTextColor(Color.parseColor("#26FFFFFF"));
            mConnectButton.setEnabled(false);
            // Clears the old robots before the scan, so the radar shows only robots the presenter
            // reports from this run.
            mSearchRobotView.clearRobots();
            mPresenter.startScan(true);
        }
    }
    @OnClick({R.id.search_robot2_connect_btn})
    void onClickConnectButton() {
        // Saves the whole picked robot. A null SKU is saved as an empty string, so later readers
        // of SKU_ID get a string.
        mAppProperties.setProperty(PropertyKey.SCAN_WIFI_RESULT, mRobot);
        String skuId = mRobot.getSku()==null?"":mRobot.getSku();
        mAppProperties.setProperty(PropertyKey.SKU_ID, skuId);
        Intent intent = new Intent();
        // A non-empty SKU goes to the login view with that SKU. Otherwise a Kebbi Air device model
        // goes to the login view with the empty SKU. Anything else opens ChooseProductActivity. In
        // every case the current activity then finishes. For example, a null SKU with a model that
        // is not Kebbi Air opens the product chooser.
        if (skuId!=null && !skuId.equals("")){
            Log.d(TAG, "sku: "+skuId);
            KebbiAirSkuUtils.onLoginView(getActivity(),skuId);
            // Sets the current product from the PRODUCT property; the property is read after
            // KebbiAirSkuUtils.onLoginView has run.
            Product.setCurrentProduct(mAppProperties.getProperty(PropertyKey.PRODUCT));
        }else if(KebbiAirSkuUtils.isKebbiAir(mRobot.getDeviceModel())){
            Log.d(TAG, "deviceModel: "+mRobot.getDeviceModel());
            KebbiAirSkuUtils.onLoginView(getActivity(),skuId);
            Product.setCurrentProduct(mAppProperties.getProperty(PropertyKey.PRODUCT));
        }else {
            Log.d(TAG, "ChooseProduct: ");
            intent.setClass(getActivity(),ChooseProductActivity.class);
            getActivity().startActivity(intent);
        }

        //跳轉流程結束
        getActivity().finish();
    }
    @OnClick({R.id.search_robot2_back_btn})
    void onClickBackButton() {
            // Leaves the screen the same way the system back key does.
            getActivity().onBackPressed();
    }

    @OnClick(R.id.search_robot2_not_found_qr_link)
    void showBarcodeScan() {
            // The not-found QR link also just goes back, like the back button.
            getActivity().onBackPressed();
    }

    @Override
    public void showRobot(Robot robot) {
        // Passes each robot the presenter reports straight to the radar view, which keeps the list
        // that clearRobots empties.
        mSearchRobotView.showRobot(robot);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields, which is why the callbacks above check views for null.
        unbinder.unbind();
    }

    @Override
    public void showLoading() {
        // Shows the progress bar with the connecting text and hides the sub-status line;
        // hideLoading reverses this.
        mProgressBar.setVisibility(View.VISIBLE);
        showStatus(ProductUtils.format(getContext(), R.string.search_robot_connecting_text));
        mSubStatusText.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        Log.d(TAG, "hideLoading: ");
        // Each view is checked on its own, so hideLoading does nothing harmful once the view is
        // unbound.
        if (mProgressBar != null){
            mProgressBar.setVisibility(View.GONE);
        }
        if (mStatusText != null){
            mStatusText.setVisibility(View.INVISIBLE);
        }
        if (mSubStatusText != null){
            mSubStatusText.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the main status line and makes it visible again after hideLoading or
     * showNoConnectResultUi hid it; once unbound, it does nothing.
     */
    private void showStatus(String status){
        Log.d(TAG, "showStatus: "+status);
        if (mStatusText != null){
            mStatusText.setText(status);
            mStatusText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isMijiaInstalled() {
        PackageManager pm = getContext().getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which
            // becomes false; success means it is installed.
            pm.getPackageInfo(MIJIA_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void startMijiaMarket() {
        // A market URI with the package id asks the installed store app to open that package's
        // details page.
        Intent mijiaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MIJIA_PACKAGE_NAME));
        startActivity(mijiaIntent);
    }


    public int getWiFiApStatus() {
        // Calls getWifiApState on WifiManager by reflection. Any exception, such as a missing
        // method or a refused call, is logged and turns into -1, which never equals the hotspot-on
        // value the callers compare with.
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            //反射
            Method m = wifiManager.getClass().getMethod("getWifiApState");
            //調用
            int wifiState = (int) m.invoke(wifiManager);
            Log.i(TAG, "wifi state:  "+wifiState);
            return wifiState;
        } catch (Exception e) {
            Log.e(TAG, "Cannot get WiFi AP state" + e);
            return -1;
        }
    }
}
