/*
 * Checks the product picker step of first-run setup, with a QR result stored in app properties
 * before the activity is built. That result names no SKU and no product, so the screen waits for a
 * manual choice. The picker dialog is opened with the choose button, and an item is clicked at the
 * index of KEBBI_AIR in Product.PRODUCTS. The main looper is idled after each step so the work the
 * views posted runs before the next assert. The tests cover the path to the login screen, keeping
 * the choice across a recreate, and a product property set after the screen is destroyed.
 */
package com.braririo.android.kiwigarden.oobe.chooseProduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Product;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.oobe.loginComplex.LoginComplexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class ChooseProductActivityTest {
    static {
        // the app binds its robot-link service at start
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void aProductPickedByHandOpensItsLoginScreen() {
        // a robot's code that names no SKU and no product
        ((KGApplication) RuntimeEnvironment.getApplication()).getAppProperties()
                .setProperty(PropertyKey.SCAN_QR_RESULT, "https://robot.example/?data=k1");
        ChooseProductActivity activity = Robolectric.buildActivity(ChooseProductActivity.class).setup().get();
        // With no product known yet, the next button starts disabled.
        assertFalse(activity.findViewById(R.id.choose_product_next_btn).isEnabled());

        activity.findViewById(R.id.choose_product_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView products = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The position comes from the product's index in Product.PRODUCTS, so the test expects the
        // dialog to list items in that array's order.
        int position = Arrays.asList(Product.PRODUCTS).indexOf(Product.KEBBI_AIR);
        shadowOf(products).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.findViewById(R.id.choose_product_next_btn).isEnabled());
        activity.findViewById(R.id.choose_product_next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns from the shadow's queue.
        assertEquals(LoginComplexActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePickedProductStaysAfterARotation() {
        ((KGApplication) RuntimeEnvironment.getApplication()).getAppProperties()
                .setProperty(PropertyKey.SCAN_QR_RESULT, "https://robot.example/?data=k1");
        ActivityController<ChooseProductActivity> controller = Robolectric.buildActivity(ChooseProductActivity.class).setup();
        controller.get().findViewById(R.id.choose_product_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView products = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(products).performItemClick(Arrays.asList(Product.PRODUCTS).indexOf(Product.KEBBI_AIR));
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys the activity and builds a new one, as a rotation would; an enabled
        // next button on the new instance shows the chosen product was kept.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().findViewById(R.id.choose_product_next_btn).isEnabled());
    }

    @Test
    public void aProductSetAfterTheScreenIsLeftDoesNotCrash() {
        ((KGApplication) RuntimeEnvironment.getApplication()).getAppProperties()
                .setProperty(PropertyKey.SCAN_QR_RESULT, "https://robot.example/?data=k1");
        // Runs the screen through its whole lifecycle to destroy before the product property
        // changes.
        Robolectric.buildActivity(ChooseProductActivity.class).setup().pause().stop().destroy();
        // a later scan with a SKU sets the product
        ((KGApplication) RuntimeEnvironment.getApplication()).getAppProperties()
                .setProperty(PropertyKey.PRODUCT, "KEBBI");
        // Idling runs whatever the property change posted to the main thread after the activity
        // was destroyed; the test has no assert and passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
