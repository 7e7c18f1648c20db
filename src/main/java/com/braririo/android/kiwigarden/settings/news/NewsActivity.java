/*
 * Hosts the news screens. onCreate builds a NewsPresenter from the app's AppProperties and service
 * client, attaches it to a new NewsFragment and puts that fragment into content_frame. When an
 * item is chosen, startContentFragment pairs a fresh NewsContentPresenter holding that item with a
 * new NewsContentFragment, and adds it to the same frame over the list.
 */
package com.braririo.android.kiwigarden.settings.news;

import android.os.Bundle;

import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.news.News;

public class NewsActivity extends BaseActivity {

    private NewsContract.Presenter mPresenter;
    private NewsContentFragment mContentFragment;
    private NewsContract.ContentPresenter mContentPresenter;
    private MiboServiceClient mMiboServiceClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        NewsFragment newsFragment = NewsFragment.newInstance();
        AppProperties appProperties = ((KGApplication) getApplication()).getAppProperties();
        mMiboServiceClient = ((KGApplication) getApplication()).getMiboServiceClient();

        mPresenter = new NewsPresenter(this, appProperties, mMiboServiceClient);

        // Done before the fragment is placed, because NewsFragment reads its presenter while it
        // builds its list.
        mPresenter.attachView(newsFragment);

        replaceFragment(R.id.content_frame, newsFragment);
    }

    public void startContentFragment(News news) {
        mContentPresenter = new NewsContentPresenter(news);
        mContentFragment = NewsContentFragment.newInstance();
        mContentPresenter.attachView(mContentFragment);
        addFragment(R.id.content_frame, mContentFragment);
    }

    @Override
    protected void onDestroy() {
        // Detaches the list presenter from its view before the activity is torn down.
        mPresenter.detachView();
        super.onDestroy();
    }
}
