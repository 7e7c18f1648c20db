/*
 * Feeds the user settings screen with data from AppProperties: the stored user contact and an
 * avatar image. The access token is read once at construction, so this instance does not see later
 * token changes. loadAvatar passes the path to a Glide-based loader and forwards only the finished
 * drawable to the attached view.
 */
package com.braririo.android.kiwigarden.settings.user;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.braririo.android.kiwigarden.data.GlideImageLoader;
import com.braririo.android.kiwigarden.data.ImageLoader;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.utils.UrlUtils;

import java.io.File;

public class UserPresenter extends UserContract.Presenter {
    public final static String TAG = UserPresenter.class.getSimpleName();
    private String mAccessToken;
    private AppProperties mAppProperties;

    public UserPresenter(AppProperties appProperties) {
        mAppProperties = appProperties;
        // Read once here and reused for every avatar request this presenter makes.
        mAccessToken = appProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
    }

    @Override
    Contact getContact() {
        // Unlike the token, the contact is read again on each call, so it reflects whatever user
        // is stored now.
        return mAppProperties.getProperty(PropertyKey.USER);
    }

    @Override
    void loadAvatar(Context context, String avatarPath) {
        // Each call creates a new loader bound to the caller's context.
        GlideImageLoader imageLoader = new GlideImageLoader(context);
        // Only URLs on the app's own backend get the token appended as a query parameter. Local
        // file paths and other hosts are loaded unchanged.
        if (UrlUtils.isBackendUrl(context, avatarPath)) {
            // For example, ".../a.jpg" becomes ".../a.jpg?token=" followed by the stored token.
            avatarPath += "?token=" + mAccessToken;
        }
        imageLoader.startLoading(avatarPath, new ImageLoader.OnLoadImageCallback() {
            @Override
            public void onFail(Throwable e) {

            }

            @Override
            public void onFileReady(File image) {

            }

            @Override
            public void onDrawableReady(Drawable drawable) {
                // The view may have detached while the image was loading, and then the null check
                // skips the update.
                if (mView != null)
                    mView.showAvatar(drawable);
            }
        });
    }
}
