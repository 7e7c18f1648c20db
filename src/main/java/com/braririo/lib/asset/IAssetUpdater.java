/*
 * Public contract for listing remote assets and downloading one asset file with progress, plus
 * cancelling downloads by URL or all at once.
 */
package com.braririo.lib.asset;

import android.content.Context;

import com.braririo.lib.asset.model.AssetsRequest;
import com.braririo.lib.asset.model.AssetsResponse;
import com.braririo.lib.asset.model.DownloadInfo;

import io.reactivex.Observable;

public interface IAssetUpdater {
    Observable<AssetsResponse> getAssets(String authorizationToken, AssetsRequest req);

    Observable<DownloadInfo> getFile(Context context, final DownloadInfo info);

    void cancelAllDownloading();

    void cancelDownloading(final String url);
}
