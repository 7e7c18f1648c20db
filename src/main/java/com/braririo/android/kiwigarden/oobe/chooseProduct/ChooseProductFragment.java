/*
 * Product-selection screen shown before login. When its view is built, it derives a SKU from the
 * stored QR and Wi-Fi scan results and saves it under SKU_ID. It also listens to AppProperties for
 * PRODUCT changes and redraws the label and Next button on each one. The category button opens
 * ProductCategoryDialog with the device model and SKU, and Next sends the user to a login activity
 * chosen from the SKU and the selected product. The listener is added in onCreateViewInit and
 * removed in onDestroyView, so it lives exactly as long as the view.
 */
package com.braririo.android.kiwigarden.oobe.chooseProduct;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.braririo.android.kiwigarden.BaseFragment;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Product;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.oobe.introduction.ProductCategoryDialog;
import com.braririo.android.kiwigarden.oobe.loginComplex.LoginComplexActivity;
import com.braririo.android.kiwigarden.oobe.loginGoogle.LoginGoogleActivity;
import com.braririo.android.kiwigarden.oobe.loginGoogleApple.LoginGoogleAppleActivity;
import com.braririo.android.kiwigarden.oobe.loginXiaomi.LoginXiaomiActivity;
import com.braririo.android.kiwigarden.utils.KebbiAirSkuUtils;

public class ChooseProductFragment extends BaseFragment {
    private static final String TAG = ChooseProductFragment.class.getSimpleName();

    private ImageView mBackBtn;
    private RelativeLayout mChooseProductBtn;
    private TextView mChooseProductText;
    private Button mChooseProductNextBtn;

    private AppProperties mAppProperties;
    private AppProperties.OnPropertyChangeListener mPropertyListener;
    /**
     * Product key last read from PRODUCT. While it resolves to no Product, the Next button stays
     * disabled.
     */
    private String mProduct;
    private String mSku;

    public static ChooseProductFragment newInstance() {
        return new ChooseProductFragment();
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
    protected int getLayoutResource() {
        return R.layout.fragment_choose_product;
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        mBackBtn = (ImageView) view.findViewById(R.id.back_btn);
        mChooseProductBtn = (RelativeLayout) view.findViewById(R.id.choose_product_btn);
        mChooseProductText = (TextView) view.findViewById(R.id.choose_product_text);
        mChooseProductNextBtn = (Button) view.findViewById(R.id.choose_product_next_btn);

        mAppProperties = ((KGApplication) getActivity().getApplication()).getAppProperties();
        String scanQrResult = mAppProperties.getProperty(PropertyKey.SCAN_QR_RESULT);
        Robot scanWifiRobot = mAppProperties.getProperty(PropertyKey.SCAN_WIFI_RESULT);
        // Computed once per view creation and stored so other screens can read the SKU. The same
        // value feeds both the dialog and the Next routing.
        mSku = KebbiAirSkuUtils.getSku(scanQrResult, scanWifiRobot);
        mAppProperties.setProperty(PropertyKey.SKU_ID, mSku);
        mPropertyListener = new AppProperties.OnPropertyChangeListener() {
            @Override
            public PropertyKey[] getObservedPropertyKeys() {
                return new PropertyKey[]{PropertyKey.PRODUCT};
            }

            @Override
            public void onChange(PropertyKey propertyKey) {
                if (propertyKey == PropertyKey.PRODUCT) {
                    mProduct = mAppProperties.getProperty(PropertyKey.PRODUCT);
                    // The view update is posted to the UI thread, so widgets are touched there
                    // whichever thread reports the change. mProduct and the current product are
                    // set at once on the calling thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateViewProduct();
                        }
                    });
                    Product.setCurrentProduct(mProduct);
                }
            }
        };
        mAppProperties.addOnPropertyChangeListener(mPropertyListener);
        // Initial render. On first display mProduct is unset, so the empty-choice text shows and
        // Next stays disabled until a product is picked. When recreated, the stored product is
        // shown again.
        if (savedInstanceState != null) {
            mProduct = mAppProperties.getProperty(PropertyKey.PRODUCT);
        }
        updateViewProduct();

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        mChooseProductBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                // A dialog that is already shown is found by its tag and reused, so repeated taps
                // do not build a second one. Otherwise a new dialog gets the device model and SKU
                // from the scan results.
                DialogFragment dialog =
                        (DialogFragment) fm.findFragmentByTag("ProductCategoryDialog");
                if (dialog == null) {
                    dialog = ProductCategoryDialog.newInstance(KebbiAirSkuUtils.getDeviceModel(scanQrResult, scanWifiRobot), mSku);
                }
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Adding the transaction to the back stack lets Back dismiss the dialog by popping
                // it.
                ft.addToBackStack(null);
                dialog.show(ft, "ProductCategoryDialog");

            }
        });
        mChooseProductNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Routing goes by SKU, then product. For 1WPKR and 1SFKR, only KEBBI leads on, to
                // LoginGoogleAppleActivity. For any other SKU, DANNY_CN goes to
                // LoginXiaomiActivity, KEBBI_TW to LoginGoogleActivity and KEBBI_AIR to
                // LoginComplexActivity. Any other pairing, such as SKU 1WPKR with KEBBI_AIR,
                // leaves the tap without effect.
                switch (mSku) {
                    case "1WPKR":
                    case "1SFKR":
                        if (TextUtils.equals(mProduct, "KEBBI")) {
                            beginActivityTransaction(LoginGoogleAppleActivity.class)
                                    .setFinish(false)
                                    .setImmediately(false)
                                    .commit();
                        }

                        break;
                    default:
                        if (TextUtils.equals(mProduct, "DANNY_CN")) {
                            beginActivityTransaction(LoginXiaomiActivity.class)
                                    .setFinish(false)
                                    .setImmediately(false)
                                    .commit();
                        } else if (TextUtils.equals(mProduct, "KEBBI_TW")) {
                            beginActivityTransaction(LoginGoogleActivity.class)
                                    .setFinish(false)
                                    .setImmediately(false)
                                    .commit();
                        } else if (TextUtils.equals(mProduct, "KEBBI_AIR")) {
                            beginActivityTransaction(LoginComplexActivity.class)
                                    .setFinish(false)
                                    .setImmediately(false)
                                    .commit();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Product.getProduct turns the stored key into a Product. A null or unknown key shows the
     * empty-choice text and disables Next, so Next is enabled exactly when the key resolves.
     */
    private void updateViewProduct() {
        Product product = Product.getProduct(mProduct);
        if (product != null) {
            mChooseProductText.setText(product.productResId);
            mChooseProductNextBtn.setEnabled(true);
        } else {
            mChooseProductText.setText(R.string.oobe_chooseproduct_empty);
            mChooseProductNextBtn.setEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateViewInit. Without it, AppProperties would keep
        // calling a listener whose views are gone, and each new view would add another listener.
        mAppProperties.removeOnPropertyChangeListener(mPropertyListener);
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return true;
    }
}
