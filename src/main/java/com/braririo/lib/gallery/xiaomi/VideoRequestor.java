/*
 * Performs three video calls against the gallery API: upload request, upload commit and download
 * info. Each call builds an anonymous OpenGalleryRequestBase that supplies the URL, the body or
 * query parameters and the response parsing, then runs execute(). The caller's VideoInfo is shared
 * state. requestUpload writes videoId and uploaded into it. commitUpload reads videoId back for
 * its URL and sets uploaded on success, so it must follow a successful upload request.
 */
package com.braririo.lib.gallery.xiaomi;

import android.util.Log;

import com.braririo.lib.gallery.xiaomi.data.MediaData;
import com.braririo.lib.gallery.xiaomi.data.VideoInfo;
import com.braririo.lib.gallery.xiaomi.exception.GalleryException;
import com.braririo.lib.gallery.xiaomi.exception.GalleryRequestParamException;
import com.braririo.lib.gallery.xiaomi.exception.GalleryResponseJsonException;
import com.braririo.lib.gallery.xiaomi.exception.GalleryServerException;
import com.braririo.lib.gallery.xiaomi.utils.SdkUtils;
import com.xiaomi.opensdk.file.model.CommitParameter;
import com.xiaomi.opensdk.file.model.RequestUploadParameter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request video APIs
 */
public class VideoRequestor {

    public static final String TAG = "VideoRequester";

    /**
     * Host parameters handed to every request built here.
     */
    private final HostParam mParam;

    public VideoRequestor(HostParam param) {
        mParam = param;
    }

    /**
     * 向服务器请求上传视频
     */
    public JSONObject requestUpload(final VideoInfo videoInfo, final RequestUploadParameter requestUploadParameter)
            throws InterruptedException, GalleryException {
        // The response handler first records the server's answer in videoInfo, then returns the
        // whole data object to the caller.
        return new OpenGalleryRequestBase<JSONObject>(mParam, OpenGalleryRequestBase.WebMethod.POST) {

            @Override
            protected String getUrl() throws GalleryRequestParamException {
                return OpenGalleryUrls.getUrl(OpenGalleryUrls.UrlType.UploadVideo);
            }

            @Override
            protected EasyBody getBody() {
                return getRequestUploadBody(videoInfo, requestUploadParameter);
            }

            @Override
            protected JSONObject handleResponse(OpenGalleryResponse response)
                    throws InterruptedException, GalleryException {
                try {
                    // Runs before the data is returned, so videoId and uploaded are set by the
                    // time the caller sees the result. A JSONException from either call is wrapped
                    // as a response JSON error.
                    handleRequestResponse(response, videoInfo);
                    return response.getDataThrow();
                } catch (JSONException e) {
                    throw new GalleryResponseJsonException(response, e);
                }
            }
        }.execute();
    }

