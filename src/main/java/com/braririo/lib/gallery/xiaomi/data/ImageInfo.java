/*
 * Mutable description of an image being created in the gallery: target album, upload state, image
 * id, MIME type, encryption flag and optional EXIF. ImageExif.fillImageExit reads EXIF tags from a
 * file through Android's ExifInterface into public fields. Missing integers are marked with -1 and
 * missing strings with null. toJSONObject serializes only the values that are present. The two
 * optPutJson overloads apply that rule: strings are skipped when null or empty, and ints are
 * skipped when equal to INT_ATTRIBUTE_MISSING.
 */
package com.braririo.lib.gallery.xiaomi.data;

import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片创建所需要的Bean
 */
public class ImageInfo {

    /**
     * 图片的相册id
     */
    public long albumId = -1;

    /**
     * 相册名称
     */
    public String albumName;

    /**
     * 图片是否上传完毕
     */
    public boolean uploaded = false;

    /**
     * 图片id，上传后填充
     */
    public long imageId = -1;

    /**
     * 图片的Mime Type，如image/jpeg
     */
    public String mimeType;

    public boolean is_encrypted;

    /**
     * exif，可选
     */
    public ImageExif exif;

    public static class ImageExif {

        /**
         * Marks an integer tag as absent. A tag whose real value is -1 cannot be told apart from a
         * missing one and is dropped from the JSON.
         */
        public static final int INT_ATTRIBUTE_MISSING = -1;

        public String model;
        public String make;
        public String dateTime;
        public int imageLength = INT_ATTRIBUTE_MISSING;
        public int imageWidth = INT_ATTRIBUTE_MISSING;
        public int orientation = INT_ATTRIBUTE_MISSING;
        public int whiteBalance = INT_ATTRIBUTE_MISSING;
        public String focalLength;
        public int flash = INT_ATTRIBUTE_MISSING;

        public String exposureTime;
        public String isoSpeedRatings;
        public String gpsProcessingMethod;
        public String gpsDateStamp;
        public String gpsTimeStamp;
        public String gpsLongitude;
        public String gpsLongitudeRef;
        public String gpsLatitude;
        public String gpsLatitudeRef;
        public String gpsAltitude;
        public int gpsAltitudeRef = INT_ATTRIBUTE_MISSING;
        public String fNumber;

        /**
         * The ExifInterface constructor throws IOException when the file cannot be read. On
         * success every field is overwritten, with null or -1 where the tag is absent.
         */
        public static ImageExif fillImageExit(String filePath) throws IOException {
            ImageExif ie = new ImageExif();

            ExifInterface exif = new ExifInterface(filePath);
            ie.gpsAltitude = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
            ie.model = exif.getAttribute(ExifInterface.TAG_MODEL);
            ie.make = exif.getAttribute(ExifInterface.TAG_MAKE);
            ie.dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            // getAttributeInt returns the supplied default when the tag is absent or cannot be
            // read as a number, so those cases also end up as -1.
            ie.imageLength = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, INT_ATTRIBUTE_MISSING);
            ie.imageWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, INT_ATTRIBUTE_MISSING);
            ie.orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, INT_ATTRIBUTE_MISSING);
            ie.whiteBalance = exif.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, INT_ATTRIBUTE_MISSING);
            ie.focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            ie.flash = exif.getAttributeInt(ExifInterface.TAG_FLASH, INT_ATTRIBUTE_MISSING);

            ie.exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            ie.isoSpeedRatings = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            ie.gpsProcessingMethod = exif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
            ie.gpsDateStamp = exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
            ie.gpsTimeStamp = exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
            ie.gpsLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            ie.gpsLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            ie.gpsLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            ie.gpsLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            ie.gpsAltitude = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
            ie.gpsAltitudeRef = exif.getAttributeInt(ExifInterface.TAG_GPS_ALTITUDE_REF, INT_ATTRIBUTE_MISSING);
            ie.fNumber = exif.getAttribute("FNumber");

            return ie;
        }

        /**
         * Keys use the camelCase names below. For example, an object with only model "X" and
         * orientation 6 set serializes to {"model":"X","orientation":6}. An object left at its
         * defaults gives {}.
         */
        public JSONObject toJSONObject() throws JSONException {
            JSONObject exifJson = new JSONObject();
            optPutJson(exifJson, "model", model);
            optPutJson(exifJson, "make", make);
            optPutJson(exifJson, "dateTime", dateTime);
            optPutJson(exifJson, "imageLength", imageLength);
            optPutJson(exifJson, "imageWidth", imageWidth);
            optPutJson(exifJson, "orientation", orientation);
            optPutJson(exifJson, "whiteBalance", whiteBalance);
            optPutJson(exifJson, "focalLength", focalLength);
            optPutJson(exifJson, "flash", flash);

            optPutJson(exifJson, "exposureTime", exposureTime);
            optPutJson(exifJson, "isoSpeedRatings", isoSpeedRatings);
            optPutJson(exifJson, "gpsProcessingMethod", gpsProcessingMethod);
            optPutJson(exifJson, "gpsDateStamp", gpsDateStamp);
            optPutJson(exifJson, "gpsTimeStamp", gpsTimeStamp);
            optPutJson(exifJson, "gpsLongitude", gpsLongitude);
            optPutJson(exifJson, "gpsLongitudeRef", gpsLongitudeRef);
            optPutJson(exifJson, "gpsLatitude", gpsLatitude);
            optPutJson(exifJson, "gpsLatitudeRef", gpsLatitudeRef);
            optPutJson(exifJson, "gpsAltitude", gpsAltitude);
            optPutJson(exifJson, "gpsAltitudeRef", gpsAltitudeRef);
            optPutJson(exifJson, "fNumber", fNumber);

            return exifJson;
        }

        private static void optPutJson(JSONObject json, String jsonKey, String optionalString)
                throws JSONException {
            // TextUtils.isEmpty is true for both null and "", so neither produces a key.
            if (!TextUtils.isEmpty(optionalString)) {
                json.put(jsonKey, optionalString);
            }
        }

        private static void optPutJson(JSONObject json, String jsonKey, int optionalInt)
                throws JSONException {
            // Only -1 is dropped; 0 and other values are written.
            if (optionalInt != INT_ATTRIBUTE_MISSING) {
                json.put(jsonKey, optionalInt);
            }
        }
    }
}
