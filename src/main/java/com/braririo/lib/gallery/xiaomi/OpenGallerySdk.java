/*
 * Gives callers asynchronous operations on a cloud gallery: create, rename, delete and list
 * albums, page through an album's media, and upload, download and delete images and videos. Most
 * public methods check simple arguments on the calling thread and throw IllegalArgumentException.
 * They then start an OpenGalleryFutureTask around either a request object or a Callable. A request
 * object supplies the URL, body or query parameters, and a handleResponse that maps an
 * OpenGalleryResponse to the result. Paging Callables fetch one page at a time and block on each
 * page's task. Uploads and downloads combine MiCloudFileClient transfers with ImageRequestor or
 * VideoRequestor calls. Every request shares the stored host parameters.
 */
package com.braririo.lib.gallery.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.braririo.lib.gallery.xiaomi.data.AlbumData;
import com.braririo.lib.gallery.xiaomi.data.GallerySyncResut;
import com.braririo.lib.gallery.xiaomi.data.ImageData;
import com.braririo.lib.gallery.xiaomi.data.ImageInfo;
import com.braririo.lib.gallery.xiaomi.data.MediaData;
import com.braririo.lib.gallery.xiaomi.data.VideoData;
import com.braririo.lib.gallery.xiaomi.data.VideoInfo;
import com.braririo.lib.gallery.xiaomi.exception.GalleryException;
import com.braririo.lib.gallery.xiaomi.exception.GalleryRequestParamException;
import com.braririo.lib.gallery.xiaomi.exception.GalleryResponseJsonException;
import com.braririo.lib.gallery.xiaomi.exception.GalleryServerException;
import com.braririo.lib.gallery.xiaomi.utils.SdkUtils;
import com.xiaomi.opensdk.exception.AuthenticationException;
import com.xiaomi.opensdk.exception.RetriableException;
import com.xiaomi.opensdk.exception.UnretriableException;
import com.xiaomi.opensdk.file.exception.ServerException;
import com.xiaomi.opensdk.file.model.DownloadParameter;
import com.xiaomi.opensdk.file.model.MiCloudFileClient;
import com.xiaomi.opensdk.file.model.UploadContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenGallerySdk {

    public static final String TAG = "OpenGallerySdk";
    public static final String VERSION = "0.0.2";

    /**
     * Caps the request-upload rounds in _uploadImage and _uploadVideo; once this is reached the
     * loop stops and the code goes straight to commit.
     */
    private static final int MAX_RETRYTIME = 5;

    /**
     * Holds the most recently created instance; it is assigned under the class lock in
     * getInstance.
     */
    private static OpenGallerySdk sInstance;


    private final Context mContext;
    private final HostParam mHostAppParam;

    private OpenGallerySdk(Context context, HostParam hostParam) {
        // Only the application context is kept, so the SDK holds no reference to a shorter-lived
        // context the caller passed in.
        mContext = context.getApplicationContext();
        mHostAppParam = hostParam;
    }

    /**
     * 每次调用都会创建新实例，并保存到 sInstance
     */
    public static OpenGallerySdk getInstance(Context context, HostParam param) {
        // Checked before construction, because the constructor calls
        // context.getApplicationContext() and would otherwise fail with a NullPointerException.
        if (context == null || param == null) {
            throw new IllegalArgumentException("args can't be null");
        }
        OpenGallerySdk instance;
        synchronized (OpenGallerySdk.class) {
            instance = new OpenGallerySdk(context, param);
            sInstance = instance;
        }
        return instance;
    }

    /**
     * The name must be non-empty, or IllegalArgumentException is thrown before any task starts.
     * desc is optional and is left out of the body when it is null or empty. The result is parsed
     * by AlbumRequestBase.
     */
    public OpenGalleryFutureTask<AlbumData> createAlbum(String name, String desc) {
        checkAlbumNameThrow(name);

        OpenGalleryRequestBase<AlbumData> req = new AlbumRequestBase(mHostAppParam, OpenGalleryRequestBase.WebMethod.POST) {
            @Override
            protected String getUrl() {
                return OpenGalleryUrls.getUrl(OpenGalleryUrls.UrlType.AlbumBase);
            }

            @Override
            protected OpenGalleryRequestBase.EasyBody getBody() throws GalleryException {
                try {
                    OpenGalleryRequestBase.EasyBody body = new OpenGalleryRequestBase.EasyBody();
                    body.put("album_name", name);
                    if (!TextUtils.isEmpty(desc)) {
                        body.put("album_description", desc);
                    }
                    return body;
                } catch (JSONException e) {
                    throw new GalleryRequestParamException(e);
                }
            }
        };

        return new OpenGalleryFutureTask<AlbumData>(req).start();

    }

    /**
     * Sends a PUT to the album's own URL with only the new name. Both arguments are validated
     * synchronously, so a zero or negative id fails at once.
     */
    public OpenGalleryFutureTask<AlbumData> updateAlbum(final long albumId, final String name) {
        checkIdThrow(albumId);
        checkAlbumNameThrow(name);
        OpenGalleryRequestBase<AlbumData> req = new AlbumRequestBase(mHostAppParam, OpenGalleryRequestBase.WebMethod.PUT) {

            @Override
            protected OpenGalleryRequestBase.EasyBody getBody() throws GalleryException {
                try {
                    OpenGalleryRequestBase.EasyBody body = new OpenGalleryRequestBase.EasyBody();
                    body.put("album_name", name);
                    return body;
                } catch (JSONException e) {
                    throw new GalleryRequestParamException(e);
                }
            }


            @Override
            protected String getUrl() throws GalleryRequestParamException {
                return OpenGalleryUrls.getUrl(OpenGalleryUrls.UrlType.AlbumWithId, albumId);

            }
        };

        return new OpenGalleryFutureTask<AlbumData>(req).start();
    }

    /**
     * Success means a body code of 0. Any other code throws, even though parse has already
     * accepted HTTP 200.
     */
    public OpenGalleryFutureTask<Void> deleteAlbum(final long albumId) {
        checkIdThrow(albumId);

        OpenGalleryRequestBase<Void> req = new OpenGalleryRequestBase<Void>(mHostAppParam, OpenGalleryRequestBase.WebMethod.DELETE) {


            @Override
            protected String getUrl() throws GalleryRequestParamException {
                return OpenGalleryUrls.getUrl(OpenGalleryUrls.UrlType.AlbumWithId, albumId);
            }


            @Override
            protected Void handleResponse(OpenGalleryResponse response) throws InterruptedException, GalleryException {
                if (response.errorCode == 0) {
                    return null;
                }
                throw new GalleryResponseJsonException(response, "code not 0");
            }
        };

        return new OpenGalleryFutureTask<Void>(req).start();
    }


    /**
     * No arguments are checked here; _uploadImage validates inside the task, so a bad path or id
     * reaches the caller through the task rather than as an immediate throw.
     */
    public OpenGalleryFutureTask<MediaData> uploadImage(final long albumId
            , final String filePath
            , final OpenGalleryProgressListener progressListener
    ) {
        Callable<MediaData> c = new Callable<MediaData>() {
            @Override
            public MediaData call() throws Exception {
                return _uploadImage(albumId, filePath, progressListener);
            }
        };
        return new OpenGalleryFutureTask<MediaData>(c).start();
    }

    public OpenGalleryFutureTask<MediaData> uploadVideo(final long albumId
            , final String filePath
            , final OpenGalleryProgressListener progressListener
    ) {
        Callable<MediaData> c = new Callable<MediaData>() {
            @Override
            public MediaData call() throws Exception {
                return _uploadVideo(albumId, filePath, progressListener);
            }
        };
        return new OpenGalleryFutureTask<MediaData>(c).start();
    }

    /**
     * Returns null, and starts no task, when info is neither an ImageData nor a VideoData. The ids
     * and savePath are only validated later inside the started task.
     */
    public OpenGalleryFutureTask<Void> downloadMedia(MediaData info, String savePath, OpenGalleryProgressListener l) {
        OpenGalleryFutureTask<Void> task = null;
        if (info instanceof ImageData) {
            task = downloadImage(info.getAlbumId(), info.getId(), savePath, l);
        } else if (info instanceof VideoData) {
            task = downloadVideo(info.getAlbumId(), info.getId(), savePath, l);
        }
        return task;
    }

    /**
     * Ids are checked synchronously. The media's runtime type then picks the image or video delete
     * URL, and any other MediaData subtype is rejected.
     */
    public OpenGalleryFutureTask<Void> deleteMedia(final MediaData mediaInfo) {
        checkIdThrow(mediaInfo.getAlbumId());
        checkIdThrow(mediaInfo.getId());
        final OpenGalleryUrls.UrlType requestUrl;
        final boolean isImage;
        if (mediaInfo instanceof ImageData) {
            isImage = true;
        } else if (mediaInfo instanceof VideoData) {
            isImage = false;
        } else {
            throw new IllegalArgumentException("mediaInfo should instanceOf ImageData or VideoData");
        }

        requestUrl = isImage ? OpenGalleryUrls.UrlType.DeleteImage : OpenGalleryUrls.UrlType.DeleteVideo;

        OpenGalleryRequestBase<Void> req = new OpenGalleryRequestBase<Void>(mHostAppParam, OpenGalleryRequestBase.WebMethod.DELETE) {

            @Override
            protected String getUrl() throws GalleryRequestParamException {
                return OpenGalleryUrls.getUrl(requestUrl, mediaInfo.getAlbumId(), mediaInfo.getId());
            }

            @Override
            protected Void handleResponse(OpenGalleryResponse response) throws InterruptedException, GalleryException {
                if (response.errorCode == 0) {
                    return null;
                }
                throw new GalleryResponseJsonException(response, "code not 0");
            }
        };

        return new OpenGalleryFutureTask<Void>(req).start();
    }

    /**
     * 获取指定相册下的所有图片信息
     *
     * @param limit         分批次获取的长度
     * @param withThumbNail 是否获取缩略图
     */
    public OpenGalleryFutureTask<List<MediaData>> getSingleAlbum(final long albumId, final long limit, final boolean withThumbNail) {
        // An albumId or limit of zero or less is rejected before the paging task starts.
        if (albumId <= 0 || limit <= 0) {
            throw new IllegalArgumentException("参数错误，请参考API文档");
        }
        Callable<List<MediaData>> c = new Callable<List<MediaData>>() {
            @Override
            public List<MediaData> call() throws Exception {
                long cursor = 0;
                List<MediaData> result = new ArrayList<>();
                GallerySyncResut<MediaData> gallerySyncResut;
                do {
                    // Each page runs as its own task and is awaited with get(), so pages are
                    // strictly sequential and each cursor comes from the previous page. For
                    // example, with limit 50 and a server that reports has_more for pages of 50,
                    // 50 and then 20 items, the loop runs three times and returns 120 items.
                    gallerySyncResut = _getSingleAlbum(albumId, limit, withThumbNail, cursor).get();
                    // A null page comes from a response without data; the pages already collected
                    // are dropped and an empty list is returned.
                    if (gallerySyncResut == null) {
                        return new ArrayList<>();
                    }
                    cursor = gallerySyncResut.nextCursor;
                    result.addAll(gallerySyncResut.data);
                } while (gallerySyncResut.hasMore);
                return result;
            }
        };

        return new OpenGalleryFutureTask<>(c).start();
    }

    /**
     * 获取指定相册下的部分图片信息
     *
     * @param cursor        起始游标
     * @return nextCursor(下次获取时的起始游标)
     */
    public OpenGalleryFutureTask<GallerySyncResut<MediaData>> getSingleAlbumLimit(final long albumId, final long limit, final boolean withThumbNail, final long cursor) {
        // Fetches one page only; to continue, the caller passes the returned nextCursor back in as
        // cursor, starting from 0.
        if (albumId <= 0 || limit <= 0) {
            throw new IllegalArgumentException("参数错误，请参考API文档");
        }
        Callable<GallerySyncResut<MediaData>> c = new Callable<GallerySyncResut<MediaData>>() {
            @Override
            public GallerySyncResut<MediaData> call() throws Exception {
                return _getSingleAlbum(albumId, limit, withThumbNail, cursor).get();
            }
        };

        return new OpenGalleryFutureTask<>(c).start();
    }

    /**
     * 获取所有相册的信息
     */
    public OpenGalleryFutureTask<List<AlbumData>> getAllAlbums() {
        // Pages through every album, starting from cursor 0. The page size is fixed at 100 inside
        // _getAllAlbums.
        Callable<List<AlbumData>> c = new Callable<List<AlbumData>>() {
            @Override
            public List<AlbumData> call() throws Exception {
                long cursor = 0;
                List<AlbumData> result = new ArrayList<>();
                GallerySyncResut<AlbumData> gallerySyncResut;
                do {
                    gallerySyncResut = _getAllAlbums(cursor).get();
                    // A null page from _getAllAlbums discards everything collected so far.
                    if (gallerySyncResut == null) {
                        return new ArrayList<>();
                    }
                    cursor = gallerySyncResut.nextCursor;
                    result.addAll(gallerySyncResut.data);
                } while (gallerySyncResut.hasMore);
                return result;
            }
        };

        return new OpenGalleryFutureTask<>(c).start();
    }

    /**
     * Unlike its public wrappers, this method does no argument checks itself and sends the values
     * as given.
     */
    public OpenGalleryFutureTask<GallerySyncResut<MediaData>> _getSingleAlbum(final long albumId, final long limit, final boolean withThumbNail, final long cursor) {
        OpenGalleryRequestBase<GallerySyncResut<MediaData>> req = new OpenGalleryRequestBase<GallerySyncResut<MediaData>>(mHostAppParam, OpenGalleryRequestBase.WebMethod.GET) {

            @Override
            protected String getUrl() throws GalleryRequestParamException {
                return OpenGalleryUrls.getUrl(OpenGalleryUrls.UrlType.AlbumSync, albumId);
            }

            @Override
            protected OpenGalleryRequestBase.EasyUrlParams getExtraUrlParams() {
                OpenGalleryRequestBase.EasyUrlParams urlParams = new OpenGalleryRequestBase.EasyUrlParams();
                urlParams.put("limit", limit);
                urlParams.put("cursor", cursor);
                // The flag is sent as the literal strings "true" or "false".
                urlParams.put("thumbnails", withThumbNail ? "true" : "false");
                return urlParams;
            }

            @Override
            protected GallerySyncResut<MediaData> handleResponse(OpenGalleryResponse response) throws GalleryResponseJsonException {
                JSONObject jsonObject = response.data;
                // Missing data yields a null page rather than an error, which getSingleAlbum turns
                // into an empty list.
                if (jsonObject == null) {
                    return null;
                }
                try {
                    boolean hasMore = jsonObject.getBoolean("has_more");
                    long nextCursor = jsonObject.getLong("next_cursor");

                    // "has_more", "next_cursor" and "medias" are all required. Any missing key
                    // aborts the whole page with GalleryResponseJsonException.
                    JSONArray jsonArray = jsonObject.getJSONArray("medias");
                    int len = jsonArray.length();
                    List<MediaData> infos = new ArrayList<>(len);
                    for (int j = 0; j < len; j++) {
                        JSONObject jsonInfo = jsonArray.getJSONObject(j);
                        MediaData mediaInfo = SdkUtils.getMediaInfo(jsonInfo);
                        infos.add(mediaInfo);
                    }
                    return new GallerySyncResut<MediaData>(hasMore, nextCursor, infos);
                } catch (JSONException e) {
                    throw new GalleryResponseJsonException(response, e);
                }
            }
        };

        return new OpenGalleryFutureTask<>(req).start();
    }


    /**
     * Fetches one page of albums from cursor; getAllAlbums chains these pages.
     */
    public OpenGalleryFutureTask<GallerySyncResut<AlbumData>> _getAllAlbums(final long cursor) {
        OpenGalleryRequestBase<GallerySyncResut<AlbumData>> req = new OpenGalleryRequestBase<GallerySyncResut<AlbumData>>(mHostAppParam, OpenGalleryRequestBase.WebMethod.GET) {

            @Override
            protected String getUrl() throws GalleryRequestParamException {
                return OpenGalleryUrls.getUrl(OpenGalleryUrls.UrlType.AlbumAllSync);
            }

            @Override
            protected OpenGalleryRequestBase.EasyUrlParams getExtraUrlParams() {
                OpenGalleryRequestBase.EasyUrlParams urlParams = new OpenGalleryRequestBase.EasyUrlParams();
                // The page size is fixed at 100 albums; callers cannot change it.
                urlParams.put("limit", 100L);
                urlParams.put("cursor", cursor);
                return urlParams;
            }

            @Override
            protected GallerySyncResut<AlbumData> handleResponse(OpenGalleryResponse response) throws InterruptedException, GalleryException {
                try {
                    JSONObject jsonObject = response.data;
                    if (jsonObject == null) {
                        // Here a response without data is an error. _getSingleAlbum handles the
                        // same case by returning a null page.
                        throw new GalleryServerException(response);
                    }
                    boolean hasMore = jsonObject.getBoolean("has_more");
                    long next_cursor = jsonObject.getLong("next_cursor");

                    // A page without "albums" yields an empty page that keeps has_more and
                    // next_cursor, so the paging in getAllAlbums goes on.
                    if (!jsonObject.has("albums")) {
                        return new GallerySyncResut<>(hasMore, next_cursor, new ArrayList<AlbumData>());
                    }
                    JSONArray jsonAlbums = jsonObject.getJSONArray("albums");
                    int len = jsonAlbums.length();
                    List<AlbumData> infos = new ArrayList<>(len);
                    for (int j = 0; j < len; j++) {
                        // getJSONObject throws if an entry is not an object, so one malformed
                        // entry fails the whole page as a JSON error.
                        JSONObject jsonALbum = jsonAlbums.getJSONObject(j);
                        if (jsonALbum != null) {
                            infos.add(parseAlbumResponseData(jsonALbum));
                        }
                    }

                    return new GallerySyncResut<>(hasMore, next_cursor, infos);
                } catch (JSONException e) {
                    throw new GalleryResponseJsonException(response, e);
                }
            }
        };

        return new OpenGalleryFutureTask<>(req).start();
    }

    /**
     * The ids and path are validated inside _downloadImage, so invalid values are reported through
     * the task.
     */
    private OpenGalleryFutureTask<Void> downloadImage(final long albumId, final long imageId, final String savePath, final OpenGalleryProgressListener progressListener) {
        Callable<Void> c = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                _downloadImage(albumId, imageId, savePath, progressListener);
                return null;
            }
        };
        return new OpenGalleryFutureTask<>(c).start();
    }

    private OpenGalleryFutureTask<Void> downloadVideo(final long albumId, final long videoId, final String savePath, final OpenGalleryProgressListener progressListener) {
        Callable<Void> c = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                _downloadVideo(albumId, videoId, savePath, progressListener);
                return null;
            }
        };
        return new OpenGalleryFutureTask<>(c).start();
    }

    /**
     * Fills the image metadata from the file, then runs a first transfer through
     * MiCloudFileClient. While the upload context still needs a request-upload step, each round
     * sends the metadata and upload parameters to the server. When imageinfo is marked as
     * uploaded, the media data is built from that reply and returned. Otherwise the server's reply
     * becomes the context's new upload parameters and the transfer is repeated. After the loop the
     * upload is committed.
     */
    private MediaData _uploadImage(long albumId, String filePath, OpenGalleryProgressListener progressListener)
            throws InterruptedException, GalleryException, ServerException, IOException, JSONException, RetriableException,
            UnretriableException, AuthenticationException {

        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("filePath should not be null.");
        }
        checkIdThrow(albumId);
        ImageInfo imageinfo = new ImageInfo();
        imageinfo.albumId = albumId;
        SdkUtils.fillImageInfo(filePath, imageinfo);


        File f = new File(filePath);
        UploadContext ctx = new UploadContext(f, progressListener);
        MiCloudFileClient.getInstance(mContext).upload(ctx);

        ImageRequestor imageRequestor = new ImageRequestor(mHostAppParam);
        int requestTime = 0;

        // requestTime counts rounds: after the fifth round the loop exits even if the context
        // still needs a request, and commitUpload runs anyway.
        while (ctx.isNeedRequestUpload() && requestTime < MAX_RETRYTIME) {
            requestTime++;
            JSONObject httpResponse = imageRequestor.requestUpload(imageinfo, MiCloudFileClient.getInstance(mContext).getRequestUploadParameter(ctx));

            // imageinfo is passed into requestUpload and its uploaded flag is checked right after,
            // which lets an upload finish early and skip commit.
            if (imageinfo.uploaded) {
                return SdkUtils.getMediaInfoFromJSON(MediaData.MediaType.IMAGE, httpResponse);
            }

            ctx.setUploadParam(MiCloudFileClient.getInstance(mContext).getUploadParameter(httpResponse));
            MiCloudFileClient.getInstance(mContext).upload(ctx);
        }
        // Reached when the context needs no further request round, or when the round limit runs
        // out.
        return imageRequestor.commitUpload(imageinfo, MiCloudFileClient.getInstance(mContext).getCommitParameter(ctx));
    }

    /**
     * Validates the ids and the target path first, then asks the server for download details and
     * lets MiCloudFileClient write to savePath. JSON errors from the server reply are rethrown as
     * UnretriableException.
     */
    private void _downloadImage(long albumId, long imageId, String savePath, OpenGalleryProgressListener progressListener) throws RetriableException,
            UnretriableException, AuthenticationException, InterruptedException, GalleryException {
        checkIdThrow(albumId);
        checkIdThrow(imageId);
        checkDownloadFilePathThrow(savePath);
        ImageInfo imageinfo = new ImageInfo();
        imageinfo.imageId = imageId;
        imageinfo.albumId = albumId;
        try {
            JSONObject httpResponse = new ImageRequestor(mHostAppParam).requestDownload(imageinfo);
            DownloadParameter downloadParameter = MiCloudFileClient.getInstance(mContext).getDownloadParameter(httpResponse);
            MiCloudFileClient.getInstance(mContext).download(new File(savePath), downloadParameter, progressListener);
        } catch (JSONException e) {
            throw new UnretriableException(e);
        }
    }

    /**
     * Follows the same transfer, request-round and commit sequence as _uploadImage, but with
     * VideoInfo and VideoRequestor, and builds a VIDEO media result on early completion.
     */
    private MediaData _uploadVideo(long albumId, String filePath, OpenGalleryProgressListener progressListener)
            throws InterruptedException, GalleryException, ServerException, IOException, RetriableException,
            UnretriableException, AuthenticationException, JSONException {

        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("filePath should not be null.");
        }
        checkIdThrow(albumId);

        File f = new File(filePath);
        VideoInfo videoinfo = new VideoInfo();
        videoinfo.albumId = albumId;
        SdkUtils.fillVideoInfo(filePath, videoinfo);
        UploadContext ctx = new UploadContext(f, progressListener);
        MiCloudFileClient.getInstance(mContext).upload(ctx);

        VideoRequestor videoRequestor = new VideoRequestor(mHostAppParam);
        int requestTime = 0;

        while (ctx.isNeedRequestUpload() && requestTime < MAX_RETRYTIME) {
            requestTime++;
            JSONObject httpResponse = videoRequestor.requestUpload(videoinfo, MiCloudFileClient.getInstance(mContext).getRequestUploadParameter(ctx));

            if (videoinfo.uploaded) {
                return SdkUtils.getMediaInfoFromJSON(MediaData.MediaType.VIDEO, httpResponse);
            }

            ctx.setUploadParam(MiCloudFileClient.getInstance(mContext).getUploadParameter(httpResponse));
            MiCloudFileClient.getInstance(mContext).upload(ctx);
        }
        return videoRequestor.commitUpload(videoinfo, MiCloudFileClient.getInstance(mContext).getCommitParameter(ctx));
    }

    /**
     * Mirrors _downloadImage for videos: path and id checks first, then the requestor reply is
     * turned into download parameters.
     */
    private void _downloadVideo(long albumId, long videoId, String savePath, OpenGalleryProgressListener progressListener) throws RetriableException,
            UnretriableException, AuthenticationException, InterruptedException, GalleryException {
        checkIdThrow(albumId);
        checkIdThrow(videoId);
        checkDownloadFilePathThrow(savePath);

        VideoInfo videoinfo = new VideoInfo();
        videoinfo.videoId = videoId;
        videoinfo.albumId = albumId;
        try {
            JSONObject httpResponse = new VideoRequestor(mHostAppParam).requestDownload(videoinfo);
            DownloadParameter downloadParameter = MiCloudFileClient.getInstance(mContext).getDownloadParameter(httpResponse);
            MiCloudFileClient.getInstance(mContext).download(new File(savePath), downloadParameter, progressListener);
        } catch (JSONException e) {
            throw new UnretriableException(e);
        }
    }

    private static void checkAlbumNameThrow(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("album name can't be empty");
        }
    }

    /**
     * Zero and negative ids are both rejected; every id-taking operation here relies on this
     * check.
     */
    private static void checkIdThrow(long id) {
        if (id <= 0) {
            throw new IllegalArgumentException("id should be positive number");
        }
    }

    /**
     * Opening the path in "rw" mode creates the file if it does not exist. It fails when the
     * parent directory is missing, the path is a directory, or the file is not writable. A bad
     * target is therefore caught before any network call, and a new empty file may be left behind.
     */
    private static void checkDownloadFilePathThrow(String path) throws GalleryRequestParamException {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("filePath for download can't be empty");
        }
        try {
            new RandomAccessFile(path, "rw").close();
        } catch (FileNotFoundException e) {
            throw new GalleryRequestParamException(e);
        } catch (IOException e) {
            throw new GalleryRequestParamException(e);
        }
    }

    /**
     * All four keys are required, and any missing one throws JSONException. Callers convert that
     * into GalleryResponseJsonException.
     */
    protected AlbumData parseAlbumResponseData(JSONObject jsonObject) throws JSONException {
        long id = jsonObject.getLong("album_id");
        long tag = jsonObject.getLong("album_tag");
        String name = jsonObject.getString("album_name");
        String desc = jsonObject.getString("album_description");

        return new AlbumData(id, tag, name, desc);
    }

    /**
     * A non-static inner class, so handleResponse can call the enclosing instance's
     * parseAlbumResponseData. It is shared by createAlbum and updateAlbum.
     */
    private abstract class AlbumRequestBase extends OpenGalleryRequestBase<AlbumData> {

        public AlbumRequestBase(HostParam hostParam, OpenGalleryRequestBase.WebMethod webMethod) {
            super(hostParam, webMethod);
        }

        @Override
        protected AlbumData handleResponse(OpenGalleryResponse response) throws GalleryResponseJsonException {
            JSONObject jsonObject = response.data;
            // A response without data completes the task with a null AlbumData instead of failing.
            if (jsonObject == null) {
                return null;
            }
            try {
                return parseAlbumResponseData(jsonObject);
            } catch (JSONException e) {
                throw new GalleryResponseJsonException(response, e);
            }
        }
    }
}
