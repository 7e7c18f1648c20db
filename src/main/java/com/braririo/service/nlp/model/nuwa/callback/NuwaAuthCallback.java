/*
 * Extends AuthCallback with two abstract hooks whose implementations supply an access token,
 * honoring a force-refresh flag, and the onGetMiboId string.
 */
package com.braririo.service.nlp.model.nuwa.callback;

import com.braririo.service.nlp.callbackable.AuthCallback;

public abstract class NuwaAuthCallback extends AuthCallback {
    public abstract String onGetAccessToken(boolean forceRefresh);

    public abstract String onGetMiboId();
}
