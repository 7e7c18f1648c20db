/*
 * Shared names and limits for the gallery client. The ARG_ keys name query parameters, request
 * body fields and request headers, and the J_ keys name fields and headers read from replies.
 * Query parameters and body fields spell the same concept differently, for example albumId in the
 * download URL versus album_id in upload bodies.
 */
package com.braririo.lib.gallery.xiaomi;

public class OpenGalleryConstants {

    public static final String VERSION = "0.0.2";

    /**
     * Milliseconds, used for both the connect timeout and the read timeout in makeConn.
     */
    public static final int CONNECT_TIMEOUT = 30000;

    /**
     * Charset for the request body bytes, the URL-encoded query values and the decoding of reply
     * text.
     */
    public static final String USED_CHAR_SET = "UTF-8";

    // marks a missing id
    public static final long ID_MISSING = -1;

    /**
     * The most redirects doRequestWithRedirect follows for one request; a sixteenth redirect
     * rethrows the redirect exception.
     */
    public static final int MAX_REDIRECT_COUNT = 15;

    // ALBUM_TAG distinguishes albums in an array, -1 marks it missing
    public static final long TAG_MISSING = -1;

    /**
     * makeConn sets this header twice, and the later application/json value is the one sent.
     */
    public static final String CONTENT_TYPE = "Content-Type";

    public static final String ORIGIN = "Origin";
    public static final String USER_AGENT = "User-Agent";

    public static final String ARG_TOKEN = "token";
    public static final String ARG_CLIENT_ID = "clientId";
    public static final String ARG_ORIGIN = "origin";

    public static final String J_CODE = "code";
    public static final String J_DATA = "data";
    public static final String J_REASON = "reason";
    public static final String J_DESCRIPTION = "description";
    public static final String J_ALBUM_ID = "album_id";
    public static final String J_ALBUM_TAG = "album_tag";
    public static final String J_IMAGE_ID = "image_id";
    public static final String J_VIDEO_ID = "video_id";
    public static final String J_IMAGE = "image";
    public static final String J_VIDEO = "video";

    public static final String J_ALBUMS_ARRAY = "albums";
    public static final String J_MEDIAS_ARRAY = "medias";

    public static final String J_EXISTED = "existed";
    public static final String J_STORAGE = "storage";
    public static final String ARG_IS_ENCRYPTED = "is_encrypted";
    public static final String ARG_BODY_ALBUM_ID = "album_id";
    public static final String ARG_IMAGE_EXIF = "image_exif";
    public static final String ARG_VIDEO_EXIF = "video_exif";

    public static final String ARG_ALBUM_NAME = "album_name";
    public static final String ARG_ALBUM_DESCRIPTION = "album_description";
    public static final String J_ALBUM_DESCRIPTION = "album_description";
    public static final String J_HAS_MORE = "has_more";
    public static final String J_NEXT_CURSOR = "next_cursor";
    public static final String ARG_LIMIT = "limit";
    public static final String ARG_CURSOR = "cursor";
    public static final String ARG_WITH_THUMBNAILS = "thumbnails";
    public static final String ARG_ALBUM_ID = "albumId";
    public static final String ARG_IMAGE_ID = "imageId";

    public static final String J_LOCATION = "Location";
    public static final String J_RETRY_AFTER = "Retry-After";

    /**
     * Request headers: the redirect-support flag and the country go on every connection, and the
     * count is added only after at least one redirect.
     */
    public static final String ARG_X_XIAOMI_REDIRECT_COUNT = "X-XIAOMI-REDIRECT-COUNT";
    public static final String ARG_X_XIAOMI_SUPPORT_REDIRECT = "X-XIAOMI-SUPPORT-REDIRECT";
    public static final String ARG_X_XIAOMI_USER_COUNTRY = "X-XIAOMI-USER-COUNTRY";
}
