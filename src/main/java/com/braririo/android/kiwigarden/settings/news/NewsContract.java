/*
 * Pairs abstract view and presenter types for the two news screens. The list view shows items and
 * opens one, and its presenter fetches them; the detail presenter hands its view one item.
 */
package com.braririo.android.kiwigarden.settings.news;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.lib.miboserviceclient.model.news.News;

import java.util.List;

public interface NewsContract {
    abstract class View extends BaseView<Presenter> {
        abstract void showNews(List<News> newsList);

        public abstract void startContentFragment(News news);
    }

    abstract class Presenter extends BasePresenter<View> {
        abstract void fetchNews();
    }

    abstract class ContentView extends BaseView<ContentPresenter> {
    }

    abstract class ContentPresenter extends BasePresenter<ContentView> {
        abstract public News getNews();
    }

}
