/*
 * Public-field holder for a detected face; the string fields start null and UNKNOWN_NAME is
 * "other".
 */
package com.braririo.service.camera.sdk;

import android.graphics.Rect;

public class FaceRecData {
    public int idx;
    public Rect rect;
    public String conf = null;
    public String name = null;
    public String gender = null;
    public String age = null;
    public long faceid;

    public static final String UNKNOWN_NAME = "other";

}
