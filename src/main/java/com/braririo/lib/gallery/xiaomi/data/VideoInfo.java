/*
 * Mutable description of a video being uploaded: album, upload state, server id, MIME type,
 * encryption flag and optional metadata. VideoRequestor sends albumId, is_encrypted and the
 * metadata JSON, and writes videoId and uploaded back. VideoExif.fillVideoExit fills width,
 * height, duration in seconds and date taken from VideoAttrsReader. toJSONObject writes only the
 * values that differ from -1.
 */
package com.braririo.lib.gallery.xiaomi.data;

import com.braririo.lib.gallery.xiaomi.utils.VideoAttrsReader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频专用的Bean，包含且不限于视频本体
 */
public class VideoInfo {

    /**
     * 视频的相册id
     */
    public long albumId = -1;

    /**
     * 相册名称
     */
    public String albumName;

    /**
     * 视频是否上传完毕
     */
    public boolean uploaded = false;

    /**
     * 视频id，上传后填充
     */
    public long videoId = -1;

    /**
     * 视频的Mime Type，如video/quicktime
     */
    public String mimeType;

    public boolean is_encrypted;

    /**
     * exif，可选
     */
    public VideoExif exif;

    public static class VideoExif {

        public static final int INT_ATTRIBUTE_MISSING = -1;


        private int mWidth = INT_ATTRIBUTE_MISSING;
        private int mHeight = INT_ATTRIBUTE_MISSING;
        /**
         * Stored as a long -1, which the long optPutJson overload compares against the widened int
         * sentinel.
         */
        private long mDuration = INT_ATTRIBUTE_MISSING;
        private long mDateTaken = INT_ATTRIBUTE_MISSING;

        public static VideoExif fillVideoExit(String filePath) throws IOException {
            VideoExif ve = new VideoExif();

            VideoAttrsReader videoAttrReader = VideoAttrsReader.read(filePath);

            // Integer division truncates, so 12999 becomes 12. A reader value of -1 is kept
            // as the sentinel, so the field is left out.
            long duration = videoAttrReader.getDuration();
            ve.mDuration = duration == INT_ATTRIBUTE_MISSING ? INT_ATTRIBUTE_MISSING : duration / 1000;
            // Copied unchanged from the reader, with no unit conversion.
            ve.mDateTaken = videoAttrReader.getDateTaken();
            ve.mWidth = videoAttrReader.getVideoWidth();
            ve.mHeight = videoAttrReader.getVideoHeight();

            return ve;
        }

        /**
         * For example, width 1920, height 1080, a 12999 ms duration and a missing date serialize
         * to {"width":1920,"height":1080,"duration":12}.
         */
        public JSONObject toJSONObject() throws JSONException {
            JSONObject exifJson = new JSONObject();
            optPutJson(exifJson, "width", mWidth);
            optPutJson(exifJson, "height", mHeight);
            optPutJson(exifJson, "duration", mDuration);
            optPutJson(exifJson, "dateTaken", mDateTaken);

            return exifJson;
        }

        /**
         * Duration and date taken go through this overload, and width and height through the int
         * one. The int sentinel widens to -1L, so the same test applies to both.
         */
        private static void optPutJson(JSONObject json, String jsonKey, long optionalInt)
                throws JSONException {
            if (optionalInt != INT_ATTRIBUTE_MISSING) {
                json.put(jsonKey, optionalInt);
            }
        }

        private static void optPutJson(JSONObject json, String jsonKey, int optionalInt)
                throws JSONException {
            if (optionalInt != INT_ATTRIBUTE_MISSING) {
                json.put(jsonKey, optionalInt);
            }
        }
    }
}
