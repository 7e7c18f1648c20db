/*
 * Splash view that asks the presenter for the next screen on every resume. The presenter calls
 * back showHomeUi or showIntroductionUi, and each one launches an activity through the host
 * activity and finishes the splash screen. The screen shows no toolbar or bottom bar and hides the
 * navigation bar.
 */
package com.braririo.android.kiwigarden.splash;

import android.os.Bundle;
import android.util.Log;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.home.HomeActivity;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;

public class SplashFragment extends SplashContract.View {
    private static final String TAG = SplashFragment.class.getSimpleName();

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks again, and the presenter cancels any timer it scheduled before.
        mPresenter.showNextUi();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_splash;
    }

    @Override
    protected void onCreateViewInit(android.view.View rootView, Bundle savedInstanceState) {

    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return true;
    }

    @Override
    public void showHomeUi() {
        Log.d(TAG, "showHomeUi getBaseActivity: " + getBaseActivity());
        // If the fragment is no longer attached to a host, navigation is skipped silently.
        if (getBaseActivity() != null) {
            // This call differs from the introduction launch only by the extra true argument.
            getBaseActivity().launchActivityAndFinish(HomeActivity.class, false, true);
        }
    }

    @Override
    public void showIntroductionUi() {
        if (getBaseActivity() != null) {
            getBaseActivity().launchActivityAndFinish(IntroActivity.class, false);
        }
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }
}
