/*
 * The second static page of the four-page intro pager built in IntroListFragment. It inflates
 * fragment_intro2, wires nothing, and answers BaseFragment's hooks with false, false and true for
 * toolbar, bottom bar and hidden navigation bar.
 */
package com.braririo.android.kiwigarden.oobe.introduction;

import android.os.Bundle;
import android.view.View;

import com.braririo.android.kiwigarden.BaseFragment;
import com.braririo.android.kiwigarden.R;

public class Intro2Fragment extends BaseFragment {
    public Intro2Fragment() {
    }

    public static Intro2Fragment newInstance() {
        return new Intro2Fragment();
    }

    /**
     * Left empty because this page has no views to wire.
     */
    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_intro2;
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
}
