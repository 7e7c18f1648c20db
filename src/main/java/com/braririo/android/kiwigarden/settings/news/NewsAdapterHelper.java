/*
 * Callbacks the news list adapter sends to its owner: a refresh request and a tapped item.
 */
package com.braririo.android.kiwigarden.settings.news;

import com.braririo.lib.miboserviceclient.model.news.News;

public interface NewsAdapterHelper {
    void onRefresh();
    void onItemClick(News news);
}
