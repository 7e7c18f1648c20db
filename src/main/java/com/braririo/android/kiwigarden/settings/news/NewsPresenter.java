/*
 * Loads the news list for the list screen and reacts to taps on its rows. fetchNews requests items
 * in the language named by a string resource and authorises the call with the stored access token.
 * It runs the call on an I/O thread and delivers the outcome on the main thread. On success the
 * list goes to showNews; on error the failure is logged and the progress bar is hidden. A tapped
 * item is forwarded to the view to open its detail screen.
 */
package com.braririo.android.kiwigarden.settings.news;

import android.content.Context;
import android.util.Log;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.news.News;
import com.braririo.lib.miboserviceclient.model.news.NewsRequest;
import com.braririo.lib.miboserviceclient.model.news.NewsResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class NewsPresenter extends NewsContract.Presenter implements NewsAdapterHelper  {

    private static final String TAG = "NewsPresenter";
    private MiboServiceClient mMiboServiceClient;
    private AppProperties mAppProperties;
    private Context mContext;


    public NewsPresenter(Context context, AppProperties appProperties, MiboServiceClient miboServiceClient) {
        mContext = context;
        mAppProperties = appProperties;
        mMiboServiceClient = miboServiceClient;
    }

    @Override
    void fetchNews() {
        NewsRequest newsRequest = new NewsRequest();
        // The language code comes from a resource, so it follows the resource locale the app
        // resolves.
        newsRequest.setLangCode(mContext.getResources().getString(R.string.settings_news_langcode));
        // Requires an AUTHORIZATION property to be stored, since its access token authorises the
        // request.
        mMiboServiceClient.getNewsRx(
                mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token(),
                newsRequest
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NewsResponse>() {
                    @Override
                    public void accept(NewsResponse newsResponse) throws Exception {
                        mView.showNews(newsResponse.getNews());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "fetchNews failed", throwable);
                        // The view may have been detached by the time the error arrives, so
                        // hideLoading is called only while one is attached.
                        if (isViewAttached()) {
                            mView.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onItemClick(News news) {
        Log.d(TAG, "onItemClick=" + news.getI18n().getTitle());
        mView.startContentFragment(news);
    }
}