    /**
     * 将视频上传结果通知相册App服务器，完成上传点流程
     */
    public MediaData commitUpload(final VideoInfo videoInfo, final CommitParameter commitParameter)
            throws InterruptedException, GalleryException {
        // Checked before any request is built, so a null parameter fails with REQUEST_PARAM_ERROR
        // instead of a NullPointerException inside getCommitUploadBody.
        if (commitParameter == null) {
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
                // Uses the videoId that requestUpload filled in. If it was never set, the URL
                // carries -1.
                return OpenGalleryUrls.getUrl(OpenGalleryUrls.UrlType.UploadVideoCommit,
                        videoInfo.videoId);
            }

            @Override
            protected EasyBody getBody() throws InterruptedException, GalleryException {
                return getCommitUploadBody(videoInfo, commitParameter);
            }

            @Override
            protected MediaData handleResponse(OpenGalleryResponse response)
                    throws InterruptedException, GalleryException {
                return handleCommitUploadResponse(response, videoInfo);
            }
        }.execute();
    }

    /**
     * 从服务器获取视频下载信息
     */
    public JSONObject requestDownload(final VideoInfo videoInfo)
            throws InterruptedException, GalleryException {
        return new OpenGalleryRequestBase<JSONObject>(mParam, OpenGalleryRequestBase.WebMethod.GET) {

            @Override
            protected String getUrl() throws GalleryRequestParamException {
                return OpenGalleryUrls.getUrl(OpenGalleryUrls.UrlType.DownloadVideo,
                        videoInfo.videoId);
            }

            @Override
            protected EasyUrlParams getExtraUrlParams() {
                EasyUrlParams params = new EasyUrlParams();
                // albumId goes in the query string; the default -1 is sent as "-1".
                params.put("albumId", String.valueOf(videoInfo.albumId));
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
     * 构建上传请求的Body
     *
     * @see RequestUploadParameter#toJsonObject()
     */
    public OpenGalleryRequestBase.EasyBody getRequestUploadBody(VideoInfo videoInfo,
                                         RequestUploadParameter requestUploadParameter) {
        // On JSONException the error is only logged and the body is returned holding whatever
        // fields were put before the failure.
        OpenGalleryRequestBase.EasyBody body = new OpenGalleryRequestBase.EasyBody();
        try {
            // Changes the caller's requestUploadParameter so that the storage part carries
            // videoInfo.mimeType.
            requestUploadParameter.setFileMimeType(videoInfo.mimeType);
            JSONObject storagePart = requestUploadParameter.toJsonObject();
            body.put("is_encrypted", videoInfo.is_encrypted);
            body.put("album_id", videoInfo.albumId);
            body.put("storage", storagePart);
            // The video_exif key is left out entirely when no metadata was collected.
            if (videoInfo.exif != null) {
                body.put("video_exif", videoInfo.exif.toJSONObject());
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getClass().getName(), e);
        }
        return body;
    }

    /**
     * 从请求上传的返回中获取视频id、视频是否已存在等信息
     */
    private void handleRequestResponse(OpenGalleryResponse response, VideoInfo videoInfo)
            throws GalleryServerException, JSONException {
        // There are three outcomes. A storage object means the file must still be uploaded, so
        // uploaded becomes false. No storage with existed true means the server already has the
        // file, so uploaded becomes true. Anything else throws GalleryServerException. videoId is
        // assigned before this choice in every case.
        JSONObject uploadInfo = response.optJSONObjectData("storage");
        videoInfo.videoId = response.getJSONObjectDataThrow("video").getLong("video_id");
        if (uploadInfo != null) {
            videoInfo.uploaded = false;
        } else if (response.getBooleanData("existed")) {
            videoInfo.uploaded = true;
        } else {
            throw new GalleryServerException(response, "is_existed expected true but false");
        }
    }

    /**
     * 包装提交上传请求的Body
     *
     * @see CommitParameter#toJsonObject();
     */
    private OpenGalleryRequestBase.EasyBody getCommitUploadBody(VideoInfo videoInfo, CommitParameter commitParameter)
            throws InterruptedException, GalleryException {
        // Unlike getRequestUploadBody, a JSONException here aborts the request as
        // GalleryRequestParamException.
        try {
            OpenGalleryRequestBase.EasyBody easyBody = new OpenGalleryRequestBase.EasyBody();
            easyBody.put("album_id", videoInfo.albumId);
            easyBody.put("storage", commitParameter.toJsonObject());
            return easyBody;
        } catch (JSONException e) {
            throw new GalleryRequestParamException(e);
        }
    }

    /**
     * 从提交上传请求的返回解析视频的媒体数据，并返回
     */
    private MediaData handleCommitUploadResponse(OpenGalleryResponse response,
                                           VideoInfo info) throws InterruptedException, GalleryException,
            GalleryServerException {
        // Set only once the data is read and parsed, so a failed commit leaves the flag as it was.
        JSONObject json = response.getDataThrow();
        try {
            // Parsed as the VIDEO media type.
            MediaData mediaData = SdkUtils.getMediaInfoFromJSON(MediaData.MediaType.VIDEO, json);
            info.uploaded = true;
            return mediaData;
        } catch (JSONException e) {
            throw new GalleryResponseJsonException(response, e);
        }
    }
}
