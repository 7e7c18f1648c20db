/*
 * Shows the news list in a vertical RecyclerView, with a progress bar until data arrives. Its
 * presenter, set by the activity, fetches items on each resume and also receives the adapter's row
 * taps. Results come back through showNews and failures through hideLoading. Opening an item is
 * passed on to the hosting NewsActivity.
 */
package com.braririo.android.kiwigarden.settings.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.R;
import com.braririo.lib.miboserviceclient.model.news.News;

import java.util.List;

public class NewsFragment extends NewsContract.View {

    public static final String TAG = NewsFragment.class.getSimpleName();

    @BindView(R.id.news_recycler)
    RecyclerView mNewsRecycler;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    private NewsRecyclerAdapter mNewsRecyclerAdapter;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        initNewsRecycler();
    }

    private void initNewsRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mNewsRecycler.setLayoutManager(linearLayoutManager);
        mNewsRecyclerAdapter = new NewsRecyclerAdapter(getActivity());
        // The presenter must implement NewsAdapterHelper, as NewsPresenter does, or this cast
        // throws; taps on rows are handed to it.
        mNewsRecyclerAdapter.setHelper((NewsAdapterHelper) mPresenter);

        mNewsRecycler.setAdapter(mNewsRecyclerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is requested again each time the fragment returns to
        // the foreground.
        mPresenter.fetchNews();
    }

    @Override
    void showNews(List<News> newsList) {
        mNewsRecyclerAdapter.setNewsList(newsList);
        // INVISIBLE hides the bar but keeps its layout space.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The cast requires this fragment to be hosted by NewsActivity.
     */
    @Override
    public void startContentFragment(News news) {
        ((NewsActivity) getActivity()).startContentFragment(news);
    }

    @OnClick(R.id.settings_news_back_btn)
    void onClickBackBtn() {
        getActivity().onBackPressed();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_news;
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
        return false;
    }
}
