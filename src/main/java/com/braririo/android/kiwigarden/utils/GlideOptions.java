package com.braririo.android.kiwigarden.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's default request options, the type GlideRequests keeps.
 */
public final class GlideOptions extends RequestOptions {
}
