/*
 * Performs the gallery service's image upload and download calls, each as an anonymous
 * OpenGalleryRequestBase subclass that execute() runs synchronously on the calling thread. Each
 * subclass supplies its endpoint from OpenGalleryUrls, its body or query parameters, and a handler
 * for the parsed reply. The ImageInfo passed in is shared state: requestUpload writes its imageId
 * and uploaded flag, commitUpload and requestDownload read imageId into their URLs, and
 * commitUpload sets uploaded once its reply parses. Committing a new image therefore depends on
 * requestUpload having stored imageId first.
 */
package com.braririo.lib.gallery.xiaomi;

import android.util.Log;

import com.braririo.lib.gallery.xiaomi.data.ImageInfo;
import com.braririo.lib.gallery.xiaomi.data.MediaData;
import com.braririo.lib.gallery.xiaomi.exception.GalleryException;
import com.braririo.lib.gallery.xiaomi.exception.GalleryRequestParamException;
import com.braririo.lib.gallery.xiaomi.exception.GalleryResponseJsonException;
import com.braririo.lib.gallery.xiaomi.exception.GalleryServerException;
import com.braririo.lib.gallery.xiaomi.utils.SdkUtils;
import com.xiaomi.opensdk.file.model.CommitParameter;
import com.xiaomi.opensdk.file.model.RequestUploadParameter;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageRequestor {

    public static final String TAG = "ImageRequester";
    private final HostParam mParam;

    public ImageRequestor(HostParam openGalleryConfig) {
        mParam = openGalleryConfig;
    }

    /**
     * POSTs the upload request. The reply handler first records imageId and uploaded on imageInfo,
     * then returns the data object, and a JSONException raised there becomes
     * GalleryResponseJsonException carrying the response.
     */
    public JSONObject requestUpload(final ImageInfo imageInfo, final RequestUploadParameter uploadParam) throws InterruptedException, GalleryException {

        return new OpenGalleryRequestBase<JSONObject>(mParam, OpenGalleryRequestBase.WebMethod.POST) {

            @Override
            protected String getUrl() throws GalleryRequestParamException {
                return OpenGalleryUrls.getUrl(OpenGalleryUrls.UrlType.UploadImage);
            }

            @Override
            protected EasyBody getBody() {
                return getRequestUploadBody(imageInfo, uploadParam);
            }

            @Override
            protected JSONObject handleResponse(OpenGalleryResponse response) throws InterruptedException, GalleryException {
                try {
                    handleRequestResponse(response, imageInfo);
                    return response.getDataThrow();

                } catch (JSONException e) {
                    throw new GalleryResponseJsonException(response, e);
                }
            }
        }.execute();
    }

    public MediaData commitUpload(final ImageInfo imageInfo, final CommitParameter commitParam)
            throws InterruptedException, GalleryException {

        // The null check runs before any request is built, so a missing commit parameter fails
        // with REQUEST_PARAM_ERROR and no connection is opened.
        if (commitParam == null) {
            Log.e(TAG, "commitParameter is null.");
            throw new GalleryException("CommitParameter is null.") {
                @Override
                public ErrorType getErrorType() {
                    return ErrorType.REQUEST_PARAM_ERROR;
                }
            };
        }

        return new OpenGalleryRequestBase<MediaData>(mParam, OpenGalleryRequestBase.WebMethod.POST) {
            @Override
            protected String getUrl() throws GalleryRequestParamException {
                // The image id in the path is the one that requestUpload stored on imageInfo.
                return OpenGalleryUrls.getUrl(OpenGalleryUrls.UrlType.UploadImageCommit,
                        imageInfo.imageId);
            }

            @Override
            protected EasyBody getBody() throws InterruptedException, GalleryException {
                return getCommitUploadBody(imageInfo, commitParam);
            }

            @Override
            protected MediaData handleResponse(OpenGalleryResponse response)
                    throws InterruptedException, GalleryException {
                return handleCommitUploadResponse(response, imageInfo);
            }
        }.execute();
    }

    /**
     * GETs the download info for imageInfo.imageId. The albumId travels as a query parameter next
     * to token and clientId, and the data object is returned unparsed.
     */
    public JSONObject requestDownload(final ImageInfo imageInfo)
            throws GalleryException, InterruptedException {
        return new OpenGalleryRequestBase<JSONObject>(mParam, OpenGalleryRequestBase.WebMethod.GET) {
            @Override
            protected String getUrl() throws GalleryRequestParamException {
                return OpenGalleryUrls.getUrl(OpenGalleryUrls.UrlType.DownloadImage,
                        imageInfo.imageId);
            }

            @Override
            protected EasyUrlParams getExtraUrlParams() {
                EasyUrlParams params = new EasyUrlParams();
                params.put(OpenGalleryConstants.ARG_ALBUM_ID, String.valueOf(imageInfo.albumId));
                return params;
            }

            @Override
            protected JSONObject handleResponse(OpenGalleryResponse response)
                    throws InterruptedException, GalleryException {
                return response.getDataThrow();
            }
        }.execute();
    }

    /**
     * Sets the mime type on the caller's uploadParam before serializing it as the storage block,
     * alongside is_encrypted and album_id. The exif block is added only when imageInfo.exif is
     * set. A JSONException is logged and the body built so far is returned, so the request still
     * goes out.
     */
    public OpenGalleryRequestBase.EasyBody getRequestUploadBody(ImageInfo imageInfo, RequestUploadParameter uploadParam) {
        OpenGalleryRequestBase.EasyBody body = new OpenGalleryRequestBase.EasyBody();
        try {
            uploadParam.setFileMimeType(imageInfo.mimeType);
            JSONObject storage = uploadParam.toJsonObject();
            body.put(OpenGalleryConstants.ARG_IS_ENCRYPTED, imageInfo.is_encrypted);
            body.put(OpenGalleryConstants.ARG_BODY_ALBUM_ID, imageInfo.albumId);
            body.put(OpenGalleryConstants.J_STORAGE, storage);

            if (imageInfo.exif != null) {
                JSONObject exif = imageInfo.exif.toJSONObject();
                body.put(OpenGalleryConstants.ARG_IMAGE_EXIF, exif);
            }

        } catch (JSONException e) {
            Log.e(TAG, e.getClass().getName(), e);
        }

        return body;
    }

    private void handleRequestResponse(OpenGalleryResponse response, ImageInfo imageInfo)
            throws GalleryServerException, JSONException {

        // update imageId
        JSONObject Jstorage = response.optJSONObjectData(OpenGalleryConstants.J_STORAGE);
        // The image object and its image_id are required and throw when absent. The storage object
        // is optional, and its presence decides the uploaded flag below.
        JSONObject Jimage = response.getJSONObjectDataThrow(OpenGalleryConstants.J_IMAGE);
        imageInfo.imageId = Jimage.getLong(OpenGalleryConstants.J_IMAGE_ID);

        // parse uploaded
        if (Jstorage != null) {
            imageInfo.uploaded = false;
        } else {
            if (response.getBooleanData(OpenGalleryConstants.J_EXISTED) != true) {
                throw new GalleryServerException(response, "is_existed expected true but false");
            } else {
                imageInfo.uploaded = true;
            }
        }
    }

    /**
     * A JSONException here becomes GalleryRequestParamException. Because execute evaluates getBody
     * before opening a connection, nothing is sent in that case.
     */
    private OpenGalleryRequestBase.EasyBody getCommitUploadBody(ImageInfo imageInfo, CommitParameter commitParam)
            throws InterruptedException, GalleryException {
        try {
            OpenGalleryRequestBase.EasyBody body = new OpenGalleryRequestBase.EasyBody();
            body.put(OpenGalleryConstants.ARG_BODY_ALBUM_ID, imageInfo.albumId);
            body.put(OpenGalleryConstants.J_STORAGE, commitParam.toJsonObject());
            return body;
        } catch (JSONException e) {
            throw new GalleryRequestParamException(e);
        }
    }

    private MediaData handleCommitUploadResponse(OpenGalleryResponse response, ImageInfo imageInfo)
            throws InterruptedException, GalleryException, GalleryServerException {
        // Set only once the reply is read and parsed, so a failed commit leaves the flag as it was.
        JSONObject dataJson = response.getDataThrow();
        try {
            // Parses the data as an IMAGE MediaData; a JSONException is rethrown as
            // GalleryResponseJsonException with the response attached.
            MediaData mediaData = SdkUtils.getMediaInfoFromJSON(MediaData.MediaType.IMAGE, dataJson);
            imageInfo.uploaded = true;
            return mediaData;
        } catch (JSONException e) {
            throw new GalleryResponseJsonException(response, e);
        }
    }
}
