/*
 * Scans QR codes continuously with the camera and filters them before handing valid text to the
 * presenter. Each decoded result passes a processing flag: a code that passes the format check has
 * its SKU stored and goes to the presenter. A code that fails shows a status message, and a worker
 * thread then posts a handler message that clears the message and the flag. The view also requests
 * runtime permissions when it is created, pauses and resumes the camera with the fragment
 * lifecycle, and offers a link that opens the local robot search instead.
 */
package com.braririo.android.kiwigarden.oobe.scanqr;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.android.kiwigarden.oobe.search.SearchActivity;
import com.braririo.android.kiwigarden.utils.KebbiAirSkuUtils;
import com.braririo.android.kiwigarden.utils.PermissionHelper2;
import com.braririo.lib.util.Logger;

import java.util.List;

public class ScanQRFragment extends ScanQRContract.View {
    private static final String TAG = ScanQRFragment.class.getSimpleName();
    public static final int REQUEST_CODE_SCAN_QR = 1003;
    @BindView(R.id.back_btn)
    ImageView mBackBtn;
    @BindView(R.id.text_view_local_search_robot)
    TextView mTextViewLocalSearchRobot;
    @BindView(R.id.barcode_scanner)
    DecoratedBarcodeView mBarcodeScannerView;

    /**
     * Set in onCreateViewInit and released in onDestroyView; unbinding sets the bound view fields
     * back to null.
     */
    Unbinder unbinder;
    /**
     * Taken from the application in onCreate, before any view callback can use it.
     */
    private AppProperties mAppProperties;
    private PermissionHelper2 mPermissionHelper;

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
     * Set when a result starts being handled, so the repeated frames of one code are dropped. Only
     * the clean-status message clears it; after a valid code it stays set.
     */
    private boolean isProceccingFlag = false;
    public static final int QR_FRAG_CODE_CLEAN_STATUS = 101;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and not on the worker thread that posts to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            if (message.what == QR_FRAG_CODE_CLEAN_STATUS) {
                // The message can arrive after onDestroyView has unbound and nulled the view; the
                // flag is still cleared.
                if (mBarcodeScannerView != null) {
                    mBarcodeScannerView.setStatusText("");
                }
                isProceccingFlag = false;
            }
        }
    };

    /**
     * decodeContinuous calls this for every decoded frame, so one code in view produces many
     * calls.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // A result with no text returns at once and leaves the processing flag as it is.
            if (result.getText() != null) {
                String text = result.getText();
                Log.d(TAG, "barcodeResult:" + result.getText());
                Log.d(TAG, "barcodeResult:" + result.getResult());
                Log.d(TAG, "barcodeResult:" + result.getBarcodeFormat());

                if (isProceccingFlag) {
                    return;
                }

                // The flag is set before the format check, so both branches block new results
                // until the flag is cleared.
                isProceccingFlag = true;

                if (CheckFormat(text)) {

                    mBarcodeScannerView.setStatusText("");
                    // Remember the SKU encoded in the QR code
                    String sku= KebbiAirSkuUtils.getSku(text,null);
                    mAppProperties.setProperty(PropertyKey.SKU_ID, sku);

                    // The flag is not reset here, so no further scan is handled while the
                    // presenter moves on and finishes the activity.
                    mPresenter.startLoginView(text);
                } else {
                    // Show a wrong-type status, cleared again after a short delay
                    mBarcodeScannerView.setStatusText(getString(R.string.oobe_scanqr_wrong_type));

                    // The worker waits 500 ms and then posts the clear message, so a wrong code
                    // blocks scanning for about half a second; if the sleep is interrupted, the
                    // message is posted early.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                Log.d(TAG, "run: " + e.toString());
                            }

                            Message message = new Message();
                            message.what = QR_FRAG_CODE_CLEAN_STATUS;
                            mHandler.sendMessage(message);

                        }
                    }).start();
                }
            }
        }

        @Override
        public void possibleResultPoints(List<com.google.zxing.ResultPoint> resultPoints) {
        }
    };

    public ScanQRFragment() {
    }

    public static ScanQRFragment newInstance() {
        return new ScanQRFragment();
    }

    @OnClick(R.id.back_btn)
    void OnClickStop() {
        // Requires the fragment to be attached, since getActivity() would be null otherwise.
        getActivity().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the hosting application to be a KGApplication.
        mAppProperties = ((KGApplication) getActivity().getApplication()).getAppProperties();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_scan_qr;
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
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        mBarcodeScannerView.setStatusText("");
        // Registers the callback for every decoded frame; the camera itself starts in onResume.
        mBarcodeScannerView.decodeContinuous(callback);

        // Local Search Robot
        mTextViewLocalSearchRobot.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextViewLocalSearchRobot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any stored scan result, so the search flow starts without QR text.
                mAppProperties.setProperty(PropertyKey.SCAN_QR_RESULT, "");
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
            }
        });

        String permissionList[] = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.GET_ACCOUNTS"
        };
        // Request code 100 is the one the helper checks in onRequestPermissionsResult.
        mPermissionHelper = new PermissionHelper2(this, permissionList, 100);

        // A request is made only when the helper's check of the whole list fails.
        if (!mPermissionHelper.checkSelfPermission(permissionList)) {
            mPermissionHelper.request(new PermissionHelper2.PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    Log.d(TAG, "onPermissionGranted() called");
                }

                @Override
                public void onIndividualPermissionGranted(String[] grantedPermission) {
                    Log.d(TAG, "onIndividualPermissionGranted() called with: grantedPermission = [" + TextUtils.join(",", grantedPermission) + "]");
                }

                @Override
                public void onPermissionDenied() {
                    Log.d(TAG, "onPermissionDenied() called");
                    // Any refusal closes the host activity, so scanning never runs without the
                    // permissions.
                    getActivity().finish();
                }

                @Override
                public void onPermissionDeniedBySystem() {
                    Log.d(TAG, "onPermissionDeniedBySystem() called");
                    // When the system refuses without asking, the user is sent to the app's
                    // settings page.
                    mPermissionHelper.openAppDetailsActivity();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper is created only in onCreateViewInit, so results arriving before that are
        // passed on to super alone.
        if (mPermissionHelper != null) {
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        // The camera is resumed and paused in step with the fragment, so it is released while the
        // fragment is not visible.
        mBarcodeScannerView.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mBarcodeScannerView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Accepts text only when "?data=" occurs with at least six characters before it. For example,
     * "abcdefg?data=1" finds it at index 7 and passes; "abc?data=1" finds it at index 3 and fails;
     * text without it gives -1 and fails.
     */
    private boolean CheckFormat(String text) {
        // A valid code is a URL carrying a "data" query parameter
        String stub = "?data=";

        if (text.indexOf(stub) > 5) {
            return true;
        }

        return false;
    }
}
