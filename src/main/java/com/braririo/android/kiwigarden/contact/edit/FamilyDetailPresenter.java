/*
 * Loads the avatar for the family detail screen and returns the drawable through the caller's
 * callback. Backend URLs get the access token appended, and that token is read once at
 * construction from the stored AUTHORIZATION property, which must already be set.
 */
package com.braririo.android.kiwigarden.contact.edit;

import android.graphics.drawable.Drawable;

import com.braririo.android.kiwigarden.data.ImageLoader;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.utils.UrlUtils;

import java.io.File;

public class FamilyDetailPresenter extends FamilyDetailContract.Presenter {
    private AppProperties mAppProperties;
    private ImageLoader mImageLoader;

    private String mAccessToken;

    FamilyDetailPresenter(AppProperties appProperties, ImageLoader imageLoader) {
        mAppProperties = appProperties;
        mImageLoader = imageLoader;
        mAccessToken = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
    }

    @Override
    public void loadAvatar(String src, final LoadAvatarCallback callback) {
        // The view must be attached before this call, because its context is used without a null
        // check.
        if (UrlUtils.isBackendUrl(mView.getContext(), src)) {
            src = src + "?token=" + mAccessToken;
        }

        mImageLoader.startLoading(src, new ImageLoader.OnLoadImageCallback() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                // A null callback is allowed and simply discards the drawable. Load failures and
                // file results are ignored.
                if (callback != null) {
                    callback.onLoad(drawable);
                }
            }

            @Override
            public void onFail(Throwable throwable) {

            }

            @Override
            public void onFileReady(File file) {

            }
        });
    }
}
