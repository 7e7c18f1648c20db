package com.braririo.lib.miboserviceclient.util;

import android.text.TextUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the multipart parts of the upload requests. A missing value gives null, and Retrofit
 * leaves a null part out of the request.
 */
public final class HttpBodyCreator {
    private static final MediaType TEXT = MediaType.parse("text/plain");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    public static RequestBody createRequestBodyFromString(String value) {
        return value == null ? null : RequestBody.create(TEXT, value);
    }

    /**
     * The avatar is the file at the given local path, sent as the "avatar" part.
     */
    public static MultipartBody.Part createMultipartBodyFromAvatarPath(String avatarPath) {
        if (TextUtils.isEmpty(avatarPath)) return null;
        return createMultipartBodyFromTextFile("avatar", new File(avatarPath));
    }

    public static MultipartBody.Part createMultipartBodyFromTextFile(String name, File file) {
        if (file == null || !file.isFile()) return null;
        return MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(FILE, file));
    }
}
