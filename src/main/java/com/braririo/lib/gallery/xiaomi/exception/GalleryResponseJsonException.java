/*
 * Reports a response whose JSON could not be parsed or lacked an expected part. It keeps the
 * response for its status and code, but its category is fixed at SERVER_RESPONSE_INVALID_JSON
 * whatever the status table would say.
 */
package com.braririo.lib.gallery.xiaomi.exception;

import com.braririo.lib.gallery.xiaomi.OpenGalleryResponse;

import org.json.JSONException;

public class GalleryResponseJsonException extends GalleryServerException {

    public GalleryResponseJsonException(OpenGalleryResponse resp, JSONException je) {
        super(resp, je.toString());
    }

    public GalleryResponseJsonException(OpenGalleryResponse resp, String feature) {
        super(resp, feature);
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.SERVER_RESPONSE_INVALID_JSON;
    }
}
