/*
 * Fills upload metadata for local image and video files and turns gallery JSON records into
 * ImageData or VideoData. Both fill methods follow one pattern: they skip silently on empty input,
 * reject unreadable files, derive the MIME type from the file extension, and read EXIF only when
 * none is set yet. getMediaInfo picks the media kind from whichever id key is present and hands
 * off to getMediaInfoFromJSON, which reads the prefixed fields.
 */
package com.braririo.lib.gallery.xiaomi.utils;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.braririo.lib.gallery.xiaomi.data.ImageData;
import com.braririo.lib.gallery.xiaomi.data.ImageInfo;
import com.braririo.lib.gallery.xiaomi.data.MediaData;
import com.braririo.lib.gallery.xiaomi.data.VideoData;
import com.braririo.lib.gallery.xiaomi.data.VideoInfo;
import com.xiaomi.opensdk.exception.UnretriableException;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {
    private static final String TAG = "SdkUtils";

    public static void fillImageInfo(String filePath, ImageInfo imageInfo) throws UnretriableException {
        // An empty path or a null target is a no-op, not an error; only a path that cannot be read
        // throws.
        if (TextUtils.isEmpty(filePath) || imageInfo == null) {
            return;
        }

        if (!new File(filePath).canRead()) {
            throw new UnretriableException("file path invalid");
        }

        // The MIME type is overwritten on every call, while EXIF below is kept if the caller
        // already set it.
        imageInfo.mimeType = getMimeType(filePath);

        if (imageInfo.exif == null) {
            try {
                imageInfo.exif = ImageInfo.ImageExif.fillImageExit(filePath);
            } catch (IOException e) {
                imageInfo.exif = null;
                Log.w(TAG, "IOException in fillImageInfo", e);
            }
        }
    }

    /**
     * Follows fillImageInfo step for step, using the video EXIF reader instead.
     */
    public static void fillVideoInfo(String filePath, VideoInfo videoInfo) throws UnretriableException {
        if (TextUtils.isEmpty(filePath) || videoInfo == null) {
            return;
        }

        if (!new File(filePath).canRead()) {
            throw new UnretriableException("file path invalid");
        }

        videoInfo.mimeType = getMimeType(filePath);

        if (videoInfo.exif == null) {
            try {
                videoInfo.exif = VideoInfo.VideoExif.fillVideoExit(filePath);
            } catch (IOException e) {
                videoInfo.exif = null;
                Log.w(TAG, "IOException in fillVideoInfo", e);
            }
        }
    }

    /**
     * convert JSONObject data to ImageData or videoData
     * @param mediaType
     * @param jsonObject
     * @return ImageData or videoData
     * @throws JSONException Exception during convert the data
     */
    public static MediaData getMediaInfoFromJSON(MediaData.MediaType mediaType, JSONObject jsonObject)
            throws JSONException {
        String infoName;
        boolean isImage;
        // The prefix decides every type-specific key; IMAGE reads image_id, image_tag,
        // image_status and image_name. Any other type gets an empty prefix, so the keys become
        // _id, _tag and so on, and the result is built as VideoData.
        switch (mediaType) {
            case IMAGE:
                infoName = "image";
                isImage = true;
                break;
            case VIDEO:
                infoName = "video";
                isImage = false;
                break;
            default:
                infoName = "";
                isImage = false;
                break;
        }

        // Fields may sit either at the top level or inside an object named after the prefix, such
        // as an image object; when that nested object exists, its fields are used instead of the
        // top-level ones.
        JSONObject infoObject = jsonObject;
        JSONObject nestedObject = jsonObject.optJSONObject(infoName);
        if (nestedObject != null) {
            infoObject = nestedObject;
        }
        // Each get call throws JSONException when its key is missing or has the wrong type, so one
        // absent required field fails the whole conversion.
        long id = infoObject.getLong(infoName + "_id");
        long tag = infoObject.getLong(infoName + "_tag");
        long albumId = infoObject.getLong("album_id");
        String status = infoObject.getString(infoName + "_status");
        String name = infoObject.getString(infoName + "_name");
        String sha1 = infoObject.getString("sha1");
        String smallThumb = infoObject.getString("small_thumbnail");
        String bigThumb = infoObject.getString("big_thumbnail");

        // Optional: an absent is_ubi_image yields false instead of an exception.
        boolean isUbiImage = infoObject.optBoolean("is_ubi_image");

        if (isImage) {
            return new ImageData(id, tag, albumId, name, status, sha1, smallThumb, bigThumb, isUbiImage);
        } else {
            return new VideoData(id, tag, albumId, name, status, sha1, smallThumb, bigThumb);
        }
    }

    /**
     * create MediaData instance.
     * @param jsonObject JSONObject data return by Http request
     * @return ImageData or VideoData instance
     * @throws JSONException Exception during convert the data
     */
    public static MediaData getMediaInfo(JSONObject jsonObject)
            throws JSONException {
        // Only top-level keys are checked, and image_id wins when both ids are present. A record
        // with neither returns null, which callers must handle.
        if (jsonObject.has("image_id")) {
            return getMediaInfoFromJSON(MediaData.MediaType.IMAGE, jsonObject);
        } else if (jsonObject.has("video_id")) {
            return getMediaInfoFromJSON(MediaData.MediaType.VIDEO, jsonObject);
        } else {
            return null;
        }
    }

    private static String getMimeType(String fileName) {
        String ext = getFileExt(fileName);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = mime.getMimeTypeFromExtension(ext);
        if (mimeType == null) {
            mimeType = FileMimeUtils.getMimeType(fileName);
        }
        if (mimeType == null) {
            mimeType = "*/*";
        }

        return mimeType;
    }

    /**
     * Takes the text after the last dot only if that dot comes after the last slash, so a dot in a
     * directory name does not count: /a.b/photo.jpg gives jpg, /a.b/photo gives an empty string,
     * and a name with no dot also gives an empty string.
     */
    private static String getFileExt(String url) {
        String ext = "";
        if (!TextUtils.isEmpty(url)) {
            int slash = url.lastIndexOf('/');
            int dot = url.lastIndexOf('.');
            if (dot > slash) {
                ext = url.substring(dot + 1);
            }
        }

        return ext;
    }
}
