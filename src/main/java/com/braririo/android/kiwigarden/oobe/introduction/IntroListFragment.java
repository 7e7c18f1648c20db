/*
 * Hosts the intro pager. It binds the pager and circle indicator, fills the pager with the four
 * intro pages, ties the indicator to it, and on a zh-CN default locale may show the policy dialog.
 * The fragment acts as that dialog's callback: it stores agreement in AGREE_POLICY, finishes the
 * activity on disagree or back, and opens the terms or privacy screens on request.
 */
package com.braririo.android.kiwigarden.oobe.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.BaseFragment;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.policy.privacy.PrivacyActivity;
import com.braririo.android.kiwigarden.policy.terms.TermsActivity;
import com.braririo.android.kiwigarden.utils.ScreenUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Locale;

public class IntroListFragment extends BaseFragment implements PolicyDialogFragment.IPolicyCallback {
    @BindView(R.id.intro_view_pager)
    ViewPager mViewPager;
    @BindView(R.id.intro_page_indicator)
    CirclePageIndicator mIndicator;

    private AppProperties mAppProperties;
    private IntroPagerAdapter mPagerAdapter;

    public IntroListFragment() {
    }

    public static IntroListFragment newInstance() {
        return new IntroListFragment();
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        // Binding comes first because both init steps use the bound views. The indicator step runs
        // after the pager step, since the pager's adapter must already be set.
        ButterKnife.bind(this, view);
        // Read before showPolicy, which checks AGREE_POLICY through it.
        mAppProperties = ((KGApplication) getActivity().getApplication()).getAppProperties();
        initViewPager();
        initIndicator();
        showPolicy();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_intro;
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


    private void initViewPager() {
        // The pages are held by the activity's support fragment manager. Their order here is their
        // order in the pager, with Intro4Fragment last.
        mPagerAdapter = new IntroPagerAdapter(getBaseActivity().getSupportFragmentManager(),
                Intro1Fragment.newInstance(),
                Intro2Fragment.newInstance(),
                Intro3Fragment.newInstance(),
                Intro4Fragment.newInstance());
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void initIndicator() {
        mIndicator.setViewPager(mViewPager);
        mIndicator.setPageColor(ContextCompat.getColor(getContext(), R.color.pagerIndicatorPageColor));
        mIndicator.setStrokeColor(ContextCompat.getColor(getContext(), R.color.pagerIndicatorStrokeColor));
        mIndicator.setFillColor(ContextCompat.getColor(getContext(), R.color.pagerIndicatorFillColor));
        // The radius is four times the screen density. For example, a density of 3.0 gives 12.
        mIndicator.setRadius(ScreenUtils.getDensity(getContext()) * 4);
        mIndicator.setCurrentItem(0);
    }

    private void showPolicy() {
        // Both parts must match, so zh-TW or en-CN skips the dialog, and so does an agreement
        // already stored.
        if (Locale.getDefault().getCountry().equals("CN") && Locale.getDefault().getLanguage().equals("zh")) {
            boolean hasAgree = mAppProperties.getProperty(PropertyKey.AGREE_POLICY);
            if (hasAgree) {
                return;
            }
            PolicyDialogFragment dialogFragment = PolicyDialogFragment.newInstance();
            dialogFragment.setPolicyCallback(this);
            dialogFragment.show(getFragmentManager(), "PolicyDialogFragment");
        }
    }

    @Override
    public void onClickAgree() {
        // Only agreement is stored here. Once the flag is true, a later launch returns early and
        // shows no dialog.
        mAppProperties.setProperty(PropertyKey.AGREE_POLICY, true);
    }

    @Override
    public void onClickDisagree() {
        // Disagreeing closes the hosting activity instead of continuing without agreement, and
        // back does the same.
        getActivity().finish();
    }

    @Override
    public void onClickTermsPolicy() {
        startActivity(new Intent(getActivity(), TermsActivity.class));
    }

    @Override
    public void onClickPrivacyPolicy() {
        startActivity(new Intent(getActivity(), PrivacyActivity.class));
    }

    @Override
    public void onClickBack() {
        getActivity().finish();
    }

}
