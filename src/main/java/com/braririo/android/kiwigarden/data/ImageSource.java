/*
 * Tells fetchImageByIntentData whether an intent came from the camera or the gallery.
 */
package com.braririo.android.kiwigarden.data;

public enum ImageSource {
    CAMERA, GALLERY
}
