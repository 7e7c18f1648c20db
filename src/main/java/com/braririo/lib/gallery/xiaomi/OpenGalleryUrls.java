/*
 * Builds the HTTP endpoint URLs for the gallery open API. getUrl takes its host from getUrlBase,
 * which reads the static sUsePreview flag, and then formats the path for the requested UrlType
 * from the trailing ids. sUsePreview is set at class load from whether a marker file exists.
 * setUsePreviewForTest can overwrite it, and every later getUrl call uses the new host.
 */
package com.braririo.lib.gallery.xiaomi;

import java.io.File;

/**
 * Urls of open image api
 */
public class OpenGalleryUrls {

    /**
     * Selects which path template getUrl formats; the enum comments describe how each endpoint is
     * called.
     */
    public enum UrlType {

        AlbumBase,              // 相册类接口, URL和HTTP请求方法相同，用Body传参
        AlbumWithId,            // 相册类接口, URL和HTTP请求方法相同，用URL和Body传参

        AlbumAllSync,           // 增量同步接口, HTTP GET
        AlbumSync,              // 相册所有媒体uploaded项增量同步接口, HTTP GET
        DownloadImage,          // 下载图片
        UploadImage,            // 上传图片请求
        UploadImageCommit,      // 上传图片提交（Commit）
        UploadVideo,            // 上传视频请求
        UploadVideoCommit,      // 上传视频提交
        DownloadVideo,          // 下载视频

        DeleteVideo,            // 删除视频
        DeleteImage,            // 删除图片
    }

    /**
     * Checked once, during class initialization. The file is not checked again after that, so
     * creating or deleting it later has no effect unless setUsePreviewForTest is called.
     */
    public static boolean sUsePreview = new File("/data/system/xiaomi_account_preview").exists();

    /**
     * ids must hold as many values as the template uses. AlbumBase, AlbumAllSync, UploadImage and
     * UploadVideo take none. The other id types take one, and the Delete types take two: album id,
     * then media id. Too few ids throws ArrayIndexOutOfBoundsException, and extra ids are ignored.
     * For example, getUrl(UploadImageCommit, 42) gives "<base>/mic-open/gallery/images/42/commit".
     */
    public static String getUrl(UrlType type, long... ids) {
        String base = getUrlBase();

        switch (type) {
            case AlbumBase:
                return String.format("%s/mic-open/gallery/albums", base);
            case AlbumWithId:
                return String.format("%s/mic-open/gallery/albums/%s", base, ids[0]);
            // Produces the same string as AlbumBase.
            case AlbumAllSync:
                return String.format("%s/mic-open/gallery/albums", base);
            case AlbumSync:
                return String.format("%s/mic-open/gallery/albums/%s/medias", base, ids[0]);
            case UploadImage:
                return String.format("%s/mic-open/gallery/images/upload", base);
            case UploadImageCommit:
                return String.format("%s/mic-open/gallery/images/%s/commit", base, ids[0]);
            case DownloadImage:
                return String.format("%s/mic-open/gallery/images/%s", base, ids[0]);
            case UploadVideo:
                return String.format("%s/mic-open/gallery/videos/upload", base);
            case UploadVideoCommit:
                return String.format("%s/mic-open/gallery/videos/%s/commit", base, ids[0]);
            case DownloadVideo:
                return String.format("%s/mic-open/gallery/videos/%s", base, ids[0]);
            case DeleteVideo:
                return String.format("%s/mic-open/gallery/albums/%s/videos/%s", base, ids[0], ids[1]);
            case DeleteImage:
                return String.format("%s/mic-open/gallery/albums/%s/images/%s", base, ids[0], ids[1]);
            // Every current constant has a case, so this branch is reached only by a constant
            // added without one.
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The preview host uses plain http, while the production host uses https.
     */
    private static String getUrlBase() {
        return sUsePreview ? "http://micgallery.openapi.preview.n.xiaomi.net"
                : "https://micgallery.openapi.xiaomi.net";
    }

    /**
     * Overwrites the flag that all later getUrl calls read.
     */
    public static void setUsePreviewForTest(boolean usePreview) {
        sUsePreview = usePreview;
    }
}
