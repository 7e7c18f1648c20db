/*
 * Supplies a content view with the single news item fixed at construction; getNews returns that
 * same item for as long as the presenter lives.
 */
package com.braririo.android.kiwigarden.settings.news;

import com.braririo.lib.miboserviceclient.model.news.News;

public class NewsContentPresenter extends NewsContract.ContentPresenter {

    public static final String TAG = NewsContentPresenter.class.getSimpleName();
    private News mNews;


    public NewsContentPresenter(News news) {
        mNews = news;
    }

    @Override
    public News getNews() {
        return mNews;
    }
}
