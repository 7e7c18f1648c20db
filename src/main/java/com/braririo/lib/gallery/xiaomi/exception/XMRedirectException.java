/*
 * Carries a server redirect's target location alongside the response. Its category is always
 * SERVER_NEED_REDIRECT, and its message ends with need redirect.
 */
package com.braririo.lib.gallery.xiaomi.exception;

import com.braririo.lib.gallery.xiaomi.OpenGalleryResponse;

public class XMRedirectException extends GalleryServerException {
    public final String location;

    public XMRedirectException(OpenGalleryResponse resp, String location) {
        super(resp, "need redirect");
        this.location = location;
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.SERVER_NEED_REDIRECT;
    }
}
