/*
 * Walks the introduction pager to its last page, taps the no-robot button and confirms the skip
 * dialog it opens. The test expects HomeActivity to start and ALREADY_OOBE to stay false, so this
 * visitor path does not mark setup as done.
 */
package com.braririo.android.kiwigarden.oobe.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KGApplication.class)
public class IntroActivityTest {
    static {
        // the app binds its robot-link service at start
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void noRobotOnTheLastPageOpensHomeInVisitorMode() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.intro_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();

        // The adapter is asked for the fragment at position 3 to reach that page's view and child
        // fragment manager.
        Fragment last = (Fragment) pager.getAdapter().instantiateItem(pager, 3);
        for (View button : last.getView().getTouchables()) {
            assertTrue(button.hasOnClickListeners());
        }
        last.getView().findViewById(R.id.no_robot_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The skip dialog is looked up under the tag "SkipSearch" in the last page fragment's
        // child fragment manager.
        DialogFragment skip = (DialogFragment) last.getChildFragmentManager().findFragmentByTag("SkipSearch");
        skip.getDialog().findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((KGApplication) activity.getApplication()).getAppProperties().getProperty(PropertyKey.ALREADY_OOBE));
    }
}
