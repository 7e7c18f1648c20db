/*
 * Checks two guards on the login choice screen. The account login opens only once the terms
 * checkbox is ticked, and two quick taps on Google login start AuthActivity just once.
 */
package com.braririo.android.kiwigarden.oobe.loginComplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.oobe.AuthActivity;
import com.braririo.android.kiwigarden.oobe.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class LoginComplexActivityTest {
    static {
        // the app binds its robot-link service at start
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void theAccountLoginOpensOnlyOnceTheTermsAreAgreed() {
        LoginComplexActivity activity = Robolectric.buildActivity(LoginComplexActivity.class).setup().get();

        activity.findViewById(R.id.intro4_nuwa_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without agreement, a toast shows the agree-checkbox text and no screen starts.
        assertEquals(activity.getString(R.string.oobe_login_agree_checkbox), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((CheckBox) activity.findViewById(R.id.intro4_agree)).setChecked(true);
        activity.findViewById(R.id.intro4_nuwa_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The account login is opened with login_mode 20, the value signInFoundByWifi also uses.
        assertEquals(20, next.getIntExtra("login_mode", 0));
    }

    @Test
    public void aSecondTapOnGoogleLoginWhileTheFirstRunsOpensNoSecondSignIn() {
        LoginComplexActivity activity = Robolectric.buildActivity(LoginComplexActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.intro4_agree)).setChecked(true);

        // Two taps, each followed by an idle; the first getNextStartedActivity takes AuthActivity
        // off the queue, so the null that follows shows only one start.
        for (int tap = 0; tap < 2; tap++) {
            activity.findViewById(R.id.complex_google_login_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
