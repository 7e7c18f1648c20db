/*
 * Feeds decoded QR text straight to the scan fragment's barcode callback and checks where the app
 * goes next. scan builds a new ScanQRActivity on each call, reaches the fragment's private
 * "callback" field through reflection and calls it with a QR_CODE result. It checks that the text
 * was stored as SCAN_QR_RESULT and returns the next started screen. The test compares two codes
 * that differ only in their mSku value.
 */
package com.braririo.android.kiwigarden.oobe.scanqr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.oobe.loginComplex.LoginComplexActivity;
import com.braririo.android.kiwigarden.oobe.loginGoogleApple.LoginGoogleAppleActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class ScanQRActivityTest {
    static {
        // the app binds its robot-link service at start
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** Scans the text as the scanner view hands a decoded code to the fragment's callback. */
    private static Intent scan(String text) throws Exception {
        ScanQRActivity activity = Robolectric.buildActivity(ScanQRActivity.class).setup().get();
        Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The field is private, so it is read by reflection under the name "callback"; renaming
        // that field in ScanQRFragment breaks this helper.
        Field callback = ScanQRFragment.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(fragment)).barcodeResult(
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        shadowOf(Looper.getMainLooper()).idle();
        // The scanned text must be stored unchanged.
        assertEquals(text, ((KGApplication) activity.getApplication()).getAppProperties()
                .getProperty(PropertyKey.SCAN_QR_RESULT));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aScannedCodeOpensTheLoginScreenOfItsSku() throws Exception {
        // The mSku value picks the screen: 1WPKR opens LoginGoogleAppleActivity and 100WW opens
        // LoginComplexActivity.
        assertEquals(LoginGoogleAppleActivity.class.getName(),
                scan("https://robot.example/?data=k1?info{{\"mSku\":\"1WPKR\"};").getComponent().getClassName());
        assertEquals(LoginComplexActivity.class.getName(),
                scan("https://robot.example/?data=k1?info{{\"mSku\":\"100WW\"};").getComponent().getClassName());
    }
}
